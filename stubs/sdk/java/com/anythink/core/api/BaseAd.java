// Stand-in for the ad SDK (not served by any registry): the load / ready / show shape its interstitial and reward video ads share.
package com.anythink.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

// The answers of load and show are posted on the main looper.
public abstract class BaseAd {
    private final String placementId;
    private Map<String, Object> localExtra;
    private boolean ready;

    protected BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * No ad is fetched: any non-empty placement id counts as loaded, unlike the SDK's network
     * request.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                loadFailed(new AdError(4001, "广告位ID为空"));
            } else {
                ready = true;
                loaded();
            }
        });
    }

    public void show(Activity activity) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> shown(new ATAdInfo()));
    }

    protected abstract void loaded();

    protected abstract void loadFailed(AdError error);

    protected abstract void shown(ATAdInfo info);
}
