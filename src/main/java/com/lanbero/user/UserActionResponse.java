/*
 * Routes login actions between the game side and the native side. registerAction binds each action
 * name to the one shared instance in ActionCenter, onAction handles game requests by calling
 * UserLogin or forwarding to native, and onNativeAction handles what native sends back. QQ, WeChat
 * and one-key logins take two steps: onAction clears UserLogin.isLoginDialogShow and forwards the
 * request to native, then the matching native-reply case reads that flag. The flag decides whether
 * the result continues the dialog flow under user_login_show_dialog or answers the direct caller.
 * The flag is shared static state that native-set-login-dialog-show can also set.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserActionResponse extends ActionResponse {
    public UserActionResponse() throws SingletonException {
    }

    @Override
    public void registerAction(){
        // Every name below maps to the same shared instance, so a name needs a case in onAction or
        // onNativeAction; a registered name without a case falls through its switch and does
        // nothing.
        UserActionResponse instance = UserActionResponse.getInstance();
        ActionCenter.getInstance().addAction("user-visitorlogin",instance);
        ActionCenter.getInstance().addAction("user-tokenlogin",instance);
        ActionCenter.getInstance().addAction("user-codelogin",instance);
        ActionCenter.getInstance().addAction("send_verify_code",instance);
        ActionCenter.getInstance().addAction("user-logout",instance);
        ActionCenter.getInstance().addAction("user_login_show_dialog",instance);

        //QQ登陆
        ActionCenter.getInstance().addAction("qq_login",instance);

        //微信登陆
        ActionCenter.getInstance().addAction("wx-getcode",instance);

        ActionCenter.getInstance().addAction("start_onekey_auth",instance);
        ActionCenter.getInstance().addAction("user-getuserinfo",instance);
        ActionCenter.getInstance().addAction("user-mobile-login",instance);
        ActionCenter.getInstance().addAction("old_sdk_udid_login",instance);
        ActionCenter.getInstance().addAction("user-facebook-login",instance);
        ActionCenter.getInstance().addAction("user-mobile-login-dialog-show",instance);

        //native返回
        ActionCenter.getInstance().addAction("native-reply-action-qq-login-code",instance);
        ActionCenter.getInstance().addAction("native-reply-wx-getcode",instance);

        ActionCenter.getInstance().addAction("native-reply-start-onekey-auth",instance);
        ActionCenter.getInstance().addAction("native-set-login-dialog-show",instance);
        ActionCenter.getInstance().addAction("native-user-visitorlogin",instance);
        ActionCenter.getInstance().addAction("native-addiction-config",instance);
        ActionCenter.getInstance().addAction("native-user-facebook-login-reply",instance);
    }

    /**
     * Wraps the base-class lookup keyed by this class and returns null if that lookup throws, so
     * registerAction and the forwarding calls in onAction rely on it succeeding.
     */
    public static UserActionResponse getInstance() {
        UserActionResponse instance=null;
        try {
            instance = getInstance(UserActionResponse.class);
        } catch (Exception e) {
        }
        return instance;
    }

    @Override
    public void onAction(Action act) {
        // Each case either passes the incoming Action to a UserLogin handler or forwards it to
        // native, keeping its tag and extra.
        switch (act.action){
            case "user-facebook-login":
                // The answer is handled by the native-user-facebook-login-reply case, which
                // renames the action back to user-facebook-login before replying.
                UserActionResponse.getInstance().replyActionToNative("native-user-facebook-login-req",act.getTag(),act.extra);
                break;
            case "old_sdk_udid_login":UserLogin.oldUdidLogin(act); break;
            case "user-visitorlogin": UserLogin.handleVisitorLogin(act); break;
            case "user-tokenlogin": UserLogin.handleTokenLogin(act); break;
            case "user-mobile-login":
                // Mobile login reuses the code-login handler, marked with tp=app-mobile; with a
                // null extra the marker is not added and the request runs as a plain code login.
                if (act.extra !=null){
                    act.extra.put("tp","app-mobile");
                }
                UserLogin.handleCodeLogin(act);break;
            case "user-codelogin": UserLogin.handleCodeLogin(act);break;
            case "send_verify_code": UserLogin.handleSendVerifyCode(act); break;
            case "user-logout": UserLogin.handleLogout(act);break;
            // Logs the opening of the login dialog through HTLogUtils before showing it; the
            // mobile-dialog case below does the same.
            case "user_login_show_dialog":HTLogUtils.htlogOpenLogin(UserActionResponse.getInstance());UserLogin.handleShowLoginDialog(act);break;
            case "user-mobile-login-dialog-show":
                HTLogUtils.htlogOpenLogin(UserActionResponse.getInstance());
                UserLogin.handleShowMobileDialog(act);break;
            case "qq_login":
                // Clearing the flag marks a direct call, so the native-reply case answers qq_login
                // itself instead of continuing the dialog flow; the WeChat and one-key cases below
                // work the same way.
                UserLogin.isLoginDialogShow=false;
                UserActionResponse.getInstance().replyActionToNative("native-req-action-qq-login-code",act.getTag(),act.extra);break;
            case "wx-getcode":
                UserLogin.isLoginDialogShow=false;
                UserActionResponse.getInstance().replyActionToNative("native-wx-getcode",act.getTag(),act.extra);break;
            case "start_onekey_auth":
                UserLogin.isLoginDialogShow=false;
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth",act.getTag(),act.extra);break;
            case "user-getuserinfo":
                // Reads the user info stored under key userinfo; if nothing is stored, it replies
                // error 10048 with its StrUtils message instead of a map.
                UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                if (userInfo != null) {
                    Map<String, Object> map = Utils.objectToMap(userInfo);
                    replyActionSuccess("user-getuserinfo", act.getTag(), map);
                }else{
                    replyActionError("user-getuserinfo",act.getTag(),10048,StrUtils.getString(10048));
                }
                break;
            default:break;
        }
    }

    @Override
    public void onNativeAction(Action act){
        // There is no default case, so an unknown name does nothing.
        switch (act.action){
            case "native-addiction-config":UserLogin.handleRealNameAuth(act);break;
            // The visitor login is wrapped as a user_login_show_dialog action with the same tag
            // and extra, the name the dialog-flow branches below also use.
            case "native-user-visitorlogin":UserLogin.visitorLogin(new Action("user_login_show_dialog", act.getTag(), act.extra));break;
            case "native-set-login-dialog-show":
                // Only a Boolean value changes the flag; a missing or non-Boolean dialogShow
                // leaves it as it was.
                Object dialogShow = act.extra.get("dialogShow");
                if (dialogShow instanceof Boolean){
                    UserLogin.isLoginDialogShow=(boolean)dialogShow;
                }
                break;
            case "native-reply-start-onekey-auth":
                // A missing meta counts as success, like errCode 0. The flag picks the name
                // handleOneKeyLogin receives: user_login_show_dialog with the dialog open,
                // start_onekey_auth otherwise.
                if (act.meta ==null || act.meta.errCode==0){
                    Action action;
                    if (UserLogin.isLoginDialogShow){
                        action = new Action("user_login_show_dialog", act.getTag(), act.extra);
                    }else{
                        action = new Action("start_onekey_auth", act.getTag(), act.extra);
                    }
                    UserLogin.handleOneKeyLogin(action);
                }else{
                    // Meta is non-null here. In the dialog flow only errors 10029 and 10026 fall
                    // back to the one-key mobile dialog; any other code is logged and gets no
                    // reply.
                    if (UserLogin.isLoginDialogShow){
                        Log.d("TAG","act.meta.errCode="+act.meta.errCode);
                        if (act.meta.errCode==10029||
                                act.meta.errCode==10026)
                        {
                            // Builds the fallback dialog request from the current login config and
                            // turns off its back option before dispatching through ActionCenter as
                            // user_login_show_dialog.
                            Map<String,Object> map = new HashMap<>();
                            map.put("dialogType","app-one-key-mobile");
                            map.put("fromOnekey",true);
                            map.put("showOtherLogin",AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            map.put("isHiddenClose",AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            AppSDK.getInstance().getLoginConfig().setShowBack(false);
                            Action mobileDialogAction = new Action("user_login_show_dialog", act.getTag(), map);
                            ActionCenter.getInstance().dispatchActionToResponses(mobileDialogAction);
                        }
                    }else{
                        // Outside the dialog, native's error code and message go straight back to
                        // the start_onekey_auth caller.
                        replyActionError("start_onekey_auth",act.getTag(),act.meta.errCode,act.meta.errMsg);
                    }
                }
                break;
            case "native-reply-action-qq-login-code":
                Action action;
                // Same pattern as one-key: on success qqLogin gets the dialog or direct action
                // name, and on error the dialog path only shows a toast while the direct path
                // replies qq_login with the native error.
                if (act.meta ==null || act.meta.errCode==0){
                    if (UserLogin.isLoginDialogShow){
                        action = new Action("user_login_show_dialog", act.getTag(), act.extra);
                    }else{
                        action = new Action("qq_login", act.getTag(), act.extra);
                    }
                    UserLogin.qqLogin(action);
                }else{
                    if (UserLogin.isLoginDialogShow){
                        Utils.showToast(act.meta.errMsg);
                    }else{
                        replyActionError("qq_login",act.getTag(),act.meta.errCode,act.meta.errMsg);
                    }
                }
                break;
            case "native-reply-wx-getcode":
                // Success here means a null meta. On a non-zero errCode in the dialog flow, it
                // both shows a toast and replies the error to user_login_show_dialog.
                if (act.meta ==null){
                    Action wechatAction;
                    if (UserLogin.isLoginDialogShow){
                        wechatAction = new Action("user_login_show_dialog", act.getTag(), act.extra);
                    }else{
                        wechatAction = new Action("wx-getcode", act.getTag(), act.extra);
                    }
                    UserLogin.wechatLogin(wechatAction);
                }else if (act.meta.errCode!=0){
                    if (UserLogin.isLoginDialogShow){
                        Utils.showToast(act.meta.errMsg);
                        replyActionError("user_login_show_dialog",act.getTag(),act.meta.errCode,act.meta.errMsg);
                    }else{
                        replyActionError("wx-getcode",act.getTag(),act.meta.errCode,act.meta.errMsg);
                    }
                }
                break;
            case "native-user-facebook-login-reply":
                // Renaming the incoming Action lets replyAction answer the original
                // user-facebook-login caller with the same object and tag.
                act.action = "user-facebook-login";
                replyAction(act);
                break;
        }
    }
}
