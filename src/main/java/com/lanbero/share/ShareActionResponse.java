/*
 * Routes share requests between callers and the native layer through the ActionCenter, with only
 * one share pending at a time. registerAction subscribes the singleton to caller share names and
 * native reply names. onAction either opens a ShareDialog or renames the caller action to its
 * native request and dispatches it. onNativeAction maps each native reply back to a caller name
 * and a shareTo label, and nativeAction sends the success or error and clears the pending share.
 * The request and reply paths share currentAction, currentActionString and shareDlgAction.
 */
package com.lanbero.share;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.share.dialog.ShareDialog;

import java.util.HashMap;

public class ShareActionResponse extends ActionResponse {
    public ShareActionResponse() throws SingletonException {
    }

    /**
     * Returns the instance from the base class lookup, or null if that lookup throws, so callers
     * get null rather than an exception.
     */
    public static ShareActionResponse getInstance() {
        try {
            return getInstance(ShareActionResponse.class);
        }catch (Exception e) {
            return null;
        }
    }


    public void registerAction() {
        // Registers the shared singleton rather than this object, so every action reaches the same
        // pending-share state.
        ShareActionResponse instance = ShareActionResponse.getInstance();
        // share-begin
        ActionCenter.getInstance().addAction("qq-image-share-by-path",instance);
        ActionCenter.getInstance().addAction("wx-share-img",instance);
        ActionCenter.getInstance().addAction("wx-share-imgpath",instance);
        ActionCenter.getInstance().addAction("qq-share-miniprogram",instance);
        ActionCenter.getInstance().addAction("wx-share-miniprogram",instance);
        ActionCenter.getInstance().addAction("wx-share-url-by-path",instance);
        ActionCenter.getInstance().addAction("qq-share-url-by-path",instance);
        ActionCenter.getInstance().addAction("user-share-by-view",instance );
        //----native-------
        ActionCenter.getInstance().addAction("native-reply-qq-share-image",instance);
        ActionCenter.getInstance().addAction("native-reply-wx-share",instance);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-reply",instance);
        ActionCenter.getInstance().addAction("native-qq-share-url-reply",instance);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-reply",instance);
        ActionCenter.getInstance().addAction("native-wx-share-url-reply",instance);


        ActionCenter.getInstance().addAction("native-game-init",instance);

        // share-end
    }

    @Override
    public void onAction(Action action) {

        // Only the caller share names are handled here; any other name, including the native ones
        // registered above, falls to default and is ignored.
        switch (action.action) {
            case "user-share-by-view":
                onActionShareShowDialog(action);
                break;
            case "wx-share-miniprogram":
                onActionShare(action, "native-wx-share-miniprogram-req");
                break;
            case "qq-share-url-by-path":
                onActionShare(action, "native-qq-share-url-req");
                break;
            case "wx-share-url-by-path":
                onActionShare(action, "native-wx-share-url-req");
                break;
            case "qq-image-share-by-path":
                onActionShare(action, "native-qq-share-image");
                break;
            case "wx-share-img":
                onActionShare(action, "native-wx-share-img");
                break;
            case "wx-share-imgpath":
                onActionShare(action, "native-wx-share-img-by-path");
                break;
            case "qq-share-miniprogram":
                onActionShare(action, "native-qq-share-mini-program-req");
                break;
            default:
                break;
        }
    }

    private ShareDialog shareDialog = null;
    private void onActionShareShowDialog(Action  shareDlgAction){
        // Any open dialog is dismissed first, so at most one dialog is held.
        if(shareDialog!=null){
            shareDialog.dismiss();
            shareDialog=null;
        }
        shareDialog = new ShareDialog(shareDlgAction);
        shareDialog.show();

        // Only nativeAction clears this, so the next native reply of any kind is reported to this
        // dialog action instead of to its own caller.
        this.shareDlgAction = shareDlgAction;
    }

    private Action currentAction=null;
    private Action shareDlgAction=null;
    private void onActionShare(Action action,String nativeAction) {
        // While currentAction is set, a new request gets error 10097 under its own name and tag
        // and is not dispatched.
        if(currentAction!=null){
            // By now currentAction.action holds the native request name, not the caller's name,
            // because the Action was renamed in place.
            Log.d("TAG","currentAction.action="+currentAction.action);
            replyActionError(action.action,action.getTag(),
                    10097,
                    StrUtils.getString(10097));
            return;
        }
        currentAction = action;
        // The caller name is saved before the rename because the same Action object is rewritten.
        // For example, wx-share-img becomes native-wx-share-img, and the shared reply later needs
        // to know whether wx-share-img or wx-share-imgpath started the share.
        currentActionString = action.action;
        action.action = nativeAction;
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    private String currentActionString=null;
    @Override
    public void onNativeAction(Action action) {
        switch(action.action){
            case "native-game-init":
                requestShareData(action);
                break;
            case "native-wx-share-miniprogram-reply":
                nativeAction(action,"wx-share-miniprogram", "WechatMiniProgram");
                break;
            case "native-reply-wx-share":
                // Both Wechat image requests get this one reply, so the caller name comes from the
                // saved currentActionString. That value is null if no share has been started.
                nativeAction(action,currentActionString, "WechatImage");
                break;
            case "native-qq-share-url-reply":
                nativeAction(action,"qq-share-url-by-path", "QQImageAndText");
                break;
            case "native-wx-share-url-reply":
                nativeAction(action,"wx-share-url-by-path", "WechatImageAndText");
                break;
            case "native-qq-share-mini-program-reply":
                nativeAction(action,"qq-share-miniprogram", "QQMiniProgram");
                break;
            case "native-reply-qq-share-image":
                nativeAction(action,"qq-image-share-by-path", "QQImage");
                break;
            default:
                break;
        }
    }

    /**
     * When a share started from the dialog is pending, the result goes to the dialog's action and
     * tag, and success carries shareTo. Otherwise it goes to callerActionName with the native
     * reply's tag. A non-null meta with a non-zero errCode counts as failure; a null meta counts as
     * success.
     */
    private void nativeAction(Action action,String callerActionName,String shareTo) {
        Log.d("TAG", "action="+Utils.objectToJson(action));
        if(action.meta!=null&&action.meta.errCode!=0){
           // A pending dialog share takes priority and is cleared after one reply, so later
           // replies go to their own caller names.
           if(shareDlgAction!=null&&shareDlgAction.action.equals("user-share-by-view")){
               replyActionError(shareDlgAction.action, shareDlgAction.getTag(),
                       action.meta.errCode, action.meta.errMsg);
               shareDlgAction = null;
           }else{
               replyActionError(callerActionName, action.getTag(),
                       action.meta.errCode, action.meta.errMsg);
           }
        }else {
            if(shareDlgAction!=null&&shareDlgAction.action.equals("user-share-by-view")){
                HashMap<String,Object> map = new HashMap<>();
                map.put("shareTo", shareTo);
                replyActionSuccess(shareDlgAction.action, shareDlgAction.getTag(),map);
                shareDlgAction = null;
            }else{
                replyActionSuccess(callerActionName, action.getTag());
            }
        }
        // Cleared on both success and error, so the next onActionShare is accepted. Until some
        // reply arrives, every later share is refused.
        currentAction = null;
    }

    private void requestShareData(Action action) {
        // The init action's content is not used; share data is requested with a null argument.
        AppSDK.getInstance().getShareConfig().requestShareData(null);
    }

}
