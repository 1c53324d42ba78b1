/*
 * Holds the ad placements keyed by placement id. requestAdConfig sends a GET through EasyHttp tied
 * to the SDK's Activity. On the main thread, a reply with errCode 0 replaces the map, while any
 * other reply or a failure is logged and leaves the old map. The optional listener is then told
 * the same outcome.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.AdConfigApi;

import java.util.Map;

/**
 * The game's ad placements (placementId -> AdData), loaded from the host server.
 */
public class AdConfig {
    private static final String TAG = "AdConfig";
    /**
     * Stays null until the first reply with errCode 0.
     */
    private Map<String, AdData> adDataMap = null;

    public Map<String, AdData> getAdDataMap() {
        return adDataMap;
    }

    /**
     * Keeps the placements on errCode 0; the listener, when given, gets the reply as well.
     */
    public void requestAdConfig(final OnHttpListener listener) {
        // If the Activity is destroyed before the reply arrives, neither callback runs and the
        // listener is never called.
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).api(new AdConfigApi())
                .request(new OnHttpListener<HttpData<Map<String, AdData>>>() {
                    @Override
                    public void onSucceed(HttpData<Map<String, AdData>> data) {
                        if (data.getMeta().getErrCode() == 0) {
                            adDataMap = data.getData();
                        } else {
                            Log.e(TAG, "广告配置获取失败: " + data.getMeta().getMessage());
                        }
                        // On errCode 0 the map is already stored when the listener runs, so the
                        // listener can read getAdDataMap.
                        if (listener != null)
                            listener.onSucceed(data);
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, "广告配置获取失败: " + e.getMessage());
                        if (listener != null)
                            listener.onFail(e);
                    }
                });
    }
}
