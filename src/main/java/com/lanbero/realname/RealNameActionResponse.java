/*
 * Answers real-name and anti-addiction actions registered with ActionCenter. It shows the auth or
 * anti-addiction dialogs, reports the stored birthday and real-name status, fetches the
 * anti-addiction config at login, and runs a server heartbeat loop. Game-side actions come in
 * through onAction and native ones through onNativeAction, and each handler replies through the
 * ActionResponse reply methods, usually from an EasyHttp callback. The heartbeat shares state
 * through heartBeatAction and heartBeatHandler: start stores the action and the runnable re-enters
 * start with it after the server's delay, while stop or logout clears both.
 */
package com.lanbero.realname;

import android.os.Handler;
import android.os.Looper;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.AntiAddictionData;
import com.lanbero.gamesdk.common.beans.CheckRealNameData;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HeartBeatData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.realname.request.AntiAddictionApi;
import com.lanbero.realname.request.CheckRealNameApi;
import com.lanbero.realname.request.HeartBeatApi;

import java.util.HashMap;

public class RealNameActionResponse extends ActionResponse {
    private static final String TAG = "RealNameActionResponse";

    /**
     * Last successful heartbeat payload; each successful answer overwrites it, and only that
     * answer's callback reads it.
     */
    private  HeartBeatData heartBeatData = null;
    /**
     * Action that heartBeatRunnable replays and that a heartbeat alert dialog answers; null while
     * no loop runs.
     */
    private  Action heartBeatAction = null;
    /**
     * Bound to the main looper, so every delayed beat starts on the main thread, whatever thread
     * posted it.
     */
    private final Handler heartBeatHandler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance, so removeCallbacks in start and stop can find and cancel the
     * pending beat.
     */
    private final Runnable heartBeatRunnable = () -> {
        handleHeartBeatStart(heartBeatAction);
    };

    public RealNameActionResponse() throws SingletonException {

    }

    /**
     * Returns the shared instance from ActionResponse.getInstance, or null if that call throws, so
     * a caller can receive null.
     */
    public static RealNameActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(RealNameActionResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void registerAction() {

        // Registers the shared instance rather than this, so every action name reaches the same
        // object and the same heartbeat state.
        RealNameActionResponse instance = RealNameActionResponse.getInstance();
        // Each name registered here has a case in onAction or onNativeAction; a name registered
        // without a case would be dropped there with no reply.
        ActionCenter.getInstance().addAction("real_name_show_auth", instance);
        ActionCenter.getInstance().addAction("get_real_name_info", instance);
        ActionCenter.getInstance().addAction("native-show-real-name-auth", instance);
        ActionCenter.getInstance().addAction("native-shwo-anti-addiction-dialog", instance);
        ActionCenter.getInstance().addAction("native-user-login", instance);
        ActionCenter.getInstance().addAction("native-start-heart-beat", instance);
        ActionCenter.getInstance().addAction("native-user-logout", instance);
        ActionCenter.getInstance().addAction("native-stop-heart-beat", instance);
    }

    @Override
    public void onAction(Action action) {
        // Game-side actions: the auth dialog or a status query; any other name falls through with
        // no reply.
        switch (action.action) {
            case "real_name_show_auth":
                handleRealNameAuth(action);
                break;
            case "get_real_name_info":
                handleRealNameInfo(action);
                break;
        }
    }

    /**
     * Replies at once from stored objects, preferring "sdk_last_info" over "sdk_info". With
     * neither one, the reply is realName false and has no birthday key. Every path replies
     * success.
     */
    private void handleRealNameInfo(Action action){

        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo sdkLastInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if(sdkLastInfo!=null){
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("birthday", sdkLastInfo.getBirthday());
            info.put("realName", sdkLastInfo.isRealName());
            replyActionSuccess(action.action, action.tag, info);
        }else if (sdkInfo != null) {
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("birthday", sdkInfo.getBirthday());
            info.put("realName", sdkInfo.isRealName());
            replyActionSuccess(action.action, action.tag, info);
        }else{
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("realName", false);
            replyActionSuccess(action.action, action.tag, info);
        }
    }
    @Override
    public void onNativeAction(Action action) {
        // Logout shares the stop path with the explicit stop, so a pending beat does not fire
        // after the user leaves; login starts the config fetch.
        switch (action.action) {
            case "native-show-real-name-auth":
                handleRealNameAuth(action);
                break;
            case "native-shwo-anti-addiction-dialog":
                handleAntiAddictionDlg(action);
                break;
            case "native-user-login":
                handleAddictionConfig(action);
                break;
            case "native-start-heart-beat":
                handleHeartBeatStart(action);
                break;
            case "native-user-logout":
            case "native-stop-heart-beat":
                handleHeartBeatStop(action);
                break;
        }
    }

    /**
     * Clears any pending beat. A request already in flight is not cancelled here, but with the
     * action cleared its answer posts no next beat.
     */
    private void handleHeartBeatStop(Action action) {
        if (heartBeatHandler != null && heartBeatRunnable != null) {
            heartBeatHandler.removeCallbacks(heartBeatRunnable);//同样是这个对象
        }
        heartBeatAction = null;
    }

    /**
     * Clears any pending beat and stores act first, so the delayed runnable repeats the beat with
     * the same action. A beat needs "sdk_last_info". Without it, the reply is error 10048 and
     * nothing is scheduled.
     */
    private void handleHeartBeatStart(Action act) {
        heartBeatHandler.removeCallbacks(heartBeatRunnable);
        heartBeatAction = act;
        CombSdkInfo sdkInfo = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        EnvCombSdkInfo sdkLastInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if(sdkLastInfo!=null) {
            HashMap<String, Object> args = new HashMap<>();
            // Request body: game id, game type and both channels from the AppSDK config, plus the
            // user's uniqueId, real-name flag and birthday.
            args.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            args.put("gameTp", AppSDK.getInstance().getAppSDKConfig().GameTp);
                if(sdkLastInfo!=null){
                    args.put("uniqueId", sdkLastInfo.getUniqueId());
                    args.put("isRealName", sdkLastInfo.isRealName());
                    args.put("birthday", sdkLastInfo.getBirthday());
                }else{
                    args.put("uniqueId", sdkInfo.getUniqueId());
                    args.put("isRealName", sdkInfo.isRealName());
                    args.put("birthday", sdkInfo.getBirthday());
                }

            // The timestamp is sent only when env is not 0, in whole seconds; integer division
            // drops the milliseconds, e.g. 1234567 ms becomes 1234.
            if (AppSDK.getInstance().getAppSDKConfig().env != 0) {
                args.put("timestamp", System.currentTimeMillis() / 1000);
            }
            args.put("originalChannel", AppSDK.getInstance().getAppSDKConfig().GameOriginChannel);
            args.put("currentChannel", AppSDK.getInstance().getAppSDKConfig().Channel);
            Log.d(TAG, "heartJson=" + Utils.mapToJson(args));
            // The request is tied to the activity lifecycle. A success sends no reply to act; it
            // either shows an alert or schedules the next beat. Only failures reply.
            EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new HeartBeatApi()).json(args).request(new OnHttpListener<HttpData<HeartBeatData>>() {
                @Override
                public void onSucceed(HttpData<HeartBeatData> data) {
                    // A null body or meta leaves the callback with no reply and no next beat, so
                    // the loop ends without notice.
                    if (data != null && data.getMeta() != null) {
                        if (data.getMeta().getErrCode() == 0) {
                            heartBeatData = data.getData();
                            if (heartBeatData != null) {
                                // An alert takes priority: the dialog is shown and no next beat is
                                // posted, so the loop stays stopped until another start.
                                if (heartBeatData.getAlertInfo() != null) {
                                    new AntiAddictionDialog(heartBeatAction, heartBeatData.getAlertInfo()).show();
                                } else if (heartBeatAction != null) {
                                    // The delay is in seconds, e.g. 30 becomes 30000 ms. The 1000L
                                    // keeps the multiply in long so large delays do not overflow
                                    // int. A stop that came while the request was out leaves
                                    // heartBeatAction null, and then the loop ends here.
                                    heartBeatHandler.postDelayed(heartBeatRunnable, heartBeatData.getDelay() * 1000L);//获取到了模型，可以直接使用
                                }
                            } else {
                                // A success code with no data ends the loop and replies error
                                // 10054 on the start action.
                                replyActionError(act.action, act.getTag(), 10054, StrUtils.getString(10054));
                            }
                        } else {
                            // A nonzero server code ends the loop with error 10107.
                            replyActionError(act.action, act.getTag(), 10107, StrUtils.getString(10107));
                        }
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // A transport failure also ends the loop; nothing here retries.
                    replyActionError(act.action, act.getTag(), 10053, StrUtils.getString(10053));
                }
            });
        }else{
            replyActionError(act.action, act.getTag(), 10048, StrUtils.getString(10048));
        }
    }

    /**
     * GETs the real-name status. On a zero error code the data goes to the native side as a map;
     * any other answer replies 10052, and a transport failure replies 10051.
     */
    private void handleCheckRealName(Action act) {
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new CheckRealNameApi()).request(new OnHttpListener<HttpData<CheckRealNameData>>() {
            @Override
            public void onSucceed(HttpData<CheckRealNameData> data) {
                if (data != null && data.getMeta() != null && data.getMeta().getErrCode() == 0) {
                    CheckRealNameData checkRealNameData = data.getData();
                    RealNameActionResponse.this.replyActionNativeSuccess(act.action, act.getTag(), Utils.objectToMap(checkRealNameData));
                } else {
                    RealNameActionResponse.this.replyActionError(act.action, act.getTag(), 10052, StrUtils.getString(10052));
                }
            }

            @Override
            public void onFail(Exception e) {
                RealNameActionResponse.this.replyActionError(act.action, act.getTag(), 10051, StrUtils.getString(10051));
            }
        });
    }

    /**
     * Dialogs must be built and shown on the UI thread, so creation is posted there; the dialog
     * takes act and sends its own replies.
     */
    private void handleRealNameAuth(Action act) {
        AppSDK.getInstance().getActContext().runOnUiThread(() ->
        {
            RealNameAuthDialog authDialog = new RealNameAuthDialog(act);
            authDialog.show();
        });
    }

    private void handleAntiAddictionDlg(Action act) {
        AppSDK.getInstance().getActContext().runOnUiThread(() ->
        {
            // The alert comes from act.extra under "alertInfo"; if that yields null, nothing is
            // shown and no reply is sent.
            AlertInfo alertInfo = SafeMap.transformTo(act.extra, "alertInfo", null);
            if (alertInfo != null) {
                AntiAddictionDialog antiDialog = new AntiAddictionDialog(act, alertInfo);
                antiDialog.show();
            }
        });
    }

    private void handleAddictionConfig(Action act) {
        // On a zero error code it stores realName, delay and server timestamp in the SDK-wide
        // anti-addiction config before replying, so the values are in place when the reply is
        // sent. Replies go out under "native-addiction-config" rather than the login action's
        // name, carrying act's tag.
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new AntiAddictionApi()).request(new OnHttpListener<HttpData<AntiAddictionData>>() {
            @Override
            public void onSucceed(HttpData<AntiAddictionData> data) {
                if (data != null && data.getMeta() != null && data.getMeta().getErrCode() == 0) {
                    AntiAddictionData antiAddictionData = data.getData();
                    AppSDK.getInstance().getAntiAddictionConfig().setRealName(antiAddictionData.isRealName());
                    AppSDK.getInstance().getAntiAddictionConfig().setDelay(antiAddictionData.getDelay());
                    AppSDK.getInstance().getAntiAddictionConfig().setServerTimestamp(antiAddictionData.getServerTimestamp());

                    RealNameActionResponse.this.replyActionNativeSuccess("native-addiction-config", act.getTag(), Utils.objectToMap(antiAddictionData));
                } else {
                    RealNameActionResponse.this.replyActionError("native-addiction-config", act.getTag(), 10047, StrUtils.getString(10047));
                }
            }

            @Override
            public void onFail(Exception e) {
                // A transport failure and a bad server answer share code 10047.
                RealNameActionResponse.this.replyActionError("native-addiction-config", act.getTag(), 10047, StrUtils.getString(10047));
            }
        });
    }

}
