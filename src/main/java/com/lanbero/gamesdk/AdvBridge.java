/*
 * Routes ad requests from the game's JS side to the TopOn SDK and sends each result back through
 * SDKBridge.callJS as an Action whose extra map holds callbackName, placementId, errCode and
 * sometimes errMsg. preloadAd and showAd look up the placement's configured ad type and hand off
 * to a per-type Action handler. Each handler resolves the TopOn ad id and calls an Activity-level
 * helper that owns the SDK object. Loaded interstitial and rewarded objects are kept in a static
 * cache keyed by ad id, so a show only does anything after a preload has stored one. The banner is
 * instead one static view attached to the window's decor view. initAdvTopon initialises the SDK,
 * clears the cache and requests the ad config whose data map the type and id lookups read.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, so the process has one banner, one banner listener and one object cache,
 * shared by every caller. The Action handlers fetch the Activity from
 * AppSDK.getInstance().getActContext() on each call rather than keeping one.
 */
public class AdvBridge {
    private final static String TAG = "AdvBridge";
    /**
     * Maps a TopOn ad id, not a placementId, to an ATInterstitial or ATRewardVideoAd, and readers
     * cast the value to the type they expect. Only the two preload helpers write entries, once a
     * load succeeds or the new object reports ready. cleanCacheAdv and initAdvTopon drop all
     * entries at once. Nothing removes an entry after a show, so the same object is reused, and
     * load() runs on it again if it is no longer ready.
     */
    private static final HashMap<String, Object> cacheAdvView = new HashMap<>();
    /**
     * Shared extras passed to each ad object through setLocalExtra before it loads or shows. This
     * stays null until one of the three setters runs, and nothing resets it afterwards. Because
     * this one map is what gets passed, later setter calls change what the next ad object is
     * given.
     */
    private static HashMap<String, Object> localExtra = null;

    /**
     * Anchor used in the banner's layout params, set in showBannerAd from the requested top
     * offset. It starts at -1 and keeps its last value across calls, so a request without a top
     * reuses whichever side an earlier request chose.
     */
    private static int gravity = -1;
    /**
     * Listener of the current banner, replaced each time showBannerAd creates a view. It captures
     * that call's placementId and request Action for its JS replies.
     */
    public static ATBannerListener listener = null;
    /**
     * The one banner view for the whole app, whatever the placement. showBannerAd creates it and
     * onBannerFailed sets it back to null. hideBannerAd only detaches it, so a later showBannerAd
     * re-attaches this same view instead of loading another.
     */
    public static ATBannerView bannerView = null;

    /**
     * Creates localExtra on first use and stores userId under user_id. A null userId leaves any
     * earlier value in place. Ad objects receive the value through localExtra the next time they
     * are set up or shown.
     */
    public static void setUserId(String userId) {
        if(localExtra == null) {
            localExtra = new HashMap<>();
        }
        if(null != userId) {
            localExtra.put("user_id", userId);
        }
    }

    /**
     * Same pattern as setUserId under the key user_custom_data. customData may be any object, and
     * null is ignored.
     */
    public static void setUserCustomData(Object customData) {
        if(localExtra == null) {
            localExtra = new HashMap<>();
        }
        if(null != customData) {
            localExtra.put("user_custom_data", customData);
        }
    }

    /**
     * With no map yet, the passed map itself becomes localExtra, so later setUserId or
     * setUserCustomData calls write into the caller's map. Passing null at that point leaves
     * localExtra null. Once a map exists, extra's entries are merged in, replacing equal keys, and
     * a null extra is ignored.
     */
    public static void setLocalExtra(HashMap<String, Object> extra) {
        if(localExtra == null) {
            localExtra = extra;
        } else {
            if (extra != null)
                localExtra.putAll(extra);
        }
    }

    /**
     * Dispatches a preload by the ad type configured for placementId. banner, reward_video and
     * interstitial go to their preload handlers. app_native and app_interstitial get an onAdLoaded
     * reply at once with no SDK request, and any other non-null type gets no reply. A placement
     * with no type gets onAdFailed with placementId, and a missing placementId gets onAdFailed
     * without it. Example: placement p1 configured as reward_video goes to preloadRewardVideo,
     * which replies later when the SDK loads or fails.
     */
    public static void preloadAd(Action actObj) {
        // placementId is the game-side key. It is turned into an ad type here, and into a TopOn ad
        // id inside the handlers.
        String placementId = SafeMap.transformTo(actObj.extra, "placementId", null);
        if(placementId != null){
            // Null when the ad config, its data map or the placement's AdData is missing, which
            // leads to the onAdFailed reply below.
            String advType = getAdvType(placementId);
            if(advType != null) {
                Log.d(TAG, "预加载广告类型:"+advType);
                if(advType.equals("banner")) {
                    preloadBannerAd(actObj);
                }else if(advType.equals("reward_video")) {
                    preloadRewardVideo(actObj);
                }else if(advType.equals("interstitial")) {
                    preloadInterstitialAd(actObj);
                }
                else if(advType.equals("app_native")) {
                    HashMap<String, Object> map = new HashMap<>();
                    Action act = new Action(actObj.action, actObj.tag, map);
                    map.put("callbackName", "onAdLoaded");
                    map.put("placementId", placementId);
                    // The ActionMeta is stored on the incoming actObj, not on the reply Action
                    // act. The reply gets only its errCode, copied into map; the same pattern
                    // repeats in the branches below.
                    actObj.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                    map.put("errCode", actObj.meta.errCode);

                    SDKBridge.callJS(act);
                }
                else if(advType.equals("app_interstitial")) {
                    HashMap<String, Object> map = new HashMap<>();
                    Action act = new Action(actObj.action, actObj.tag, map);
                    map.put("callbackName", "onAdLoaded");
                    map.put("placementId", placementId);
                    actObj.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                    map.put("errCode", actObj.meta.errCode);

                    SDKBridge.callJS(act);
                }
            }else {
                // Reached when the placement is unknown or has no configured type. errMsg reports
                // an empty ad type, and placementId is still included.
                HashMap<String, Object> map = new HashMap<>();
                Action act = new Action(actObj.action, actObj.tag, map);
                map.put("callbackName", "onAdFailed");
                map.put("errMsg", "广告类型为空");
                map.put("placementId", placementId);
                actObj.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                map.put("errCode", actObj.meta.errCode);
                SDKBridge.callJS(act);
            }
        }else {
            // Reached when the request's extra has no placementId, so this reply carries no
            // placementId key.
            HashMap<String, Object> map = new HashMap<>();
            Action act = new Action(actObj.action, actObj.tag, map);
            map.put("callbackName", "onAdFailed");
            map.put("errMsg", "placementId 为空");
            actObj.meta = new Action.ActionMeta(0, StrUtils.getString(0));
            map.put("errCode", actObj.meta.errCode);
            SDKBridge.callJS(act);
        }
    }

    /**
     * Same dispatch as preloadAd, but to the show handlers. For app_native and app_interstitial
     * the reply is onAdLoaded rather than a show event, and nothing is displayed. Unknown non-null
     * types again get no reply.
     */
    public static void showAd(Action actObj){
        String placementId = SafeMap.transformTo(actObj.extra, "placementId", null);
        if(placementId != null){
            String advType = getAdvType(placementId);
            if(advType != null) {
                Log.d(TAG, "展示广告类型:"+advType);
                if(advType.equals("banner")) {
                    showBannerAd(actObj);
                }else if(advType.equals("reward_video")) {
                    showRewardVideo(actObj);
                }else if(advType.equals("interstitial")) {
                    showInterstitialAd(actObj);
                }else if(advType.equals("app_native")) {
                    HashMap<String, Object> map = new HashMap<>();
                    Action act = new Action(actObj.action, actObj.tag, map);
                    map.put("callbackName", "onAdLoaded");
                    map.put("placementId", placementId);
                    actObj.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                    map.put("errCode", actObj.meta.errCode);

                    SDKBridge.callJS(act);
                }
                else if(advType.equals("app_interstitial")) {
                    HashMap<String, Object> map = new HashMap<>();
                    Action act = new Action(actObj.action, actObj.tag, map);
                    map.put("callbackName", "onAdLoaded");
                    map.put("placementId", placementId);
                    actObj.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                    map.put("errCode", actObj.meta.errCode);

                    SDKBridge.callJS(act);
                }
            }else {
                HashMap<String, Object> map = new HashMap<>();
                Action act = new Action(actObj.action, actObj.tag, map);
                map.put("callbackName", "onAdFailed");
                map.put("errMsg", "广告类型为空");
                map.put("placementId", placementId);
                actObj.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                map.put("errCode", actObj.meta.errCode);
                SDKBridge.callJS(act);
            }
        }else {
            // Unlike the matching branch in preloadAd, this reply map gets no errCode entry, only
            // callbackName and errMsg.
            HashMap<String, Object> map = new HashMap<>();
            Action act = new Action(actObj.action, actObj.tag, map);
            map.put("callbackName", "onAdFailed");
            map.put("errMsg", "placementId 为空");
            actObj.meta = new Action.ActionMeta(0, StrUtils.getString(0));
            SDKBridge.callJS(act);
        }
    }

    /**
     * Drops every cached interstitial and rewarded object, so the next show for any ad id does
     * nothing until a preload runs again. The banner view and listener are not touched.
     */
    public static void cleanCacheAdv() {
        cacheAdvView.clear();
    }

    /**
     * Initialises the SDK only when both the app id and app key are configured, while the cache
     * clear and config request below run either way. With TopOnDebug set, the SDK's integration
     * check also runs against the application context.
     */
    public static void initAdvTopon() {
        if(AppSDK.getInstance().getAppSDKConfig().TopOnAppID != null &&
                AppSDK.getInstance().getAppSDKConfig().TopOnAppKey != null) {
            ATSDK.init(AppSDK.getInstance().getActContext(),
                    AppSDK.getInstance().getAppSDKConfig().TopOnAppID,
                    AppSDK.getInstance().getAppSDKConfig().TopOnAppKey);

            ATSDK.setNetworkLogDebug(AppSDK.getInstance().getAppSDKConfig().TopOnDebug);
            if (AppSDK.getInstance().getAppSDKConfig().TopOnDebug)
                ATSDK.integrationChecking(AppSDK.getInstance().getActContext().getApplicationContext());

            Log.d(TAG, "TopOnSDK版本" + ATSDK.getSDKVersionName());
            // setSubChannel is nested under the channel check, so a sub-channel configured without
            // a channel is ignored.
            if (AppSDK.getInstance().getAppSDKConfig().TopOnChannel != null) {
                ATSDK.setChannel(AppSDK.getInstance().getAppSDKConfig().TopOnChannel);
                if (AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel != null)
                    ATSDK.setSubChannel(AppSDK.getInstance().getAppSDKConfig().SubTopOnChannel);
            }
        }
        // Clearing here discards objects created before a re-init, so a show cannot reuse one of
        // them.
        cacheAdvView.clear();

        // getAdvType and getAdvId read getAdDataMap() from this same config object. Until it holds
        // a placement, preloadAd and showAd answer onAdFailed for it.
        AppSDK.getInstance().getAdConfig().requestAdConfig(null);
    }


    /**
     * Resolves the placement's ad id only to check that one exists; the view removed is always the
     * shared bannerView. On success the reply has errCode but no callbackName. It is sent right
     * away, possibly before the removal posted to the UI thread has run. A null actObj gets no
     * reply.
     */
    public static void hideBannerAd(Action actObj){
        if(actObj != null) {
            Map<String, Object> extra = actObj.extra;
            String placementId = SafeMap.transformTo(extra, "placementId", null);
            // getAdvId accepts a null placementId and returns null, so the combined check below
            // covers both a missing placement and a missing ad id.
            String advId = getAdvId(placementId);
            if (placementId != null && advId != null) {
                hideBannerAd(AppSDK.getInstance().getActContext(), advId);
                HashMap<String, Object> map = new HashMap<>();
                Action act = new Action(actObj.action, actObj.tag, map);
                act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                map.put("errCode", act.meta.errCode);
                SDKBridge.callJS(act);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                Action act = new Action(actObj.action, actObj.tag, map);
                map.put("callbackName", "onAdFailed");
                map.put("errMsg", "placementId 为空");
                act.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                map.put("errCode", act.meta.errCode);
                SDKBridge.callJS(act);
            }
        }
    }

    /**
     * advID is not read: the single static bannerView is removed from the decor view on the UI
     * thread. The view is neither hidden nor set to null, so showBannerAd later re-adds it instead
     * of loading a new one. Nothing happens when no banner exists or it is already detached, and
     * that check runs on the calling thread.
     */
    public static void hideBannerAd(Activity context, String advID) {
        Log.d(TAG, "hide banner ad");
        if(bannerView != null && bannerView.getParent() != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup)context.getWindow().getDecorView()).removeView(bannerView);
                }
            });
        }
    }

    /**
     * Returns the AdData show type for placementId, one of the strings the dispatchers compare
     * against. Returns null if the config, its data map, placementId or the map entry is absent.
     */
    private static String getAdvType(String placementId){
        if(AppSDK.getInstance().getAdConfig() != null &&
            AppSDK.getInstance().getAdConfig().getAdDataMap() != null &&
                placementId != null) {
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if(adData != null) {
                return adData.getAdShowTp();
            }
        }
        return null;
    }

    /**
     * Maps a game placementId to the TopOn ad id from AdData.getAppToponAdId, which is the key the
     * SDK objects and cacheAdvView use. Returns null whenever any link in that chain is missing.
     */
    private static String getAdvId(String placementId){
        if(AppSDK.getInstance().getAdConfig() != null &&
                AppSDK.getInstance().getAdConfig().getAdDataMap() != null &&
                placementId != null) {
            AdData adData = AppSDK.getInstance().getAdConfig().getAdDataMap().get(placementId);
            if(adData != null) {
                Log.d(TAG, "广告ID:"+adData.getAppToponAdId());
                return adData.getAppToponAdId();
            }
        }
        return null;
    }

    /**
     * The onAdLoaded reply goes out even when placementId is null or has no ad id, since neither
     * is checked here. The reply keeps the request's tag, and the banner itself is created and
     * loaded only on the first showBannerAd.
     */
    public static void preloadBannerAd(Action act) {
        if(act != null) {
            Map<String, Object> extra = act.extra;
            String placementId = SafeMap.transformTo(extra, "placementId", null);
            Map<String, Object> extras = SafeMap.transformTo(extra, "extra", null);
            // Banner preloading is not done here; the load result is reported right away
            HashMap<String, Object> map = new HashMap<>();
            map.put("callbackName", "onAdLoaded");
            map.put("placementId", placementId);
            Action action = new Action(act.action, act.tag, map);
            action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
            map.put("errCode", action.meta.errCode);
            SDKBridge.callJS(action);
        }
    }

    /**
     * Once a banner exists, this only makes it visible and re-attaches it if it is detached. It
     * then returns without any JS callback, and act is not read. A banner whose load failed no
     * longer exists.
     */
    public static void showBannerAd(Action act){
        if(bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
            if(bannerView.getParent() == null) {
                ((ViewGroup) AppSDK.getInstance().getActContext().getWindow().getDecorView()).addView(bannerView);
            }
            return;
        }

        // Creation path, reached only when no banner exists. A null act, or a placement that
        // resolves to no ad id, creates nothing and sends no reply.
        if(act != null) {
            Map<String, Object> extra = act.extra;
            // Logs the whole request Action as JSON before any field is checked.
            Log.d("[Banner] Extra", Utils.objectToJson(act));
            String placementId = SafeMap.transformTo(extra, "placementId", null);
            String advID = getAdvId(placementId);
            if(placementId != null && advID != null) {
                HashMap<String, Object> map = new HashMap<>();
                Action action = new Action(act.action, 2, map);
                action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                map.put("errCode", action.meta.errCode);

                // The position arrives as a nested map under the request's extra.extra. top is
                // read as an Integer with -1 as default, then widened to double.
                Map<String, Object> position = SafeMap.transformTo(extra, "extra", null);
                double top = SafeMap.transformTo(position, "top", -1, Integer.class);
                Log.d("[Banner]", "top="+top);
                // A top of -1 or below leaves gravity as it was. Otherwise top is compared with
                // half the real display height, which getRealSize measures including system bars.
                // On a 1080x2400 display the midpoint is 2400 >> 1 = 1200, so top 1500 anchors the
                // banner to the bottom, and top 1200 or 800 anchors it to the top. Only the side
                // comes from top, never an exact offset.
                if (top > -1) {
                    Point size = new Point();
                    AppSDK.getInstance().getActContext().getWindowManager().getDefaultDisplay().getRealSize(size);
                    if(top > size.y >> 1) {
                        //视图在屏幕下方
                        gravity =Gravity.BOTTOM;
                    }else {
                        //视图在屏幕上方
                        gravity = Gravity.TOP;
                    }
                }

                // Each callback replies through SDKBridge.callJS with the request's own tag and
                // the placementId captured here. onBannerLoaded is where the view first gets
                // attached, so the banner appears only after the SDK finishes loading.
                listener = new ATBannerListener() {
                    @Override
                    public void onBannerLoaded() {
                        Log.d(TAG, "onBannerLoaded");
                        bannerView.setVisibility(View.VISIBLE);
                        // A show that came before the load ended may have attached it already.
                        if(bannerView.getParent() == null) {
                            ((ViewGroup) AppSDK.getInstance().getActContext().getWindow().getDecorView()).addView(bannerView);
                        }
                    }

                    @Override
                    public void onBannerFailed(AdError adError) {
                        Log.d(TAG, "onBannerFailed: code="+adError.getCode()+" | desc="+adError.getDesc());
                        // The failed view is dropped, so the next show loads a new banner.
                        ((ViewGroup)AppSDK.getInstance().getActContext().getWindow().getDecorView()).removeView(bannerView);
                        bannerView = null;
                        // The failure reply carries the SDK's error code and description. The
                        // errCode in the map comes from adError, not from action.meta.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("callbackName", "onAdFailed");

                        map.put("placementId", placementId);
                        Action action = new Action(act.action, act.tag, map);
                        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));

                        map.put("errCode", adError.getCode());
                        map.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }

                    // Click, show, close and auto-refresh events each build a new Action and map,
                    // so one event's fields never carry over into the next.
                    @Override
                    public void onBannerClicked(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onBannerClicked");

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("callbackName", "onBannerClicked");
                        map.put("placementId", placementId);
                        Action action = new Action(act.action, act.tag, map);
                        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        map.put("errCode", action.meta.errCode);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onBannerShow(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onBannerShow");

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("callbackName", "onBannerShow");
                        map.put("placementId", placementId);
                        Action action = new Action(act.action, act.tag, map);
                        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        map.put("errCode", action.meta.errCode);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onBannerClose(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onBannerClose");

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("callbackName", "onBannerClose");
                        map.put("placementId", placementId);
                        Action action = new Action(act.action, act.tag, map);
                        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        map.put("errCode", action.meta.errCode);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onBannerAutoRefreshed");

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("callbackName", "onBannerAutoRefreshed");
                        map.put("placementId", placementId);
                        Action action = new Action(act.action, act.tag, map);
                        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        map.put("errCode", action.meta.errCode);
                        SDKBridge.callJS(action);
                    }

                    // A refresh failure reports the SDK's code and description like onBannerFailed
                    // does, but it keeps the view and bannerView in place.
                    @Override
                    public void onBannerAutoRefreshFail(AdError adError) {
                        Log.d(TAG, "onBannerAutoRefreshFail: code="+adError.getCode()+" | desc="+adError.getDesc());

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("callbackName", "onBannerAutoRefreshFail");
                        map.put("placementId", placementId);
                        Action action = new Action(act.action, act.tag, map);
                        action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                        map.put("errCode", adError.getCode());
                        map.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }
                };


                //display 宽
                int width = AppSDK.getInstance().getActContext().getResources().getDisplayMetrics().widthPixels;
                // The banner takes the full display width with a 4:1 ratio. widthPixels 1080 gives
                // a height of 270, and the int cast drops any fraction, so 1081 / 4.0 = 270.25
                // becomes 270.
                int height = (int) (width / 4.0f); //banner 高
                if (bannerView != null) {
                    ((ViewGroup)AppSDK.getInstance().getActContext().getWindow().getDecorView()).removeView(bannerView);
                    bannerView = null;
                }
                bannerView = new ATBannerView(AppSDK.getInstance().getActContext());
                // The layout params carry the gravity chosen above, which places the full-width
                // banner at the top or bottom edge once it is added to the decor view.
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
                bannerView.setPlacementId(advID);
                bannerView.setBannerAdListener(listener);
                // localExtra is applied before loadAd, so the banner request is made with the
                // shared extras.
                if(AdvBridge.localExtra != null) {
                    bannerView.setLocalExtra(AdvBridge.localExtra);
                }
                // Returns at once. The JS side hears nothing more until one of the listener
                // callbacks fires.
                bannerView.loadAd();
            }
        }
    }

    /**
     * Hides and detaches the given view on the UI thread. It does not touch the static bannerView
     * field, so if that view is passed it stays set, and a later showBannerAd makes it visible and
     * re-adds it.
     */
    public static void removeBannerView(Activity context, ATBannerView bannerViewObj) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerViewObj.setVisibility(View.GONE);
                ((ViewGroup)context.getWindow().getDecorView()).removeView(bannerViewObj);
            }
        });
    }

    /**
     * Resolves the ad id and preloads through the Activity-level helper, relaying every SDK event
     * to JS on one Action with a fixed tag of 2 instead of the request's tag. Every callback
     * writes into the same data map, so keys set by an earlier event stay in later payloads, such
     * as errCode and errMsg after a failure. A null act or unresolved placement gets no reply.
     */
    public static void preloadInterstitialAd(Action act) {
        if(act != null) {
            Map<String, Object> extra = act.extra;
            String placementId = SafeMap.transformTo(extra, "placementId", null);
            String advID = getAdvId(placementId);
            if(placementId != null && advID != null) {
                HashMap<String, Object> data = new HashMap<>();
                Action action = new Action(act.action, 2, data);
                action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", action.meta.errCode);
                // The map carries both placementID, set here, and placementId, set again by each
                // callback, with the same value.
                data.put("placementID", placementId);
                // The helper's listener wraps this one, so on a fresh load these callbacks run
                // after the helper has cached the object.
                preloadInterstitialAd(AppSDK.getInstance().getActContext(), advID, new ATInterstitialListener() {
                    @Override
                    public void onInterstitialAdLoaded() {
                        Log.d(TAG, "onInterstitialAdLoaded");
                        data.put("callbackName", "onAdLoaded");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        Log.d(TAG, "onInterstitialAdLoadFail: code=" + adError.getCode() + " | desc=" + adError.getDesc());
                        data.put("callbackName", "onAdFailed");
                        data.put("placementId", placementId);
                        data.put("errCode", adError.getCode());
                        data.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClicked");
                        data.put("callbackName", "onInterstitialAdClicked");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdShow");
                        data.put("callbackName", "onInterstitialAdShow");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClose");
                        data.put("callbackName", "onInterstitialAdClose");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdVideoStart");
                        data.put("callbackName", "onInterstitialAdVideoStart");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdVideoEnd");
                        data.put("callbackName", "onInterstitialAdVideoEnd");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        Log.d(TAG, "onInterstitialAdVideoError: code=" + adError.getCode() + " | desc=" + adError.getDesc());
                        data.put("callbackName", "onInterstitialAdVideoError");
                        data.put("placementId", placementId);
                        data.put("errCode", adError.getCode());
                        data.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }
                });
            }
        }
    }

    /**
     * If a cached object exists and isAdReady() is true, the callback fires at once with no new
     * request. Otherwise a new object is created that replaces the cache entry, and it is cached
     * only once it has loaded.
     */
    public  static void preloadInterstitialAd(final Activity context, String advId, final ATInterstitialListener callback) {
        final ATInterstitial interstitialAd = (ATInterstitial) SafeMap.transformTo(cacheAdvView, advId, null);
        // On a ready cache hit only onInterstitialAdLoaded is called. Later events from that
        // object still go to whatever listener it was last given, not to this callback.
        if(interstitialAd != null && interstitialAd.isAdReady()) {
            if(callback != null) {
                callback.onInterstitialAdLoaded();
            }
        }else {
            // The new object is not cached yet, so until it loads, the entry for advId still
            // points to the older, unready object, if there is one.
            final ATInterstitial finalInterstitialAd = new ATInterstitial(context, advId);
            finalInterstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // Caching before forwarding the callback means a show started from inside that
                    // callback already finds the new object.
                    cacheAdvView.put(advId, finalInterstitialAd);
                    if(callback != null)
                        callback.onInterstitialAdLoaded();
                }
                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    if(callback != null)
                        callback.onInterstitialAdLoadFail(adError);
                }
                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    if(callback != null)
                        callback.onInterstitialAdClicked(atAdInfo);
                }
                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    if(callback != null)
                        callback.onInterstitialAdShow(atAdInfo);
                }
                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    if(callback != null)
                        callback.onInterstitialAdClose(atAdInfo);
                }
                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    if(callback != null)
                        callback.onInterstitialAdVideoStart(atAdInfo);
                }
                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    if(callback != null)
                        callback.onInterstitialAdVideoEnd(atAdInfo);
                }
                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    if(callback != null)
                        callback.onInterstitialAdVideoError(adError);
                }
            });
            // Extras are set after the listener and before load, so the load request is made with
            // them.
            if(AdvBridge.localExtra != null) {
                finalInterstitialAd.setLocalExtra(AdvBridge.localExtra);
            }

            // When isAdReady() is already true right after creation, the object is cached and reported
            // loaded without calling load().
            if(finalInterstitialAd.isAdReady()){
                cacheAdvView.put(advId, finalInterstitialAd);
                if(callback != null)
                    callback.onInterstitialAdLoaded();
            }else {
                // On success the listener above caches the object and forwards
                // onInterstitialAdLoaded. A failed load caches nothing and leaves any older entry
                // in place.
                finalInterstitialAd.load();
            }
        }
    }

    /**
     * Plays a preloaded interstitial for the placement and reports each event to JS with the fixed
     * tag 2. If nothing is cached for the ad id, the helper does nothing and no reply is sent. As
     * in the preload handler, one data map is reused for every event.
     */
    public static void showInterstitialAd(Action act) {
        if(act != null) {
            Map<String, Object> extra = act.extra;
            String placementId = SafeMap.transformTo(extra, "placementId", null);
            String advID = getAdvId(placementId);
            if(placementId != null && advID != null) {
                HashMap<String, Object> data = new HashMap<>();
                Action action = new Action(act.action, 2, data);
                action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", action.meta.errCode);
                // Same placementID and placementId pair as in preloadInterstitialAd.
                data.put("placementID", placementId);
                showInterstitialAd(AppSDK.getInstance().getActContext(), advID, new ATInterstitialListener() {
                    @Override
                    public void onInterstitialAdLoaded() {
                        Log.d(TAG, "onInterstitialAdLoaded");
                        data.put("callbackName", "onAdLoaded");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        Log.d(TAG, "onBannerFailed: code="+adError.getCode()+" | desc="+adError.getDesc());
                        data.put("callbackName", "onAdFailed");
                        data.put("placementId", placementId);
                        data.put("errCode", adError.getCode());
                        data.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClicked");
                        data.put("callbackName", "onInterstitialAdClicked");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdShow");
                        data.put("callbackName", "onInterstitialAdShow");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClose");
                        data.put("callbackName", "onInterstitialAdClose");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdClose");
                        data.put("callbackName", "onInterstitialAdVideoStart");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onInterstitialAdVideoEnd");
                        data.put("callbackName", "onInterstitialAdVideoEnd");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        Log.d(TAG, "onBannerFailed: code="+adError.getCode()+" | desc="+adError.getDesc());
                        data.put("callbackName", "onInterstitialAdVideoError");
                        data.put("placementId", placementId);
                        data.put("errCode", adError.getCode());
                        data.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }
                });
            }
        }
    }

    /**
     * Acts only when a preloaded object is cached for advId. It installs a fresh listener on that
     * object, so events from now on go to this call's callback and no longer to the preload's. A
     * ready ad is shown at once. Otherwise load() runs, and the show waits until
     * onInterstitialAdLoaded reports the reload done.
     */
    public static void showInterstitialAd(final Activity context, String advId, final ATInterstitialListener callback) {
        final ATInterstitial interstitialAd = (ATInterstitial) SafeMap.transformTo(cacheAdvView, advId, null);
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // Showing inside the load callback completes the reload branch below. The
                    // isAdReady check keeps show from running on an object that is still not
                    // ready.
                    if (interstitialAd.isAdReady()) {
                        interstitialAd.show(context);
                    }

                    if (callback != null)
                        callback.onInterstitialAdLoaded();
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    if (callback != null)
                        callback.onInterstitialAdLoadFail(adError);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    if (callback != null)
                        callback.onInterstitialAdClicked(atAdInfo);
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    if (callback != null)
                        callback.onInterstitialAdShow(atAdInfo);
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    if (callback != null)
                        callback.onInterstitialAdClose(atAdInfo);
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    if (callback != null)
                        callback.onInterstitialAdVideoStart(atAdInfo);
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    if (callback != null)
                        callback.onInterstitialAdVideoEnd(atAdInfo);
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    if (callback != null)
                        callback.onInterstitialAdVideoError(adError);
                }
            });
            // Extras are reapplied to the cached object on every show, so setter calls made after
            // the preload reach it before a reload or show.
            if (AdvBridge.localExtra != null) {
                interstitialAd.setLocalExtra(AdvBridge.localExtra);
            }
            if (interstitialAd.isAdReady()) {
                interstitialAd.show(context);
            } else {
                interstitialAd.load();
            }
        }
    }

    /**
     * Rewarded counterpart of preloadInterstitialAd(Action), with the same fixed tag 2, the same
     * single reused data map and the same placementID and placementId pair. Load success and
     * failure reach JS as onAdLoaded and onAdFailed, while playback events keep their SDK names.
     */
    public static void preloadRewardVideo(Action act) {
        if(act != null) {
            Map<String, Object> extra = act.extra;
            String placementId = SafeMap.transformTo(extra, "placementId", null);
            String advID = getAdvId(placementId);
            if(placementId != null && advID != null) {
                HashMap<String, Object> data = new HashMap<>();
                Action action = new Action(act.action, 2, data);
                action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", action.meta.errCode);
                data.put("placementID", placementId);
                preloadRewardVideo(AppSDK.getInstance().getActContext(), advID, new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.d(TAG, "onRewardedVideoAdLoaded");
                        data.put("callbackName", "onAdLoaded");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        Log.d(TAG, "onRewardedVideoAdFailed: code="+adError.getCode()+" | desc="+adError.getDesc());
                        data.put("callbackName", "onAdFailed");
                        data.put("placementId", placementId);
                        data.put("errCode", adError.getCode());
                        data.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdPlayStart");
                        data.put("callbackName", "onRewardedVideoAdPlayStart");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdPlayEnd");
                        data.put("callbackName", "onRewardedVideoAdPlayEnd");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdPlayFailed: code="+adError.getCode()+" | desc="+adError.getDesc());
                        data.put("callbackName", "onRewardedVideoAdPlayFailed");
                        data.put("placementId", placementId);
                        data.put("errCode", adError.getCode());
                        data.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdClosed");
                        data.put("callbackName", "onRewardedVideoAdClosed");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdPlayClicked");
                        data.put("callbackName", "onRewardedVideoAdPlayClicked");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onReward(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onReward");
                        data.put("callbackName", "onReward");
                        data.put("placementId", placementId);
                        SDKBridge.callJS(action);
                    }
                });
            }
        }
    }

    /**
     * If a cached object exists and isAdReady() is true, the callback fires at once. Otherwise a
     * new object replaces the cache entry once it loads.
     */
    public static void preloadRewardVideo(Activity context, String advId,
                                          final ATRewardVideoListener rewardCallback) {
        final ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd)
                SafeMap.transformTo(cacheAdvView, advId, null);

        // On a ready cache hit only the loaded callback fires. The cached object's listener is
        // left as it was.
        if(rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            if(rewardCallback != null) {
                rewardCallback.onRewardedVideoAdLoaded();
            }
        }else {
            final ATRewardVideoAd finalRewardVideoAd = new ATRewardVideoAd(context, advId);
            finalRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // Here the callback runs before the object is cached, the opposite order to
                    // the interstitial helper. Code reacting to onRewardedVideoAdLoaded
                    // synchronously therefore still finds the previous entry for advId, or none.
                    if(rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdLoaded();
                    }
                    cacheAdvView.put(advId, finalRewardVideoAd);
                }
                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    if(rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdFailed(adError);
                    }

                }
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    if(rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdPlayStart(atAdInfo);
                    }
                }
                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    if(rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdPlayEnd(atAdInfo);
                    }
                }
                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    if(rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdPlayFailed(adError, atAdInfo);
                    }
                }
                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    if(rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdClosed(atAdInfo);
                    }

                }
                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    if(rewardCallback != null) {
                        rewardCallback.onRewardedVideoAdPlayClicked(atAdInfo);
                    }
                }
                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    if(rewardCallback != null) {
                        rewardCallback.onReward(atAdInfo);
                    }
                }
            });
            if(AdvBridge.localExtra != null) {
                finalRewardVideoAd.setLocalExtra(AdvBridge.localExtra);
            }

            // When isAdReady() is already true right after creation, the callback fires and the object is
            // cached without calling load().
            if(finalRewardVideoAd.isAdReady()){
                if(rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdLoaded();
                }

                cacheAdvView.put(advId, finalRewardVideoAd);
            }else {
                // After load, the listener above reports success and then caches the object. A
                // failed load leaves the cache as it was.
                finalRewardVideoAd.load();
            }
        }
    }

    /**
     * Shows a preloaded rewarded video and reports each event under its SDK name, e.g.
     * onRewardedVideoAdLoaded rather than the onAdLoaded used by the preload path. placementId
     * goes into data once here instead of in each callback. With the fixed tag 2 and one shared
     * data map, error fields from an earlier event stay in later payloads. If nothing is cached
     * for the ad id, no reply is sent.
     */
    public static void showRewardVideo(Action act) {
        if(act != null) {
            Map<String, Object> extra = act.extra;
            String placementId = SafeMap.transformTo(extra, "placementId", null);
            String advID = getAdvId(placementId);
            if(placementId != null && advID != null) {
                HashMap<String, Object> data = new HashMap<>();
                Action action = new Action(act.action, 2, data);
                action.meta = new Action.ActionMeta(0, StrUtils.getString(0));
                data.put("errCode", action.meta.errCode);
                data.put("placementId", placementId);
                showRewardVideo(AppSDK.getInstance().getActContext(), advID, new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.d(TAG, "onRewardedVideoAdLoaded");
                        data.put("callbackName", "onRewardedVideoAdLoaded");
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        Log.d(TAG, "onRewardedVideoAdFailed: code="+adError.getCode()+" | desc="+adError.getDesc());
                        data.put("callbackName", "onRewardedVideoAdFailed");
                        data.put("errCode", adError.getCode());
                        data.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdPlayStart");
                        data.put("callbackName", "onRewardedVideoAdPlayStart");
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdPlayEnd");
                        data.put("callbackName", "onRewardedVideoAdPlayEnd");
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdPlayFailed: code="+adError.getCode()+" | desc="+adError.getDesc());
                        data.put("callbackName", "onRewardedVideoAdPlayFailed");
                        data.put("errCode", adError.getCode());
                        data.put("errMsg", adError.getDesc());
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdClosed");
                        data.put("callbackName", "onRewardedVideoAdClosed");
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onRewardedVideoAdPlayClicked");
                        data.put("callbackName", "onRewardedVideoAdPlayClicked");
                        SDKBridge.callJS(action);
                    }

                    @Override
                    public void onReward(ATAdInfo atAdInfo) {
                        Log.d(TAG, "onReward");
                        data.put("callbackName", "onReward");
                        SDKBridge.callJS(action);
                    }
                });
            }
        }
    }

    /**
     * Returns without any callback when no preloaded object is cached. Otherwise it takes over the
     * object's listener, so events now go to rewardCallback instead of the preload's listener,
     * then reapplies localExtra. It then either shows at once or reloads and shows from
     * onRewardedVideoAdLoaded once ready. The object stays cached after showing, so the next call
     * reuses it and reloads it if it is no longer ready.
     */
    public static void showRewardVideo(final Activity context, String advId,
                                       final ATRewardVideoListener rewardCallback) {
        final ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd)
                SafeMap.transformTo(cacheAdvView, advId, null);
        if (rewardVideoAd == null) {
            return;
        }
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Showing from the load callback completes the reload branch below. The ready
                // check skips show if the reload produced nothing playable.
                if(rewardVideoAd.isAdReady()) {
                    rewardVideoAd.show(context);
                }

                if(rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdLoaded();
                }
            }
            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                if(rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdFailed(adError);
                }

            }
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                if(rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayStart(atAdInfo);
                }
            }
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                if(rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayEnd(atAdInfo);
                }
            }
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                if(rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayFailed(adError, atAdInfo);
                }
            }
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                if(rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdClosed(atAdInfo);
                }

            }
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                if(rewardCallback != null) {
                    rewardCallback.onRewardedVideoAdPlayClicked(atAdInfo);
                }
            }
            @Override
            public void onReward(ATAdInfo atAdInfo) {
                if(rewardCallback != null) {
                    rewardCallback.onReward(atAdInfo);
                }

            }
        });
        // Same reapplication of localExtra on every show as in showInterstitialAd.
        if(AdvBridge.localExtra != null) {
            rewardVideoAd.setLocalExtra(AdvBridge.localExtra);
        }

        if(rewardVideoAd.isAdReady()){
            rewardVideoAd.show(context);
        }else {
            rewardVideoAd.load();
        }
    }

    /**
     * Posts SDKBridge.hideLoading to the UI thread, which runOnUiThread runs directly when the
     * caller is already on that thread.
     */
    private static void hideLoading(Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKBridge.hideLoading();
            }
        });
    }
}
