package com.lanbero.wechat;

import android.graphics.Bitmap;

import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Sends an image message to WeChat; the result comes back through WXEntryActivity.
 */
public class WechatShare {
    private final IWXAPI wxAPI;

    public WechatShare(IWXAPI wxAPI) {
        this.wxAPI = wxAPI;
    }

    /**
     * bmp stays usable: the caller recycles it. The 100x100 JPEG thumbnail stays under WeChat's
     * 64 KB thumbData limit. Returns what sendReq returns.
     */
    public boolean shareImage(Bitmap bmp, int scene, String appId, String from) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bmp));
        msg.thumbData = Utils.bmpToByteArray(Bitmap.createScaledBitmap(bmp, 100, 100, true), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        return wxAPI.sendReq(req);
    }
}
