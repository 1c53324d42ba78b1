// Stand-in for the ad SDK (not served by any registry): plain local behaviour so the project's code runs.
package com.anythink.b.b;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

// Reward video ad: a() loads, b() is ready, a(Activity) shows.
public class a {
    private final String placementId;
    private c listener;
    private Map<String, Object> localExtra;
    private boolean ready;

    public a(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public boolean b() {
        return ready;
    }

    public void a() {
        final c l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                l.onRewardedVideoAdFailed(new AdError(4001, "广告位ID为空"));
            } else {
                ready = true;
                l.onRewardedVideoAdLoaded();
            }
        });
    }

    public void a(Activity activity) {
        ready = false;
        final c l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            ATAdInfo info = new ATAdInfo();
            l.onRewardedVideoAdPlayStart(info);
            l.onReward(info);
            l.onRewardedVideoAdPlayEnd(info);
            l.onRewardedVideoAdClosed(info);
        });
    }
}
