package com.lanbero.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.AdData;
import com.lanbero.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** The ad jobs as the game's JS calls them: adv-preload, adv-show, adv-hide-banner. */
@RunWith(RobolectricTestRunner.class)
public class AdvBridgeTest {
    private GameServer server;
    private GameHarness game;

    @Before
    public void setUp() throws InterruptedException {
        server = GameServer.start(GameServer.DEFAULT_PORT);
        // The banner view is kept for the app's life (only a failed load drops it); each test starts without one.
        AdvBridge.bannerView = null;
        game = new GameHarness();
        long deadline = System.currentTimeMillis() + 10000;
        while (ads() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map<String, AdData> ads() {
        return AppSDK.getInstance().getAdConfig().getAdDataMap();
    }

    private void call(String action, int tag, String extra) {
        game.call("{\"action\":\"" + action + "\",\"tag\":" + tag + ",\"extra\":" + extra + "}");
    }

    private static String placement(String id) {
        return "{\"placementId\":\"" + id + "\"}";
    }

    /** Awaits the next reply to action and checks its extra's callbackName, placementId and errCode. */
    private JsonObject expect(String action, String callbackName, String placementId, int errCode) {
        JsonObject reply = game.await(action);
        JsonObject extra = reply.getAsJsonObject("extra");
        assertEquals(callbackName, extra.has("callbackName") ? extra.get("callbackName").getAsString() : null);
        assertEquals(placementId, extra.has("placementId") ? extra.get("placementId").getAsString() : null);
        assertEquals(errCode, extra.get("errCode").getAsInt());
        return reply;
    }

    private static String errMsg(JsonObject reply) {
        return reply.getAsJsonObject("extra").get("errMsg").getAsString();
    }

    private int settledReplies() {
        shadowOf(Looper.getMainLooper()).idle();
        return GameHarness.replies().size();
    }

    private static long logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
    }

    @Test
    public void initStartsSdkAndFetchesPlacements() {
        assertEquals(1, logs("ATSDK", "init appId=a0123456789abc"));
        assertEquals(1, logs("AdvBridge", "TopOnSDK版本stand-in"));
        assertEquals(5, ads().size());
        assertEquals("reward_video", ads().get("reward_coin").getAdShowTp());
        assertEquals("b62a0f0c1e0a03", ads().get("interstitial_level").getAppToponAdId());

        // Cached ads are dropped by every initAdvTopon; without the key the SDK is not initialised.
        call("adv-preload", 1, placement("reward_coin"));
        expect("adv-preload", "onAdLoaded", "reward_coin", 0);
        AppSDK.getInstance().getAppSDKConfig().TopOnAppKey = null;
        AdvBridge.initAdvTopon();
        assertEquals(1, logs("ATSDK", "init appId="));
        int before = settledReplies();
        call("adv-show", 1, placement("reward_coin"));
        assertEquals(before, settledReplies());
    }

    @Test
    public void rewardVideoPreloadsAndPlays() {
        call("adv-preload", 3, placement("reward_coin"));
        expect("adv-preload", "onAdLoaded", "reward_coin", 0);
        call("adv-show", 3, placement("reward_coin"));
        for (String event : new String[]{"onRewardedVideoAdPlayStart", "onReward",
                "onRewardedVideoAdPlayEnd", "onRewardedVideoAdClosed"}) {
            expect("adv-show", event, "reward_coin", 0);
        }
    }

    @Test
    public void interstitialPreloadsAndShows() {
        call("adv-preload", 4, placement("interstitial_level"));
        expect("adv-preload", "onAdLoaded", "interstitial_level", 0);
        call("adv-show", 4, placement("interstitial_level"));
        expect("adv-show", "onInterstitialAdShow", "interstitial_level", 0);
        expect("adv-show", "onInterstitialAdClose", "interstitial_level", 0);
    }

    @Test
    public void appPlacementsAnswerLoadedAtOnce() {
        for (String id : new String[]{"native_feed", "app_interstitial_pause"}) {
            for (String action : new String[]{"adv-preload", "adv-show"}) {
                call(action, 6, placement(id));
                assertEquals(6, expect(action, "onAdLoaded", id, 0).get("tag").getAsInt());
            }
        }
    }

    @Test
    public void unknownOrMissingPlacementFails() {
        for (String action : new String[]{"adv-preload", "adv-show"}) {
            call(action, 7, placement("nope"));
            assertEquals("广告类型为空", errMsg(expect(action, "onAdFailed", "nope", 0)));
            call(action, 7, "{}");
            assertEquals("placementId 为空", errMsg(game.await(action)));
        }
        call("adv-hide-banner", 7, placement("nope"));
        assertEquals("placementId 为空", errMsg(expect("adv-hide-banner", "onAdFailed", null, 0)));
    }

    @Test
    public void loadFailureCarriesSdkError() {
        for (String tp : new String[]{"reward_video", "interstitial", "banner"}) {
            ads().put("bad_" + tp, new Gson().fromJson("{\"adShowTp\":\"" + tp + "\",\"appToponAdId\":\"\"}", AdData.class));
            String action = tp.equals("banner") ? "adv-show" : "adv-preload";
            call(action, 8, placement("bad_" + tp));
            assertEquals("广告位ID为空", errMsg(expect(action, "onAdFailed", "bad_" + tp, 4001)));
        }
        // The failed banner is not kept: showing it again loads anew.
        call("adv-show", 8, placement("bad_banner"));
        expect("adv-show", "onAdFailed", "bad_banner", 4001);
        assertNull(AdvBridge.bannerView);
    }

    @Test
    public void bannerShowsBySideHidesAndShowsAgain() {
        Point size = new Point();
        game.activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        FrameLayout decor = (FrameLayout) game.activity.getWindow().getDecorView();

        call("adv-preload", 9, placement("banner_home"));
        expect("adv-preload", "onAdLoaded", "banner_home", 0);
        call("adv-show", 9, "{\"placementId\":\"banner_home\",\"extra\":{\"top\":" + (size.y / 2 + 1) + "}}");
        assertEquals(9, expect("adv-show", "onBannerShow", "banner_home", 0).get("tag").getAsInt());
        assertSame(decor, AdvBridge.bannerView.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) AdvBridge.bannerView.getLayoutParams()).gravity);

        call("adv-hide-banner", 9, placement("banner_home"));
        assertEquals(9, expect("adv-hide-banner", null, null, 0).get("tag").getAsInt());
        assertNull(AdvBridge.bannerView.getParent());

        call("adv-show", 9, placement("banner_home"));
        expect("adv-show", "onBannerShow", "banner_home", 0);
        assertSame(decor, AdvBridge.bannerView.getParent());

        decor.removeView(AdvBridge.bannerView);
        AdvBridge.bannerView = null;
        call("adv-show", 9, "{\"placementId\":\"banner_home\",\"extra\":{\"top\":" + (size.y / 2) + "}}");
        expect("adv-show", "onBannerShow", "banner_home", 0);
        assertNotNull(AdvBridge.bannerView.getParent());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) AdvBridge.bannerView.getLayoutParams()).gravity);
        assertTrue(AdvBridge.bannerView.isShown());

        // A second show before the first has loaded: the view is attached once.
        decor.removeView(AdvBridge.bannerView);
        AdvBridge.bannerView = null;
        call("adv-show", 9, placement("banner_home"));
        call("adv-show", 9, placement("banner_home"));
        expect("adv-show", "onBannerShow", "banner_home", 0);
        assertSame(decor, AdvBridge.bannerView.getParent());
    }
}
