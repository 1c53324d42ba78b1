/*
 * Holds the game's share content as a loose map. requestShareData sends a GET through EasyHttp
 * tied to the SDK's Activity. On the main thread, a reply with errCode 0 replaces the map, while
 * any other reply or a failure is logged and keeps the old one. The optional listener then gets
 * the same reply or exception.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.ShareConfigApi;

import java.util.Map;

/**
 * The game's share content (title, desc, url), loaded from the host server.
 */
public class ShareConfig {
    private static final String TAG = "ShareConfig";
    /**
     * Null until the first reply with errCode 0; values are Gson's generic types, such as strings,
     * doubles and nested maps.
     */
    private Map<String, Object> shareData = null;

    public Map<String, Object> getShareData() {
        return shareData;
    }

    /**
     * Keeps the share content on errCode 0; the listener, when given, gets the reply as well.
     */
    public void requestShareData(final OnHttpListener listener) {
        // If the Activity is destroyed before the reply arrives, the callback is dropped and the
        // listener never hears back.
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new ShareConfigApi())
                .request(new OnHttpListener<HttpData<Map<String, Object>>>() {
                    @Override
                    public void onSucceed(HttpData<Map<String, Object>> data) {
                        if (data.getMeta().getErrCode() == 0) {
                            shareData = data.getData();
                        } else {
                            Log.e(TAG, "分享配置获取失败: " + data.getMeta().getMessage());
                        }
                        if (listener != null)
                            listener.onSucceed(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "分享配置获取失败: " + e.getMessage());
                        if (listener != null)
                            listener.onFail(e);
                    }
                });
    }
}
