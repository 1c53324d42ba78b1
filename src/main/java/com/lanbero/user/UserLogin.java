/*
 * Runs the SDK's user session actions: login by one-key or code, mobile, QQ, WeChat, visitor and
 * old UDID, plus token check, verify-code sending, logout, real-name follow-up and login dialogs.
 * Each login builds a parameter map from Utils.getCommonParams, adds a tp and deviceId, posts it
 * through EasyHttp to UserLoginApi, and hands the HttpData reply to an OnHttpListener. That
 * listener replies to the caller through UserActionResponse. A successful login calls
 * saveUserInfo, which stores the user and SDK info under "userinfo", "sdk_info" and
 * "sdk_last_info". onUserLogin then reads those keys back, notifies native, reports the login and
 * closes the dialog. The static isLoginDialogShow flag and currentDialog are shared between the
 * dialog handlers, which set them, and the login callbacks and onUserLogin, which reset or close
 * them.
 */
package com.lanbero.user;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.LoginDialog;
import com.lanbero.user.request.CheckLoginApi;
import com.lanbero.user.request.ReportLoginApi;
import com.lanbero.user.request.SendVerifyCodeApi;
import com.lanbero.user.request.UserLoginApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Every member is static, so callers never build an instance; the only mutable state is the two
 * public static fields below, shared by every login path.
 */
public class UserLogin {

    private static final String TAG = "UserLogin";

    /**
     * Set to true by handleShowLoginDialog and handleShowMobileDialog, and set back to false in
     * the one-key, QQ and WeChat callbacks on both success and failure. onUserLogin reads it to
     * decide whether to close currentDialog, and a failed visitorLogin(Action) reads it to choose
     * between a toast and an error reply.
     */
    public static boolean isLoginDialogShow = false;

    /**
     * Holds the LoginDialog most recently shown by the dialog handlers; closeCurrentDialog
     * dismisses it and sets it to null, so a second close does nothing.
     */
    public static LoginDialog currentDialog;

    // 走一键登录接口
    public static void handleOneKeyLogin(final Action act) {
        Map<String, Object> extra = act.extra;
        // loginType is used only as the label for the success and failure log calls; the request
        // itself is built from extra inside codeLogin.
        final String loginType = HTLogUtils.convertTpToLoginType(extra);

        // The reply has three outcomes. A non-zero meta error code returns the server's code and
        // message, login data present counts as success, and a null result replies with code
        // 10016. A reply with no error and null data sends nothing back, and only the flag is
        // reset.
        codeLogin(extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    // A null meta counts as no error, so the branch falls through to the data
                    // check.
                    if (meta != null && meta.getErrCode() != 0) {
                        // 登录失败，返回错误信息
                        HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());
                        // The error action carries no extra, so the caller gets only the code and
                        // message placed on its meta.
                        Action actionError = new Action(act.action, act.getTag(), null);
                        actionError.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(actionError);
                    } else if (loginData != null) {
                        // This must run before onUserLogin, because onUserLogin reads "sdk_info"
                        // and "sdk_last_info" back from storage rather than from loginData.
                        saveUserInfo(loginData);
                        CombSdkInfo combSdkInfo = loginData.getCombSdkInfo();

                        // isNewUser is logged here before onUserLogin clears it in storage, so a
                        // first login is recorded with the value the server sent.
                        HTLogUtils.htlogLoginSuccess(loginType, combSdkInfo.getIsNewUser(), UserActionResponse.getInstance());

                        onUserLogin(new Action(act.action, act.getTag(), act.extra));
                        Utils.removeUDID();

                        // The success payload is the server's combUser converted to a map, the
                        // same object saveUserInfo stored under "userinfo".
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                } else {
                    HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());
                    // 提示网络错误
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                }
                // Reached on every onSucceed path, including the one that sends no reply, so the
                // next dialog request starts from false.
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                // Transport failures answer with code 10107, whereas the null-result branch above
                // answers with 10016.
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), 10107, StrUtils.getString(10107));
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * Logs in as a visitor with the device id taken from the caller's "udid" extra instead of the
     * stored UDID. If that key is missing, SafeMap yields the null default and deviceId is put as
     * null.
     */
    public static void oldUdidLogin(final Action act) {
        String udid = SafeMap.transformTo(act.extra, "udid", null);
        Map<String, Object> params = Utils.getCommonParams();
        params.put("deviceId", udid);
        params.put("tp", "app-visitor");
        String paramsJson = Utils.mapToJson(params);
        // The JSON is passed through Utils.codeBase64 and then Utils.encodeBase64 and sent as a
        // raw body. The mobile, QQ, WeChat, visitor and token requests do the same, while
        // codeLogin, reportLogin and sendVerifyCode send JSON.
        String encodedParam = Utils.encodeBase64(Utils.codeBase64(paramsJson));
        // The request is bound to the SDK's activity lifecycle object, which EasyHttp receives on
        // every request in this class.
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new UserLoginApi(params))
                .body(encodedParam)
                .request(new OnHttpListener<HttpData<LoginData>>() {
                    @Override
                    public void onSucceed(HttpData<LoginData> result) {
                        if (result != null) {
                            LoginData loginData = result.getData();
                            HttpData.Meta meta = result.getMeta();
                            if (meta != null && meta.getErrCode() != 0) {
                                // 登录失败，返回错误信息
                                HTLogUtils.htlogLoginFail("udid", null, UserActionResponse.getInstance());
                                Action actionError = new Action(act.action, act.getTag(), null);
                                actionError.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                                Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(actionError);
                            } else if (loginData != null) {
                                saveUserInfo(loginData);
                                HTLogUtils.htlogLoginSuccess("udid", loginData.getCombSdkInfo().getIsNewUser(), UserActionResponse.getInstance());
                                onUserLogin(new Action(act.action, act.getTag(), act.extra));
                                Utils.removeUDID();
                                Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                            }
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), 10107, StrUtils.getString(10107));
                    }
                });
    }

    /**
     * Merges the caller's map into the common parameters and sets no tp of its own, so the login
     * type comes from whatever the map carries. If getCommonParams returns null, no request is
     * sent and the listener is never called.
     */
    public static void codeLogin(Map<String, Object> map, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(map);
        if (params != null) {
            // deviceId is the stored UDID from Utils.getUDID; only visitorLogin creates one, with
            // createUDID, and oldUdidLogin takes its id from the caller.
            String deviceId = Utils.getUDID();
            params.put("deviceId", deviceId);
            // Sent as plain JSON through .json, not through the two-step encoding the other login
            // types use.
            String encodeData = Utils.mapToJson(params);
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new UserLoginApi(params))
                    .json(encodeData)
                    .request(listener);
        }
    }

    /**
     * Sent through codeLogin, so the caller's tp is kept, and answered as a one-key login is.
     */
    public static void handleCodeLogin(final Action act) {
        handleOneKeyLogin(act);
    }

    /**
     * Puts tp "app-mobile" after merging the map, so any tp the caller supplied is overwritten.
     */
    public static void mobileLogin(Map<String, Object> map, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(map);
        params.put("tp", "app-mobile");
        String deviceId = Utils.getUDID();
        params.put("deviceId", deviceId);
        String encodeData = Utils.mapToJson(params);
        String body = Utils.encodeBase64(Utils.codeBase64(encodeData));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new UserLoginApi(params))
                .request(listener);
    }

    /**
     * Performs the success steps for a mobile login whose LoginData is already in hand, in the
     * same order as the listeners: persist, log, onUserLogin, removeUDID. It sends no reply and
     * does not touch isLoginDialogShow. onUserLogin works only from stored data, so null is passed
     * for its action.
     */
    public static void onMobileLogin(LoginData loginData) {
        saveUserInfo(loginData);
        HTLogUtils.htlogLoginSuccess("mobile", loginData.getCombSdkInfo().getIsNewUser(), UserActionResponse.getInstance());
        onUserLogin(null);
        Utils.removeUDID();
    }

    /**
     * Answers like the one-key handler, but logs under "qq", and a transport failure replies with
     * 10016 instead of 10107.
     */
    public static void qqLogin(final Action act) {
        qqLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        // 登录失败，返回错误信息
                        HTLogUtils.htlogLoginFail("qq", null, UserActionResponse.getInstance());
                        Action actionError = new Action(act.action, act.getTag(), null);
                        actionError.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(actionError);
                    } else if (loginData != null) {
                        saveUserInfo(loginData);
                        HTLogUtils.htlogLoginSuccess("qq", loginData.getCombSdkInfo().getIsNewUser(), UserActionResponse.getInstance());
                        onUserLogin(new Action(act.action, act.getTag(), act.extra));
                        Utils.removeUDID();
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                }
                // Reset on every onSucceed path, so a later dialog request begins with the flag
                // cleared.
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * Forces tp "app-qq" over any tp in the caller's map, then encodes the body twice, as
     * mobileLogin does.
     */
    public static void qqLogin(Map<String, Object> map, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(map);
        params.put("tp", "app-qq");
        String deviceId = Utils.getUDID();
        params.put("deviceId", deviceId);
        String encodeData = Utils.mapToJson(params);
        String body = Utils.encodeBase64(Utils.codeBase64(encodeData));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new UserLoginApi(params))
                .request(listener);
    }

    /**
     * Persists one login under three keys: "userinfo" holds combUser and "sdk_info" holds
     * CombSdkInfo. "sdk_last_info" is written in both branches, so onUserLogin finds it after any
     * successful login. When the server sends no env info, one is built from CombSdkInfo, which
     * must then be non-null.
     */
    private static void saveUserInfo(LoginData loginData) {
        Log.d(TAG, "saveUserInfo");
        Utils.setObjectByKey("userinfo", loginData.getCombUser());
        Utils.setObjectByKey("sdk_info", loginData.getCombSdkInfo());
        // Example: a reply with env info null and CombSdkInfo holding realName true and some
        // originalChannel stores a new EnvCombSdkInfo with those same six fields. onUserLogin then
        // takes GameOriginChannel from that copy.
        if (loginData.getEnvCombSdkInfo() == null) {
            Log.d(TAG, "getEnvCombSdkInfo=null");
            EnvCombSdkInfo envCombSdkInfo = new EnvCombSdkInfo();
            envCombSdkInfo.setRealName(loginData.getCombSdkInfo().isRealName());
            envCombSdkInfo.setBirthday(loginData.getCombSdkInfo().getBirthday());
            envCombSdkInfo.setLoginTp(loginData.getCombSdkInfo().getLoginTp());
            envCombSdkInfo.setIsNewUser(loginData.getCombSdkInfo().getIsNewUser());
            envCombSdkInfo.setUniqueId(loginData.getCombSdkInfo().getUniqueId());
            envCombSdkInfo.setOriginalChannel(loginData.getCombSdkInfo().getOriginalChannel());
            Utils.setObjectByKey("sdk_last_info", envCombSdkInfo);
        } else {
            Log.d(TAG, "getEnvCombSdkInfo not null");
            Utils.setObjectByKey("sdk_last_info", loginData.getEnvCombSdkInfo());
        }
    }

    /**
     * Same reply handling as qqLogin(Action), with the log label "wechat".
     */
    public static void wechatLogin(final Action act) {
        wechatLogin(act.extra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        // 登录失败，返回错误信息
                        HTLogUtils.htlogLoginFail("wechat", null, UserActionResponse.getInstance());
                        Action actionError = new Action(act.action, act.getTag(), null);
                        actionError.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(actionError);
                    } else if (loginData != null) {
                        saveUserInfo(loginData);
                        HTLogUtils.htlogLoginSuccess("wechat", loginData.getCombSdkInfo().getIsNewUser(), UserActionResponse.getInstance());
                        onUserLogin(new Action(act.action, act.getTag(), act.extra));
                        Utils.removeUDID();
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                }
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(act.action, act.getTag(), 10016, StrUtils.getString(10016));
                isLoginDialogShow = false;
            }
        });
    }

    /**
     * Forces tp "app-we" over any tp in the caller's map; the body is encoded the same way as for
     * QQ and mobile.
     */
    public static void wechatLogin(Map<String, Object> map, OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(map);
        params.put("tp", "app-we");
        String deviceId = Utils.getUDID();
        params.put("deviceId", deviceId);
        String encodeData = Utils.mapToJson(params);
        String body = Utils.encodeBase64(Utils.codeBase64(encodeData));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new UserLoginApi(params))
                .request(listener);
    }


    /**
     * A fire-and-forget report sent from onUserLogin. It uses the stored "sdk_info" (after
     * onUserLogin has cleared its new-user flag) and Utils.getDeviceID rather than the UDID. Its
     * result is only logged.
     */
    private static void reportLogin() {
        Map<String, Object> params = Utils.getCommonParams();
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        // Without stored SDK info nothing is sent, so a login whose save failed produces no
        // report.
        if (combSdkInfo == null) return;
        String deviceId = Utils.getDeviceID();
        params.put("deviceId", deviceId);
        params.put("uniqueId", combSdkInfo.getUniqueId());
        params.put("isRealName", combSdkInfo.isRealName());
        params.put("birthday", combSdkInfo.getBirthday());
        String jsonParams = Utils.mapToJson(params);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .json(jsonParams)
                .api(new ReportLoginApi())
                .request(new OnHttpListener<HttpData<String>>() {

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "ReportLogin Fail");
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        Log.d(TAG, "ReportLogin Succeess");
                    }
                });
    }

    /**
     * Checks a stored session with CheckLoginApi, sending only the saved user's timestamp. With no
     * stored user it replies 10018 without any network call. A false answer replies 10100, and a
     * server error, null data, null result or transport failure reply 10016. Every error reply
     * uses the fixed action name "user-tokenlogin", while success uses act.action.
     */
    public static void handleTokenLogin(final Action act) {
        Map<String, Object> params = Utils.getCommonParams();
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (userInfo == null) {
            Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), 10018, StrUtils.getString(10018));
            return;
        }
        // The timestamp from the stored UserInfo is the only session-specific value sent; the
        // server's Boolean answer decides whether it is still valid.
        params.put("timestamp", userInfo.getTimestamp());

        String jsonParams = Utils.mapToJson(params);
        String body = Utils.encodeBase64(Utils.codeBase64(jsonParams));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new CheckLoginApi(params))
                .body(body)
                .request(new OnHttpListener<HttpData<Boolean>>() {
                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        if (data != null) {
                            if (data.getMeta() != null && data.getMeta().getErrCode() != 0) {
                                // 这里也需要回复登录失败
                                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
                            } else {
                                if (data.getData() != null) {
                                    // The null check above allows the Boolean to be unboxed here
                                    // without a NullPointerException.
                                    if (data.getData()) {
                                        // 获取统计数据
                                        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
                                        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
                                        if (combSdkInfo != null) {
                                            HTLogUtils.htlogLoginSuccess("token", combSdkInfo.getIsNewUser(), UserActionResponse.getInstance());
                                            // onUserLogin runs here on an existing session, so the
                                            // native login notice and reportLogin also fire for
                                            // token logins.
                                            onUserLogin(act);
                                        }
                                        Map<String, Object> map = Utils.objectToMap(userInfo);
                                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess(act.action, act.tag, map);
                                    } else {
                                        // timestamp 无效
                                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), 10100, StrUtils.getString(10100));
                                    }
                                } else {
                                    // 这里也需要回复登录失败
                                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
                                }
                            }
                        } else {
                            // 这里也需要回复登录失败
                            Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        HTLogUtils.htlogLoginFail("token", null, UserActionResponse.getInstance());
                        // 这里也需要回复登录失败
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-tokenlogin", act.getTag(), 10016, StrUtils.getString(10016));
                    }
                });
    }

    /**
     * Replies under the fixed action name "user-visitorlogin" whatever act.action holds. Unlike
     * visitorLogin(Action), a null result answers with 10016, and a failure reply is decided
     * without checking isLoginDialogShow.
     */
    public static void handleVisitorLogin(final Action act) {
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    LoginData loginData = result.getData();
                    if (meta != null && meta.getErrCode() != 0) {
                        Action actionError = new Action("user-visitorlogin", act.getTag(), null);
                        actionError.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(actionError);
                    } else if (loginData != null) {
                        saveUserInfo(loginData);
                        HTLogUtils.htlogLoginSuccess("tourist", loginData.getCombSdkInfo().getIsNewUser(), UserActionResponse.getInstance());
                        // No removeUDID call follows on this success path, so the UDID that
                        // visitorLogin created stays in place.
                        onUserLogin(new Action("user-visitorlogin", act.getTag(), act.extra));
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction("user-visitorlogin", act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                } else {
                    // 提示网络错误
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-visitorlogin", act.getTag(), 10016, StrUtils.getString(10016));
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user-visitorlogin", act.getTag(), 10016, StrUtils.getString(10016));
            }
        });
    }

    /**
     * Replies under act.action on success or server error. On a transport failure it shows a toast
     * when a login dialog is open, and otherwise replies with "user_login_show_dialog" and code
     * 10016.
     */
    public static void visitorLogin(final Action act) {
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> result) {
                if (result != null) {
                    LoginData loginData = result.getData();
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() != 0) {
                        // 登录失败，返回错误信息
                        HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                        Action actionError = new Action(act.action, act.getTag(), null);
                        actionError.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(actionError);
                    } else if (loginData != null) {
                        saveUserInfo(loginData);
                        HTLogUtils.htlogLoginSuccess("tourist", loginData.getCombSdkInfo().getIsNewUser(), UserActionResponse.getInstance());
                        onUserLogin(new Action(act.action, act.getTag(), act.extra));
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(act.action, act.getTag(), Utils.objectToMap(loginData.getCombUser()));
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                // With a dialog on screen the user sees the toast and can retry there, so the
                // caller gets no error reply on this path.
                if (isLoginDialogShow) {
                    Utils.showToast("游客登录失败,请检查网络");
                } else {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user_login_show_dialog", act.getTag(), 10016, StrUtils.getString(10016));
                }
            }
        });
    }

    /**
     * The only request here that calls Utils.createUDID, and it does so on every visitor login. tp
     * is fixed to "app-visitor", and the extra map is ignored because the no-argument
     * getCommonParams is used.
     */
    public static void visitorLogin(OnHttpListener<HttpData<LoginData>> listener) {
        Map<String, Object> params = Utils.getCommonParams();
        params.put("tp", "app-visitor");
        String deviceId = Utils.createUDID();
        params.put("deviceId", deviceId);
        String encodeData = Utils.mapToJson(params);
        Log.d(TAG, "visitor tmp=" + encodeData);
        String body = Utils.encodeBase64(Utils.codeBase64(encodeData));
        Log.d(TAG, "visitor body=" + body);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .body(body)
                .api(new UserLoginApi(params))
                .request(listener);
    }

    /**
     * Runs after saveUserInfo on every successful login. It clears the stored new-user flag, sets
     * GameOriginChannel, sends "native-user-login" with tag 0, calls reportLogin, and closes the
     * current dialog when one is flagged open. It reads only stored data and never uses its
     * argument.
     */
    public static void onUserLogin(Action act) {
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo oldSdkInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (combSdkInfo != null) {
            Log.d(TAG, "combSdkInfo= " + Utils.objectToJson(combSdkInfo));
            // Example: a first login stores isNewUser true, the caller logs success with true,
            // then this writes false back to "sdk_info". A later handleTokenLogin therefore logs
            // the same user as not new.
            if (combSdkInfo.isNewUser()) {
                combSdkInfo.setIsNewUser(false);
                Utils.setObjectByKey("sdk_info", combSdkInfo);
            }
        }
        // The env copy from "sdk_last_info" takes priority; "sdk_info" is used only when no env
        // copy was stored.
        if (oldSdkInfo != null) {
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = oldSdkInfo.getOriginalChannel();
        } else if (combSdkInfo != null) {
            AppSDK.getInstance().getAppSDKConfig().GameOriginChannel = combSdkInfo.getOriginalChannel();
        }
        Action nativeLoginAction = new Action("native-user-login", 0, null);
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(nativeLoginAction);
        // reportLogin runs after the new-user flag is written back, so it reads the updated
        // "sdk_info".
        reportLogin();

        // 关闭登录弹窗
        if (isLoginDialogShow) {
            closeCurrentDialog();
        }
    }

    /**
     * Acts only when act.meta is present. An error code of 0 with realName true asks native to
     * show the real-name dialog with its close button hidden. An error code of 0 without realName
     * starts the heartbeat, and any other code is only logged.
     */
    public static void handleRealNameAuth(Action act) {
        if (act.meta != null) {
            if (act.meta.errCode == 0) {
                // A missing "realName" key falls back to false and so leads to the heartbeat
                // branch.
                boolean realName = SafeMap.transformTo(act.extra, "realName", false);
                if (realName) {
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("isHiddenClose", true);
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-show-real-name-auth", act.getTag(), extra);
                } else {
                    Action heartBeatAction = new Action("native-start-heart-beat", 0);
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative(heartBeatAction);
                }
            } else {
                Log.d(TAG, "请求实名认证配置出错");
            }
        }
    }

    private static void closeCurrentDialog() {
        if (null != currentDialog) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Counts as success only when meta is present with code 0. A null meta is treated as failure
     * here, unlike the login listeners, where it falls through to the data check. Every failure
     * replies with 10019.
     */
    public static void handleSendVerifyCode(final Action act) {
        sendVerifyCode(act.extra, new OnHttpListener<HttpData<ResultData>>() {
            @Override
            public void onSucceed(HttpData<ResultData> result) {
                if (result != null) {
                    HttpData.Meta meta = result.getMeta();
                    if (meta != null && meta.getErrCode() == 0) {
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess("send_verify_code", act.getTag());
                    } else {
                        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("send_verify_code", act.getTag(), 10019, StrUtils.getString(10019));
                    }
                } else {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("send_verify_code", act.getTag(), 10019, StrUtils.getString(10019));
                }
            }

            @Override
            public void onFail(Exception e) {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("send_verify_code", act.getTag(), 10019, StrUtils.getString(10019));
            }
        });
    }

    /**
     * Passes the merged map straight to .json. No tp or deviceId is added, so the phone number and
     * any other fields must come from the caller's map.
     */
    public static void sendVerifyCode(final Map<String, Object> map, final OnHttpListener<HttpData<ResultData>> listener) {
        Map<String, Object> params = Utils.getCommonParams(map);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new SendVerifyCodeApi())
                .json(params)
                .request(listener);
    }

    /**
     * Clears the three stored keys before replying, so a later handleTokenLogin answers 10018
     * without calling the network. It then sends the device id to native as "dId", replies success
     * to the caller, and logs the logout last.
     */
    public static void handleLogout(Action act) {
        // The device id is read before the keys are removed, and this value is what native
        // receives.
        String deviceId = Utils.getDeviceID();
        CombSdkInfo combSdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("sdk_info");
        Utils.removeObjectByKey("sdk_last_info");

        Map<String, Object> extra = new HashMap<>();
        extra.put("dId", deviceId);

        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-user-logout", act.getTag(), extra);
        Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess(act.action, act.getTag(), null);
        HTLogUtils.htlogLogout(UserActionResponse.getInstance());
    }

    // 处理登录
    /**
     * 如果 dialogType = "app-one-key-mobile"
     * if fromOnekey
     * 先关闭前面的弹窗
     * 并显示一键登录
     * 否则
     * 一键登录已初始化，则走授权登录
     * 否则显示手机号登录弹窗
     */
    public static void handleShowLoginDialog(Action act) {
        // Sets the flag first so the login callbacks can reset it and onUserLogin can close the
        // dialog. The LoginConfig close and other-login options are stored before any dialog is
        // built. Missing keys default to dialogType "", fromOnekey false, isHiddenClose false and
        // showOtherLogin true.
        isLoginDialogShow = true;
        Map<String, Object> extra = act.extra;
        String dialogType = SafeMap.transformTo(extra, "dialogType", "");
        boolean fromOnekey = SafeMap.transformTo(extra, "fromOnekey", false);
        boolean hiddenClose = SafeMap.transformTo(extra, "isHiddenClose", false);
        boolean showOtherLogin = SafeMap.transformTo(extra, "showOtherLogin", true);

        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(hiddenClose);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);

        // Example: dialogType "app-one-key-mobile", fromOnekey false and one-key not initialised
        // sends a new "user_login_show_dialog" action with dialogType "app-mobile" and the same
        // two flags. The current dialog stays open in that case.
        if (dialogType.equals("app-one-key-mobile")) {   // 一键登录
            if (fromOnekey) {   // 如果来自一键登录按钮
                // 先关闭前面的弹窗
                closeCurrentDialog();

                // 并显示一键登录
                currentDialog = new LoginDialog(act, dialogType);
                currentDialog.show();
            } else {
                // 一键登录已初始化，则走授权登录
                if (AppSDK.getInstance().getSdkConfig().isOneKeyInited) {
                    // The caller's whole extra map is forwarded to native unchanged.
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-start-onekey-auth", act.getTag(), extra);
                } else { // 否则显示手机号登录弹窗
                    Map<String, Object> data = new HashMap<>();
                    data.put("dialogType", "app-mobile");
                    data.put("isHiddenClose", hiddenClose);
                    data.put("showOtherLogin", showOtherLogin);
                    Action action = new Action("user_login_show_dialog", act.getTag(), data);
                    AppSDK.getInstance().sendActionFromNative(action);
                }
            }
        } else {    // 非一键登录
            // 先关闭前面的弹窗
            closeCurrentDialog();

            // 获取配置的登录方式
            String loginType = LoginConfig.getLoginTypeFromConfig(dialogType);
            if (loginType.equals("app-one-key-mobile")) {
                // 配置为一键登录，走授权登录
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-start-onekey-auth", act.getTag(), extra);

            } else {    // 展示对应的登录弹窗
                currentDialog = new LoginDialog(act, dialogType);
                currentDialog.show();
            }
        }
    }

    /**
     * Always opens the mobile login dialog and applies the same two LoginConfig options as
     * handleShowLoginDialog. It does not consult the one-key settings and does not call
     * closeCurrentDialog before replacing currentDialog.
     */
    public static void handleShowMobileDialog(Action act) {
        isLoginDialogShow = true;
        Map<String, Object> extra = act.extra;
        boolean showOtherLogin = SafeMap.transformTo(extra, "showOtherLogin", true);
        boolean hiddenClose = SafeMap.transformTo(extra, "isHiddenClose", false);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(hiddenClose);
        currentDialog = new LoginDialog(act, "app-mobile");
        currentDialog.show();
    }
}
