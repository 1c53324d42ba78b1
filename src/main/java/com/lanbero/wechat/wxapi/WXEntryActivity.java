/*
 * Receives WeChat OpenSDK callbacks and turns them into native replies through
 * WechatActionResponse. onCreate and onNewIntent pass the launching intent to IWXAPI.handleIntent,
 * which calls back onReq or onResp. onResp maps the response type and error code to a reply name,
 * an error number and a message, then finishes the activity. A successful login sends the auth
 * code with tp app-we, and share results go out under native-reply-we-entry-share.
 */
package com.lanbero.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.wechat.WechatActionResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private static final String TAG = "WXEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is built with the configured WeChat app ID and must exist before
        // onNewIntent uses it; errors from handleIntent here are only printed.
        api = WXAPIFactory.createWXAPI(this, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, false);
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Every reply below is sent with tag 0. For an auth response, success passes the code on;
        // ERR_BAN becomes error 10045 and any other failure 10020, each with its StrUtils message,
        // and the failure is also logged under a label from getLoginResult.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp sendResp = (SendAuth.Resp) resp;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", sendResp.code);
                map.put("tp", "app-we");
                WechatActionResponse.getInstance().replyActionToNative("native-reply-we-entry-getcode", 0, map);
            } else {
                if (resp.errCode == BaseResp.ErrCode.ERR_BAN){
                    WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-getcode",0,10045,StrUtils.getString(10045));
                } else {
                    WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-getcode", 0, 10020, StrUtils.getString(10020));
                }
                HTLogUtils.htlogLoginFail("wechat",getLoginResult(resp.errCode), WechatActionResponse.getInstance());
            }

        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            Log.d(TAG, "resp.errCode =" + resp.errCode);
            // Share results map user cancel to 10037, send failure to 10039, auth denial to 10038
            // and any other non-OK code to 10041; OK sends a success reply with no data.
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//用户点击取消并返回
                WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-share", 0, 10037, StrUtils.getString(10037));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {//发送失败
                WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-share", 0, 10039, StrUtils.getString(10039));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {//授权失败
                WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-share", 0, 10038, StrUtils.getString(10038));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {//成功
                WechatActionResponse.getInstance().replyActionNativeSuccess("native-reply-we-entry-share", 0, null);
            } else {//其他错误
                WechatActionResponse.getInstance().replyActionErrorToNative("native-reply-we-entry-share", 0, 10041, StrUtils.getString(10041));
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Mini-program launch results are only logged; nothing is sent to native.
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            Log.d(TAG, "launchMiniProResp" + extraData);
        }
        // Reached after every response type, so the activity closes once each callback handled
        // here returns.
        finish();
    }

    /**
     * Turns a WeChat error code into a log label, for example ERR_AUTH_DENIED gives AUTH_DENIED; a
     * code not listed gives an empty string.
     */
    private String getLoginResult(int errCode) {
        if (errCode == BaseResp.ErrCode.ERR_OK){
            return "OK";
        }else if (errCode == BaseResp.ErrCode.ERR_COMM){
            return "COMM";
        }else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
            return "USER_CANCEL";
        }else if (errCode == BaseResp.ErrCode.ERR_SENT_FAILED){
            return "SENT_FAILED";
        }else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED){
            return "AUTH_DENIED";
        }else if (errCode == BaseResp.ErrCode.ERR_UNSUPPORT){
            return "UNSUPPORTED";
        }else if (errCode == BaseResp.ErrCode.ERR_BAN){
            return "BAN";
        }
        return "";
    }
}
