/*
 * Connects a phone-number one-key login SDK to the action framework, handling an initialization
 * flow and a login flow. Initialization calls the SDK's init, then prefetches phone info, records
 * the outcome in the shared isOneKeyInited flag, and replies under "pre_init_sdk". The login flow
 * builds portrait and landscape auth themes, opens the auth page, and answers on
 * "native-reply-start-onekey-auth" with either a ticket map or an error code. The public
 * isAuthStart flag blocks a second launch while a page is open; the failure paths, the
 * login-result callback, the click listener and onResume close the page and clear its flag and
 * listeners.
 */
package com.lanbero.onekey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.tendinsv.OneKeyLoginManager;
import com.tencent.tendinsv.listener.ActionListener;
import com.tencent.tendinsv.listener.GetPhoneInfoListener;
import com.tencent.tendinsv.listener.InitListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnekeyActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "OneKeyActionResponse";

    /**
     * Declares the framework's SingletonException; callers get the shared instance through
     * getInstance instead of constructing one.
     */
    public OnekeyActionResponse() throws ActionResponse.SingletonException {
    }

    /**
     * Resets the launch guard first, then closes the auth page and drops the SDK listeners, so a
     * later handleStartOnekeyAuth call can open the page again.
     */
    public void closeOnekeyLoginDialog() {
        isAuthStart = false;
        if (OneKeyLoginManager.getInstance() != null) {
            OneKeyLoginManager.getInstance().finishAuthActivity();
            OneKeyLoginManager.getInstance().removeAllListener();
        }
    }

    /**
     * Returns null when the framework lookup throws for any reason, so callers receive null
     * instead of an exception.
     */
    public static OnekeyActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(OnekeyActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {
        // The same singleton is registered for all three names; onAction acts only on
        // "pre_init_sdk", and the two native names are routed in onNativeAction.
        OnekeyActionResponse actionResponse = OnekeyActionResponse.getInstance();
        ActionCenter.getInstance().addAction("pre_init_sdk", actionResponse);
        ActionCenter.getInstance().addAction("native-start-onekey-auth", actionResponse);
        ActionCenter.getInstance().addAction("native-game-init", actionResponse);

    }

    @Override
    public void onAction(final Action act) {
        // Any name other than "pre_init_sdk" falls through with no reply.
        switch (act.action) {
            case "pre_init_sdk":
                handleOnekeySDKInit(act);
                break;

        }
    }

    private void handleOnekeySDKInit(final Action act) {
        // Without OneKeyAppID the SDK is never initialized and error 10027 is returned
        // immediately.
        if (AppSDK.getInstance().getAppSDKConfig().OneKeyAppID != null) {
            OneKeyLoginManager.getInstance().setDebug(AppSDK.getInstance().getAppSDKConfig().isOneKeyDebug);
            OneKeyLoginManager.getInstance().init(AppSDK.getInstance().getActContext().getApplicationContext(), AppSDK.getInstance().getAppSDKConfig().OneKeyAppID, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    Log.d(TAG, "getInitStatus  code =" + code + " | msg= " + result);
                    // Only 1022 counts as a successful init and leads on to the prefetch step;
                    // every other code clears isOneKeyInited.
                    if (code == 1022) {
                        startPreInit(act);
                    } else {
                        AppSDK.getInstance().getSdkConfig().isOneKeyInited = false;
                        // Only 1019 maps to error 10045; 1023, 1011 and any other code all reply
                        // with 10026.
                        if (code == 1019) {
                            replyActionError("pre_init_sdk", act.getTag(), 10045, StrUtils.getString(10045));
                        } else if (code == 1023) {
                            replyActionError("pre_init_sdk", act.getTag(), 10026, StrUtils.getString(10026));
                        } else if (code == 1011) {
                            replyActionError("pre_init_sdk", act.getTag(), 10026, StrUtils.getString(10026));
                        } else {
                            replyActionError("pre_init_sdk", act.getTag(), 10026, StrUtils.getString(10026));
                        }
                    }
                }
            });
        } else {
            replyActionError("pre_init_sdk", act.getTag(), 10027, StrUtils.getString(10027));
        }
    }

    /**
     * Second stage of initialization, run only after init returned 1022; its result decides the
     * final "pre_init_sdk" reply and the isOneKeyInited flag.
     */
    private void startPreInit(final Action act) {
        //预取号
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.d(TAG, "预取号 getPhoneInfoStatus  code =" + code + " | msg= " + result);
                // As with init, 1022 is the only success code here; any other code sends error
                // 10026.
                if (code == 1022) {
                    replyActionSuccess("pre_init_sdk", act.getTag());
                    AppSDK.getInstance().getSdkConfig().isOneKeyInited = true;
                    Log.d(TAG, "预取号成功");
                } else {
                    AppSDK.getInstance().getSdkConfig().isOneKeyInited = false;
                    Log.d(TAG, "预取号错误 code=" + code + " | message =" + result);
                    replyActionError("pre_init_sdk", act.getTag(), 10026, StrUtils.getString(10026));
                }
            }
        });
    }

    /**
     * Set to true only when the auth page opens with code 1000; cleared by closeOnekeyLoginDialog,
     * the click listener, every login result and each failure branch.
     */
    public boolean isAuthStart = false;

    private void handleStartOnekeyAuth(final Action action) {

        // A second request while the page is open returns without sending any reply to the caller.
        if (isAuthStart) {
            return;
        }
        // With no network the request fails with 10028 before any theme is built or page opened,
        // and the SDK state is torn down anyway.
        if (!Utils.isNetworkConnected()) {
            replyActionErrorToNative("native-reply-start-onekey-auth", action.getTag(), 10028, StrUtils.getString(10028));
            isAuthStart = false;
            OneKeyLoginManager.getInstance().finishAuthActivity();
            OneKeyLoginManager.getInstance().removeAllListener();
            return;
        }
        Map<String, Object> map = action.extra;
        // Both flags come from the action's extra map, with true and false passed as the fallback
        // values.
        boolean showOtherLogin = SafeMap.transformTo(map, "showOtherLogin", true);
        Boolean isHiddenClose = SafeMap.transformTo(map, "isHiddenClose", false);
        // With at most one configured login method the alternative-login option is forced off; for
        // example a list of size 1 hides it even when the request passed true.
        if (AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().size() <= 1) {
            showOtherLogin = false;
        }
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHiddenClose);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);
        OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
            @Override
            public void ActionListner(int type, int code, String msg) {
                Log.d(TAG, "setActionListener | Type = " + type + " | Code =" + code + " | message =" + msg);
                // Type 2 events are only logged; a type 3 event with code 0 shows the agreement
                // view, and any other type is ignored.
                if (type == 2) {
                    Log.d(TAG, "code = " + code + " message=" + msg);
                } else if (type == 3) {
                    if (code == 0) {
                        ConfigUtils.showAgreementView();
                    }
                }
            }
        });

        // Both orientations share clickListener, so its teardown applies whichever layout is
        // shown.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getPortraitConfig(clickListener, action, showOtherLogin),
                ConfigUtils.getLandscapeConfig(clickListener, action, showOtherLogin));
        // The first callback reports whether the page opened; the second, given as the third
        // argument, reports the login result.
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
            //唤起授权页结果回调
            if (code == 1000) {
                isAuthStart = true;
                HTLogUtils.htlogOnekeyClick("success", OnekeyActionResponse.getInstance());
            } else {
                HTLogUtils.htlogOnekeyClick("fail", OnekeyActionResponse.getInstance());
                replyActionErrorToNative("native-reply-start-onekey-auth", action.getTag(), 10029, StrUtils.getString(10029));
                isAuthStart = false;
                OneKeyLoginManager.getInstance().finishAuthActivity();
                OneKeyLoginManager.getInstance().removeAllListener();
            }


        }, (code, result) -> {
            // The guard is cleared for every login result, before branching on the code.
            isAuthStart = false;
            // Code 1011 is a cancel and maps to 10030, 1000 is success, and any other code maps to
            // 10031.
            if (1011 == code) {
                HTLogUtils.htlogOnekeyLoginClick("cancel", null, OnekeyActionResponse.getInstance());
                replyActionErrorToNative("native-reply-start-onekey-auth", action.getTag(), 10030, StrUtils.getString(10030));
            } else if (1000 == code) {
                String loginToken = "";
                try {
                    // The result is parsed as JSON and its "token" field becomes the ticket; a
                    // parse failure replies 10031 and tears down here, then returns early.
                    JSONObject jsonObject = new JSONObject(result);
                    loginToken = jsonObject.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                    replyActionErrorToNative("native-reply-start-onekey-auth", action.getTag(), 10031, StrUtils.getString(10031));
                    HTLogUtils.htlogOnekeyLoginClick("fail", null, OnekeyActionResponse.getInstance());
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    OneKeyLoginManager.getInstance().removeAllListener();
                    return;
                }
                Map<String, Object> sendMap;
                sendMap = new HashMap<>();
                // The success reply carries the token as "ticket" plus the fixed type
                // "app-one-key-mobile".
                sendMap.put("ticket", loginToken);
                sendMap.put("tp", "app-one-key-mobile");
                HTLogUtils.htlogOnekeyLoginClick("success", loginToken, OnekeyActionResponse.getInstance());
                replyActionToNative("native-reply-start-onekey-auth", action.getTag(), sendMap);
            } else {
                replyActionErrorToNative("native-reply-start-onekey-auth", action.getTag(), 10031, StrUtils.getString(10031));
                HTLogUtils.htlogOnekeyLoginClick("fail", null, OnekeyActionResponse.getInstance());
            }

            //关闭授权页并清理所有监听
            OneKeyLoginManager.getInstance().finishAuthActivity();
            OneKeyLoginManager.getInstance().removeAllListener();
        });

    }

    /**
     * 一键登录点击事件
     */
    private View.OnClickListener clickListener = v -> {
        // Closes the page without sending any reply to the pending
        // "native-reply-start-onekey-auth" request.
        isAuthStart = false;
        OneKeyLoginManager.getInstance().finishAuthActivity();
        OneKeyLoginManager.getInstance().removeAllListener();
    };

    @Override
    public void onNativeAction(final Action action) {
        switch (action.action) {
            case "native-start-onekey-auth":
                handleStartOnekeyAuth(action);
                break;
            case "native-game-init":
                // A game-init request runs the same initialization, so its reply is still tagged
                // "pre_init_sdk".
                handleOnekeySDKInit(action);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onResume(Activity act) {
        // Each time the host activity resumes, any open auth page is closed and the launch guard
        // is reset.
        closeOnekeyLoginDialog();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed.
        return false;
    }
}
