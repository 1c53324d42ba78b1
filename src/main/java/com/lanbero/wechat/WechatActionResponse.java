/*
 * Connects the game SDK's action bus to the WeChat SDK for login, payment, sharing, text sharing
 * and mini-program launch. registerAction binds every action name to the shared instance: onAction
 * answers the plain wx- actions at once from the result of sendReq, while onNativeAction starts
 * login, pay and share requests that stay pending in getCodeAction, payAction or shareAction. They
 * are answered when native-reply-we-entry-getcode, native-reply-we-entry-share or
 * native-wechat-pay-result arrives, which is re-sent under the pending request's reply name and
 * tag. Each kind allows one pending request, and a second one is refused with 10070. Shares that
 * need storage permission wait for onRequestPermissionsResult, and onResume arms cancelRunnable to
 * close a request that is still flagged after eight seconds.
 */
package com.lanbero.wechat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Reached through getInstance, so every registered action name and every activity callback lands
 * on the same object and therefore on the same pending-request fields.
 */
public class WechatActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "WechatActionResponse";
    /**
     * Null until native-game-init (each time) or the first wx-init creates it. Every handler that
     * sends a request answers 10009 while it is still null.
     */
    private IWXAPI wxAPI;
    /**
     * These flags are set only once a request is about to be handed to WeChat, after the install
     * check, and onResume reads them to decide whether to arm cancelRunnable. The action fields
     * below instead mark a request as pending from the moment it is accepted, including while
     * storage permission is still being asked for.
     */
    private boolean isGetCodeRequested = false;
    private boolean isShareRequested = false;
    private boolean isPayRequested = false;
    /**
     * In the shown code only cancelRunnable synchronizes on this object. The handlers that set and
     * clear the same fields do not take it.
     */
    private final Object locker = new Object();
    /**
     * One slot is shared by all four share kinds: image, image by path, url and mini program. Any
     * share arriving while it is set is refused with 10070, and its action name later decides
     * which reply name answers it.
     */
    private volatile Action shareAction = null;
    private volatile Action payAction = null;
    private volatile Action getCodeAction = null;

    /**
     * Timeout fallback for a WeChat request whose callback never arrived. Only one branch runs per
     * firing, in the order getcode, then pay, then share. Each native request is answered through
     * the callback name WeChat's own answer takes, so the reply carries the pending request's reply
     * name and tag. A share that times out is reported as success, not as an error.
     */
    private final Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (locker) {
                // Each branch clears its own flag. A second queued copy of this runnable, or a
                // later resume, can therefore handle the next pending kind, if any.
                if (isGetCodeRequested) {
                    if (getCodeAction != null) {
                        replyActionErrorToNative("native-reply-we-entry-getcode", getCodeAction.getTag(), 10025, StrUtils.getString(10025));
                    }
                    getCodeAction = null;
                    isGetCodeRequested = false;
                } else if (isPayRequested) {
                    if (payAction != null) {
                        Log.d(TAG, "payAction = " + payAction.action);
                        // In this class payAction is only ever set from native-wechat-pay-req, so
                        // those payments take this branch and are answered with 10084 under the
                        // native-wechat-pay-result name.
                        if (payAction.action.equals("native-wechat-pay-req")) {
                            WechatActionResponse.getInstance().replyActionErrorToNative("native-wechat-pay-result", payAction.getTag(), 10084, StrUtils.getString(10084));
                        } else {
                            replyActionError("wx-pay", payAction.getTag(), 10025, StrUtils.getString(10025));
                        }
                    }
                    isPayRequested = false;
                } else if (isShareRequested) {
                    Log.d(TAG, "cancelRunnable share");
                    if (shareAction != null) {
                        replyActionNativeSuccess("native-reply-we-entry-share", shareAction.getTag());
                    }
                    shareAction = null;
                    isShareRequested = false;
                }
            }
        }
    };

    /**
     * Bound to the main looper, so cancelRunnable runs on the main thread. removeCallbacks on it
     * drops every queued post of cancelRunnable, however many onResume calls queued one.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The body is empty; the instance that registerAction binds comes from getInstance.
     */
    public WechatActionResponse() throws SingletonException {

    }

    /**
     * Runs on native-game-init and, unlike handleWechatInit, always builds a new wxAPI from the
     * configured app id, replacing any earlier one. The registration result is only logged. The
     * installed check is stored in the SDK config's isWeChatInstalled, and an exception there
     * leaves that flag unchanged.
     */
    private void initWechat(Action action) {
        wxAPI = WXAPIFactory.createWXAPI(AppSDK.getInstance().getActContext(), null, false);
        boolean ret = wxAPI.registerApp(AppSDK.getInstance().getAppSDKConfig().WeChatAppID);
        Log.d(TAG, "WchatAppId=" + AppSDK.getInstance().getAppSDKConfig().WeChatAppID);
        if (ret)
            Log.d(TAG, "微信初始化成功");
        else
            Log.d(TAG, "微信初始化失败");
        boolean isInstall = false;
        try {
            isInstall = wxAPI.isWXAppInstalled();
            AppSDK.getInstance().getSdkConfig().isWeChatInstalled = isInstall;
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        }
    }

    @Override
    public void registerAction() {
        // onAction has a case for each wx- name below and onNativeAction one for each native-
        // name. The reply names native-reply-we-entry-getcode, native-reply-we-entry-share and
        // native-wechat-pay-result are registered too, so the answers to pending requests come
        // back through onNativeAction.
        WechatActionResponse instance = WechatActionResponse.getInstance();
        ActionCenter.getInstance().addAction("wx-init", instance);
        ActionCenter.getInstance().addAction("wx-isinstalled", instance);
        ActionCenter.getInstance().addAction("wx-jump-miniprogram", instance);
        ActionCenter.getInstance().addAction("wx-share-text", instance);
        ActionCenter.getInstance().addAction("native-game-init", instance);

        // 微信登录
        ActionCenter.getInstance().addAction("native-wx-getcode", instance);
        // 微信分享图片
        ActionCenter.getInstance().addAction("native-wx-share-img", instance);
        // 微信分享图片2
        ActionCenter.getInstance().addAction("native-wx-share-img-by-path", instance);
        // 微信登录回复
        ActionCenter.getInstance().addAction("native-reply-we-entry-getcode", instance);
        // 微信分享回复
        ActionCenter.getInstance().addAction("native-reply-we-entry-share", instance);
        // 微信支付
        ActionCenter.getInstance().addAction("native-wechat-pay-req", instance);
        // 微信是否支持请求
        ActionCenter.getInstance().addAction("native-wechat-support-req", instance);
        // 微信分享链接
        ActionCenter.getInstance().addAction("native-wx-share-url-req", instance);
        // 微信支付回调
        ActionCenter.getInstance().addAction("native-wechat-pay-result", instance);
        // 微信分享小程序
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-req", instance);
    }

    /**
     * Returns the instance that ActionResponse keeps for this class. When that lookup throws, the
     * message is logged and null is returned.
     */
    public static WechatActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(WechatActionResponse.class);
        } catch (Exception e) {
            Log.d(TAG, "error=" + e.getMessage());
            return null;
        }
    }

    @Override
    public void onAction(Action action) {
        // Each case answers synchronously through replyActionSuccess or replyActionError and keeps
        // no pending state. A name without a case is ignored without any reply.
        switch (action.action) {
            case "wx-jump-miniprogram":
                //跳转小程序
                handleWechatJumpMiniProgram(action);
                break;
            case "wx-isinstalled":
                //微信是否安装
                handleWechatIsInstalled(action);
                break;
            case "wx-init":
                handleWechatInit(action);
                break;
            case "wx-share-text":
                handleWechatShareText(action);
                break;

        }

    }

    @Override
    public void onNativeAction(Action action) {
        Log.d(TAG, "Wechat onNativeAction=" + action.action);
        // Request cases either answer an error at once or claim a pending slot. The reply cases
        // match the incoming answer to that slot, send it on and free it.
        switch (action.action) {
            case "native-game-init": {
                //游戏SDK启动，启动微信
                initWechat(action);
                break;
            }
            case "native-wx-getcode": {
                //微信登录

                if (getCodeAction != null) {
                    replyActionErrorToNative("native-reply-wx-getcode", action.getTag(), 10070, StrUtils.getString(10070));
                } else {
                    // The flag is cleared here and set again by handleWechatGetCode only just
                    // before sending. A request that fails the API or install check therefore
                    // never arms the resume timeout.
                    isGetCodeRequested = false;
                    getCodeAction = action;
                    handleWechatGetCode(action);
                }
                return;
            }

            case "native-wx-share-img": {
                //微信分享

                if (shareAction != null) {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10070, StrUtils.getString(10070));
                } else {
                    // The slot is claimed before the permission check so that
                    // onRequestPermissionsResult can find this request and either resume it or
                    // fail it.
                    shareAction = action;
                    if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        handleWechatShareImage(action);
                    } else {
                        //申请权限之后再执行
                        ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10011);
                    }
                }
                return;
            }
            case "native-wx-share-img-by-path": {
                //微信分享

                if (shareAction != null) {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10070, StrUtils.getString(10070));
                } else {
                    // Same flow as native-wx-share-img, except that the image is read from a file
                    // path instead of from a bitmap or base64 data.
                    shareAction = action;
                    if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        handleWechatShareImageByPath(action);
                    } else {
                        //申请权限之后再执行
                        ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10011);
                    }
                }
                return;
            }
            case "native-reply-we-entry-share": {
                //微信分享回调
                Log.d(TAG, "NATIVE_WE_ENTRY_REPLY_SHARE");
                // An answer with no pending share is dropped without a reply, but isShareRequested
                // is still cleared below.
                if (shareAction != null) {
                    Log.d(TAG, "shareAction=" + shareAction.action);
                    // The reply name depends on which share request is pending; every branch
                    // answers under the original request's tag.
                    action.setTag(shareAction.getTag());
                    // For example, a pending native-wx-share-url-req makes the incoming action go
                    // out as native-wx-share-url-reply, while both image shares fall to the
                    // default and go out as native-reply-wx-share. In every case the incoming
                    // action's own extra is forwarded unchanged.
                    switch (shareAction.action) {
                        case "native-wx-share-url-req": {
                            action.action = "native-wx-share-url-reply";
                            Log.d(TAG, "replyAction=native-wx-share-url-reply");
                            replyActionToNative(action);
                            if (handler != null) {
                                // Removing the timeout keeps cancelRunnable from answering this
                                // share a second time, this time as a success.
                                handler.removeCallbacks(cancelRunnable);
                            }
                            break;
                        }
                        case "native-wx-share-miniprogram-req": {
                            action.action = "native-wx-share-miniprogram-reply";
                            Log.d(TAG, "replyAction=native-wx-share-miniprogram-reply");
                            replyActionToNative(action);
                            if (handler != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                            break;
                        }
                        default: {
                            action.action = "native-reply-wx-share";
                            Log.d(TAG, "replyAction=native-reply-wx-share");
                            Log.d(TAG, Utils.objectToJson(action));
                            replyActionToNative(action);
                            if (handler != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                            break;
                        }
                    }
                    shareAction = null;
                }
                isShareRequested = false;
                break;
            }
            case "native-reply-we-entry-getcode": {
                //web回调 获取授权code
                if (getCodeAction != null) {
                    action.setTag(getCodeAction.getTag());
                    action.action = "native-reply-wx-getcode";
                    replyActionToNative(action);

                    if (handler != null) {
                        handler.removeCallbacks(cancelRunnable);
                    }

                    getCodeAction = null;
                }
                isGetCodeRequested = false;
                break;
            }
            case "native-wechat-pay-req": {
                //微信支付
                if (payAction != null) {
                    replyActionErrorToNative("native-wechat-pay-reply",
                            action.getTag(),
                            10070,
                            StrUtils.getString(10070));
                } else {
                    payAction = action;
                    handleWechatPay(action);
                }
                break;
            }
            case "native-wechat-pay-result": {
                //微信支付回调
                if (payAction != null) {
                    action.action = "native-wechat-pay-reply";
                    action.setTag(payAction.getTag());
                    replyActionToNative(action);
                }
                isPayRequested = false;
                payAction = null;
                break;
            }

            case "native-wechat-support-req": {
                //微信是否支持
                replyActionNativeSuccess("native-wechat-support-reply", 0);
                break;
            }
            case "native-wx-share-url-req": {
                // 微信分享url
                handleWechatShareUrl(action);
                break;
            }
            case "native-wx-share-miniprogram-req": {
                handleWechatShareMiniProgram(action);
                break;
            }

        }
    }

    /**
     * Unlike the url share, this checks the API and the installation before claiming the share
     * slot, so these two failures leave any pending share untouched.
     */
    private void handleWechatShareMiniProgram(final Action action) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply",
                    action.getTag(),
                    10009,
                    StrUtils.getString(10009));
            return;
        }
        if (!wxAPI.isWXAppInstalled()) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply",
                    action.getTag(),
                    10011,
                    StrUtils.getString(10011));
            return;
        }
        if (shareAction != null) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply", action.getTag(), 10070, StrUtils.getString(10070));
            return;
        }
        shareAction = action;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            wechatShareMiniProgram(action);
        } else {
            //部分权限未申请，先要申请权限
            //申请权限之后再执行
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10011);
        }
    }

    /**
     * Reads the card from extra and sends it to a chat session. The scene is fixed to
     * WXSceneSession here, while the url and image shares take their scene from extra.
     */
    private void wechatShareMiniProgram(Action action) {
        Map<String, Object> info = action.extra;
        Log.d(TAG, "data=" + Utils.objectToJson(action));
        String userName = SafeMap.transformTo(info, "userName", null);
        String path = SafeMap.transformTo(info, "miniPath", null);
        String webpageUrl = SafeMap.transformTo(info, "webpageUrl", null);
        // Without a miniprogramType value, the release type is used.
        int miniprogramType = SafeMap.transformTo(info, "miniprogramType", WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE);
        String title = SafeMap.transformTo(info, "title", null);
        String from = SafeMap.transformTo(info, "from", null);
        String imagePath = SafeMap.transformTo(info, "imagePath", null);
        String description = SafeMap.transformTo(info, "description", null);
        int disableForward = SafeMap.transformTo(info, "disableForward", 0);
        // withShareTicket arrives as a number: 0 or a missing key gives false, and any other value
        // gives true.
        boolean withShareTicket = SafeMap.transformTo(info, "withShareTicket", 0) != 0;
        // The flag is set before the thumbnail is read. The thumbnail failure below clears only
        // shareAction, so a later cancelRunnable finds the flag set but no action, and only clears
        // the flag.
        isShareRequested = true;

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        miniProgramObj.miniprogramType = miniprogramType;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        miniProgramObj.disableforward = disableForward;
        miniProgramObj.withShareTicket = withShareTicket;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        msg.title = title;
        msg.description = description;
        Log.d(TAG, "分享的图片路径=" + imagePath);
        // A missing or unreadable thumbnail ends the share with 10105; the card is never sent
        // without thumbData.
        byte[] thumbData = Utils.extractThumbBytes(imagePath);
        if (thumbData != null) {
            Log.d(TAG, "分享的图片数据大小=" + thumbData.length);
            msg.thumbData = thumbData;
        } else {
            Log.d(TAG, "分享的图片数据为空");
            replyActionErrorToNative("native-wx-share-miniprogram-reply",
                    action.getTag(),
                    10105,
                    StrUtils.getString(10105));
            shareAction = null;
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the prefix followed by the current time in milliseconds.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        // Only a refused send is answered here. An accepted one waits for
        // native-reply-we-entry-share or for cancelRunnable.
        if (!wxAPI.sendReq(req)) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply",
                    action.getTag(),
                    10040,
                    StrUtils.getString(10040));
            shareAction = null;
        }
    }

    /**
     * Claims the share slot first, then either shares at once or waits for the permission result.
     * The API and install checks happen inside wechatShareUrl, which frees the slot when they
     * fail.
     */
    private void handleWechatShareUrl(Action action) {
        if (shareAction != null) {
            replyActionErrorToNative("native-wx-share-url-reply", action.getTag(), 10070, StrUtils.getString(10070));
            return;
        }
        shareAction = action;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            wechatShareUrl(action);
        } else {
            //部分权限未申请，先要申请权限
            //申请权限之后再执行
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10011);
        }
    }

    /**
     * Builds a webpage card with title, description and a thumbnail, and sends it to the scene
     * given in extra.
     */
    private void wechatShareUrl(Action action) {
        Log.d(TAG, "wechatShareUrl");
        if (wxAPI == null) {
            Log.d(TAG, "wechatShareUrl wxAPI is null");
            replyActionErrorToNative("native-wx-share-url-reply", action.getTag(), 10009, StrUtils.getString(10009));
            shareAction = null;
            return;
        }
        try {
            if (!wxAPI.isWXAppInstalled()) {
                Log.d(TAG, "wechatShareUrl wechat is not install");
                replyActionErrorToNative("native-wx-share-url-reply", action.getTag(), 10011, StrUtils.getString(10011));
                shareAction = null;
                return;
            }
            isShareRequested = true;
            Map<String, Object> extra = action.extra;
            // Missing strings default to empty, and the scene defaults to a chat session.
            String webpageUrl = SafeMap.transformTo(extra, "url", "");
            String title = SafeMap.transformTo(extra, "title", "");
            String desc = SafeMap.transformTo(extra, "desc", "");
            String from = SafeMap.transformTo(extra, "from", "");
            int scene = SafeMap.transformTo(extra, "scene", SendMessageToWX.Req.WXSceneSession);
            String imgPath = SafeMap.transformTo(extra, "imagePath", "");

            Bitmap bmp = null;
            // A non-empty imagePath takes precedence over an in-memory bitmap. If the path is set
            // but decodeFile returns null, the bitmap extra is not tried and the share fails with
            // 10035.
            if (imgPath != null && (imgPath.length()>0)) {
                Log.d(TAG, "imagePath != null");
                bmp = BitmapFactory.decodeFile(imgPath);
            } else {
                Object bitmapObj = extra.get("bitmap");
                if (bitmapObj instanceof Bitmap) {
                    Log.d(TAG, "getBitmap");
                    bmp = (Bitmap) bitmapObj;
                }
            }

            if (bmp == null || bmp.isRecycled()) {
                Log.d(TAG, "Bitmap is null");
                replyActionErrorToNative("native-wx-share-url-reply", action.getTag(), 10035, StrUtils.getString(10035));
                shareAction = null;
                return;
            }

            Bitmap thumbBmp = null;
            if (!bmp.isRecycled()) {
                // The thumbnail is always scaled to exactly 150 by 150, so a non-square image is
                // stretched rather than cropped.
                thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
            } else {
                Log.d(TAG, "bmp is recycled");
            }

            if (thumbBmp != null) {
                Log.d(TAG, "wechatShareUrl thumbBmp is create");

                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = webpageUrl;

                WXMediaMessage wxMediaMessage = new WXMediaMessage(webpageObject);
                wxMediaMessage.title = title;
                wxMediaMessage.description = desc;
                wxMediaMessage.thumbData = Utils.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = wxMediaMessage;
                req.scene = scene;
                boolean result = wxAPI.sendReq(req);
                // A refused send is answered with 10036 and frees the slot. An accepted one waits
                // for the share reply.
                if (!result) {
                    Log.d(TAG, "wechatShareUrl result is false");
                    replyActionErrorToNative("native-wx-share-url-reply", action.getTag(), 10036, StrUtils.getString(10036));
                    shareAction = null;
                }
            }

        } catch (Exception ex) {
            // Any exception thrown in the try block, including one from decoding or scaling, ends
            // the share with 10036 and frees the slot.
            Log.d(TAG, "wechatShareUrl error");
            replyActionErrorToNative("native-wx-share-url-reply", action.getTag(), 10036, StrUtils.getString(10036));
            shareAction = null;
        }

    }

    /**
     * Shares the file named by extra imagePath through WechatShare, with scene, app id and from.
     * Only a false result is answered here; a successful send waits for the share reply.
     */
    private void handleWechatShareImageByPath(Action action) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10009, StrUtils.getString(10009));
            shareAction = null;
            return;
        }
        try {
            if (!wxAPI.isWXAppInstalled()) {
                replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10011, StrUtils.getString(10011));
                shareAction = null;
                return;
            }
            isShareRequested = true;
            Map<String, Object> extra = action.extra;
            // A missing imagePath becomes an empty path, which fails the exists check below and
            // gives 10042.
            String filePath = SafeMap.transformTo(extra, "imagePath", "");
            File imgFile = new File(filePath);
            int scene = SafeMap.transformTo(extra, "scene", SendMessageToWX.Req.WXSceneSession);
            String from = SafeMap.transformTo(extra, "from", "");
            if (!imgFile.exists()) {
                replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10042, StrUtils.getString(10042));
                shareAction = null;
                return;
            }

            WechatShare wxShare = new WechatShare(wxAPI);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            boolean result = wxShare.shareImage(bitmap, scene, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, from);
            if (!result) {
                replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10036, StrUtils.getString(10036));
                shareAction = null;
            }
            // The decoded bitmap is recycled after the call, whether or not the send succeeded.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception ex) {
            replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10036, StrUtils.getString(10036));
            shareAction = null;
        }
    }

    /**
     * Takes the image from a Bitmap in extra bitmap or, only when that key is absent, from extra
     * imgBase64 decoded with NO_WRAP. A bitmap key holding something other than a Bitmap gives
     * 10035 without trying imgBase64.
     */
    private void handleWechatShareImage(Action action) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10009, StrUtils.getString(10009));
            shareAction = null;
            return;
        }
        try {
            if (!wxAPI.isWXAppInstalled()) {
                replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10011, StrUtils.getString(10011));
                shareAction = null;
                return;
            }
            isShareRequested = true;
            Map<String, Object> extra = action.extra;
            Object bitmapObj = extra.get("bitmap");
            Bitmap bitmap = null;
            if (bitmapObj == null) {
                Object base64Data = extra.get("imgBase64");
                if (base64Data instanceof String) {
                    String base64String = (String) base64Data;
                    if (!TextUtils.isEmpty(base64String)) {
                        byte[] imageBytes = Base64.decode(base64String, Base64.NO_WRAP);
                        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    }
                }
            } else if (bitmapObj instanceof Bitmap){
                bitmap = (Bitmap) bitmapObj;
            }
            if (bitmap == null) {
                replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10035, StrUtils.getString(10035));
                shareAction = null;
                return;
            }
            int scene = SafeMap.transformTo(extra, "scene", SendMessageToWX.Req.WXSceneSession);
            String from = SafeMap.transformTo(extra, "from", "");
            WechatShare wxShare = new WechatShare(wxAPI);
            boolean result = wxShare.shareImage(bitmap, scene, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, from);
            if (!result) {
                replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10036, StrUtils.getString(10036));
                shareAction = null;
            }
            // The bitmap is recycled after sharing even when the caller passed it in through
            // extra, so the caller must not use that Bitmap afterwards.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception ex) {
            replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10036, StrUtils.getString(10036));
            shareAction = null;
        }
    }

    /**
     * Sends an authorization request with scope snsapi_userinfo. Only a failed send or an
     * exception is answered here, with 10014. The code itself arrives later as
     * native-reply-we-entry-getcode.
     */
    private void handleWechatGetCode(Action action) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-reply-wx-getcode", action.getTag(), 10009, StrUtils.getString(10009));
            getCodeAction = null;
            return;
        }
        try {
            if (!wxAPI.isWXAppInstalled()) {
                replyActionErrorToNative("native-reply-wx-getcode", action.getTag(), 10011, StrUtils.getString(10011));
                getCodeAction = null;
                return;
            }
            isGetCodeRequested = true;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "example";

            Log.d(TAG, "CheckWechat 发送请求");
            //调用微信api 发起请求
            boolean result = wxAPI.sendReq(req);
            Log.d(TAG, "CheckWechat 发送请求完毕");
            if (!result) {
                replyActionErrorToNative("native-reply-wx-getcode", action.getTag(), 10014, StrUtils.getString(10014));
                getCodeAction = null;
            }
        } catch (Exception ex) {
            replyActionErrorToNative("native-reply-wx-getcode", action.getTag(), 10014, StrUtils.getString(10014));
            getCodeAction = null;
        }
    }

    /**
     * Every failure path here clears both payAction and isPayRequested. A successful send leaves
     * them set for native-wechat-pay-result to clear.
     */
    private void handleWechatPay(Action action) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-wechat-pay-reply", action.getTag(), 10009, StrUtils.getString(10009));
            payAction = null;
            isPayRequested = false;
            return;
        }
        try {
            if (!wxAPI.isWXAppInstalled()) {
                replyActionErrorToNative("native-wechat-pay-reply", action.getTag(), 10011, StrUtils.getString(10011));
                payAction = null;
                isPayRequested = false;
                return;
            }
            isPayRequested = true;

            Map<String, Object> extra = action.extra;
            final PayReq req = new PayReq();
            // Each field comes from its extra key: app_id, partnerId, prepayId, nonce_str,
            // timestamp, package and sign. Absent keys leave the field null.
            req.appId = SafeMap.transformTo(extra, "app_id", null);
            req.partnerId = SafeMap.transformTo(extra, "partnerId", null);
            req.prepayId = SafeMap.transformTo(extra, "prepayId", null);
            req.nonceStr = SafeMap.transformTo(extra, "nonce_str", null);
            req.timeStamp = SafeMap.transformTo(extra, "timestamp", null);
            req.packageValue = SafeMap.transformTo(extra, "package", null);
            req.sign = SafeMap.transformTo(extra, "sign", null);
            req.extData = "app data";
            boolean result = wxAPI.sendReq(req);
            if (!result) {
                replyActionErrorToNative("native-wechat-pay-reply", action.getTag(), 10013,
                        StrUtils.getString(10013));
                isPayRequested = false;
                payAction = null;
            }
        } catch (Exception ex) {
            replyActionErrorToNative("native-wechat-pay-reply",
                    action.getTag(),
                    10013,
                    StrUtils.getString(10013));
            isPayRequested = false;
            payAction = null;
        }
    }

    /**
     * Answers at once: success reflects only the boolean that sendReq returns, and no pending
     * state is kept.
     */
    private void handleWechatJumpMiniProgram(Action action) {
        if (wxAPI == null) {
            replyActionError("wx-jump-miniprogram", action.getTag(), 10009, StrUtils.getString(10009));
            return;
        }
        try {
            if (!wxAPI.isWXAppInstalled()) {
                replyActionError("wx-jump-miniprogram", action.getTag(), 10011, StrUtils.getString(10011));
                return;
            }

            Map<String, Object> extra = action.extra;
            String wechatID = SafeMap.transformTo(extra, "wechatID", null);
            String openPath = SafeMap.transformTo(extra, "path", null); // 可选项
            // The type is read as a Number and narrowed with intValue, defaulting to the release
            // type. The path may stay null.
            Number type = SafeMap.transformTo(extra, "type", WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE); // 可选项
            String from = SafeMap.transformTo(extra, "from", null); // 可选项

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = wechatID; // 填小程序原始 ID
            req.path = openPath;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = type.intValue();// 可选打开 开发版，体验版和正式版
            boolean ret = wxAPI.sendReq(req);
            if (ret)
                replyActionSuccess("wx-jump-miniprogram", action.getTag());
            else
                replyActionError("wx-jump-miniprogram", action.getTag(), 10012, StrUtils.getString(10012));
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
            replyActionError("wx-jump-miniprogram", action.getTag(), 10012, StrUtils.getString(10012));
        }
    }

    /**
     * Shares the extra "text" to the extra "scene" and answers at once from sendReq.
     */
    private void handleWechatShareText(Action action) {
        if (wxAPI == null) {
            replyActionError("wx-share-text", action.getTag(), 10009, StrUtils.getString(10009));
            return;
        }
        if (!wxAPI.isWXAppInstalled()) {
            replyActionError("wx-share-text", action.getTag(), 10011, StrUtils.getString(10011));
            return;
        }
        String text = SafeMap.transformTo(action.extra, "text", "");
        WXTextObject textObject = new WXTextObject(text);
        WXMediaMessage msg = new WXMediaMessage(textObject);
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "text" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SafeMap.transformTo(action.extra, "scene", SendMessageToWX.Req.WXSceneSession);
        if (wxAPI.sendReq(req))
            replyActionSuccess("wx-share-text", action.getTag());
        else
            replyActionError("wx-share-text", action.getTag(), 10036, StrUtils.getString(10036));
    }

    /**
     * The reply carries extra isInstalled. A missing API gives 10009, and an exception from the
     * check gives 10010.
     */
    private void handleWechatIsInstalled(Action action) {
        if (wxAPI == null) {
            replyActionError("wx-isinstalled", action.getTag(), 10009, StrUtils.getString(10009));
            return;
        }
        try {
            boolean isInstall = wxAPI.isWXAppInstalled();
            Map<String, Object> extra = new HashMap<>();
            extra.put("isInstalled", isInstall);
            replyActionSuccess("wx-isinstalled", action.getTag(), extra);
        } catch (Exception ex) {
            replyActionError("wx-isinstalled", action.getTag(), 10010, StrUtils.getString(10010));
        }
    }


    /**
     * A wxAPI created by native-game-init also counts as existing, so a wx-init after it registers
     * nothing and simply answers success. A failed registration answers 10009.
     */
    private void handleWechatInit(Action action) {

        // The action's appID is used when given; otherwise the configured id is used, which may
        // itself be null.
        String appId = SafeMap.transformTo(action.extra, "appID", AppSDK.getInstance().getAppSDKConfig().WeChatAppID);
        // The app id from this action fills in the config only when none is set yet. It is also
        // what gets registered below; an action without one registers the configured id.
        if (appId != null && AppSDK.getInstance().getAppSDKConfig().WeChatAppID == null)
            AppSDK.getInstance().getAppSDKConfig().WeChatAppID = appId;
        Log.d("handleWechatInit | WchatAppId = " + appId);
        // Only the first call creates and registers the API. Later calls answer success and stop
        // here, whatever app id they carry.
        if (wxAPI != null) {
            replyActionSuccess("wx-init", action.getTag());
            return;
        }

        wxAPI = WXAPIFactory.createWXAPI(AppSDK.getInstance().getActContext(), null, false);

        if (wxAPI.registerApp(appId)) {
            Log.d("注册微信AppId成功");
            replyActionSuccess("wx-init", action.getTag());
        } else {
            Log.e("注册微信AppId失败");
            replyActionError("wx-init", action.getTag(), 10009, StrUtils.getString(10009));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        //需要权限有：读写SD卡
        if (requestCode == 10011) {
            // Only request code 10011, the one every share path uses, is handled. Only the first
            // grant result is checked, which is READ_EXTERNAL_STORAGE in the arrays requested
            // here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                /**
                 * 申请权限成功走的逻辑
                 */
                if (shareAction != null) {
                    // On a grant, the held share re-enters the step it would have taken had
                    // permission already been present, keeping shareAction as its slot.
                    switch (shareAction.action) {
                        case "native-wx-share-img": {
                            handleWechatShareImage(shareAction);
                            break;
                        }
                        case "native-wx-share-img-by-path": {
                            handleWechatShareImageByPath(shareAction);
                            break;
                        }
                        case "native-wx-share-url-req": {
                            wechatShareUrl(shareAction);
                            break;
                        }
                        case "native-wx-share-miniprogram-req": {
                            wechatShareMiniProgram(shareAction);
                            break;
                        }
                    }
                }
            } else {
                /**
                 * 申请权限失败走的逻辑
                 */
                if (shareAction != null) {
                    // On a denial, the held share is answered with 10043 under the reply name of
                    // its kind, and the slot is freed.
                    switch (shareAction.action) {
                        case "native-wx-share-img-by-path":
                        case "native-wx-share-img": {
                            replyActionErrorToNative("native-reply-wx-share", shareAction.getTag(),
                                    10043,
                                    StrUtils.getString(10043));
                            break;
                        }
                        case "native-wx-share-url-req": {
                            replyActionErrorToNative("native-wx-share-url-reply", shareAction.getTag(),
                                    10043,
                                    StrUtils.getString(10043));
                            break;
                        }
                        case "native-wx-share-miniprogram-req": {
                            replyActionErrorToNative("native-wx-share-miniprogram-reply", shareAction.getTag(),
                                    10043,
                                    StrUtils.getString(10043));
                            break;
                        }
                        default: {
                            replyActionErrorToNative("native-reply-wx-share", shareAction.getTag(),
                                    10043,
                                    StrUtils.getString(10043));
                            break;
                        }
                    }
                    shareAction = null;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "wechat resume");
        // Resuming with any request flag set arms an 8000 ms timeout. Each such resume posts
        // another copy, and the share and login replies remove every queued copy.
        if (isGetCodeRequested || isPayRequested || isShareRequested) {
            if (handler != null) {
                Log.d(TAG, "wechat cancelRunnable");
                handler.postDelayed(cancelRunnable, 8000);
            }
        } else {
            Log.d(TAG, "return");
        }

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so this callback never consumes a key event.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
