/*
 * Contract for an action responder. AppSDK.init calls registerAction once per loaded module.
 * onAction and onNativeAction receive actions from JS or from native code. The reply methods
 * answer either side with success, extra params, or an error code and message.
 */
package com.lanbero.gamesdk.common.action;

import java.util.Map;

public interface ResponseInterface {
    void registerAction();

    void onAction(Action action);

    void onNativeAction(Action action);

    void replyAction(Action action);

    void replyAction(String action, int actionType, Map params);

    void replyActionSuccess(String actionName, int actionType);

    void replyActionSuccess(String actionName, int actionType, Map params);

    void replyActionNativeSuccess(String actionName, int actionType);

    void replyActionNativeSuccess(String actionName, int actionType, Map params);

    void replyActionToNative(String actionName, int actionType, Map params);

    void replyActionToNative(Action action);

    void replyActionError(String actionName, int actionType, int errCode, String errMsg);

    void replyActionErrorToNative(String actionName, int actionType, int errCode, String errMsg);
}
