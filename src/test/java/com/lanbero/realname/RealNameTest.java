/*
 * Covers real-name verification and the anti-addiction flow. Visitor login fetches the
 * anti-addiction config, then either opens RealNameAuthDialog or starts the heart beat. The auth
 * dialog checks and submits name and ID card. The heart beat repeats on the main looper at the
 * answered delay. AntiAddictionDialog answers its buttons to JS, and also to native when the alert
 * comes from pay. Each test starts a GameServer on port 0, points both server addresses at the
 * port it reports, and registers a Spy for four native actions. Helpers pump the main looper under
 * wall-clock timeouts, because server answers arrive from other threads.
 */
package com.lanbero.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanbero.gamesdk.GameHarness;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.dialog.AntiAddictionDialog;
import com.lanbero.realname.dialog.RealNameAuthDialog;
import com.lanbero.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Eighteen characters, the length the dialog requires; the 14-character cut of it is rejected.
     */
    private static final String ID = "110101199003071234";
    private GameServer server;
    private GameHarness game;

    /** Records the native actions the SDK sends under the names it is added for. */
    public static class Spy extends ActionResponse {
        /**
         * Static, so helpers such as got and assertPayReply read it without an instance. setUp
         * empties it for each test.
         */
        static final List<Action> got = new ArrayList<>();

        public Spy() throws SingletonException {
        }

        @Override
        public void onNativeAction(Action a) {
            got.add(a);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a port, which getPort then reports for host().
        server = GameServer.start(0);
        game = new GameHarness();
        host("http://127.0.0.1:" + server.getPort());
        Spy.got.clear();
        // The same spy receives the config, heart-beat start, auth-dialog and pay-reply actions.
        for (String n : new String[]{"native-addiction-config", "native-start-heart-beat", "native-show-real-name-auth", "native-pay-real-auth-reply"})
            ActionCenter.getInstance().addAction(n, ActionResponse.getInstance(Spy.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginFetchesConfigAndOpensRealNameAuthWithCloseHidden() {
        // A fresh visitor's config reports realName true and delay 60. The auth dialog then opens
        // with its close button hidden, and no heart beat starts.
        login();
        Dialog d = dialog(RealNameAuthDialog.class);
        JsonObject cfg = new Gson().toJsonTree(AppSDK.getInstance().getAntiAddictionConfig()).getAsJsonObject();
        assertTrue(cfg.get("realName").getAsBoolean());
        assertEquals(60, cfg.get("delay").getAsInt());
        assertTrue(cfg.get("serverTimestamp").getAsLong() > 0);
        Action config = got("native-addiction-config");
        assertEquals(0, config.meta.errCode);
        assertEquals(true, config.extra.get("realName"));
        assertEquals(true, got("native-show-real-name-auth").extra.get("isHiddenClose"));
        assertEquals(View.GONE, d.findViewById(R.id.closeBtn).getVisibility());
        assertNull(got("native-start-heart-beat"));
    }

    @Test
    public void nativeShowRealNameAuthChecksFieldsThenVerifies() {
        login();
        Dialog d = dialog(RealNameAuthDialog.class);
        // A blank name is rejected first, then a 14-character ID card. Each rejection is shown as
        // a toast, which the count of 2 below relies on.
        submit(d, " ", ID);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        submit(d, "张三", "11010119900307");
        assertEquals("请输入18位身份证号", ShadowToast.getTextOfLatestToast());
        submit(d, "张三", ID);
        assertBirthday(reply("native-show-real-name-auth", 0, 0));
        // had either check called the server, its error answer would have toasted before this reply
        assertEquals(2, ShadowToast.shownToastCount());
        // Success stores the info under sdk_last_info with the birthday, dispatches the heart-beat
        // start last and closes the dialog. get_real_name_info then reports the same birthday.
        EnvCombSdkInfo stored = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        assertTrue(stored.isRealName());
        assertEquals("1990-03-07", stored.getBirthday());
        assertEquals("native-start-heart-beat", Spy.got.get(Spy.got.size() - 1).action);
        assertFalse(d.isShowing());
        game.call("{\"action\":\"get_real_name_info\",\"tag\":2}");
        assertBirthday(reply("get_real_name_info", 2, 0));
    }

    @Test
    public void jsRealNameShowAuthVerifiesOrCloses() {
        // Opened from JS with no login, the dialog shows its close button. Submitting is refused
        // with a toast, and closing answers tag 3 with 10049.
        game.call("{\"action\":\"real_name_show_auth\",\"tag\":3}");
        Dialog d = dialog(RealNameAuthDialog.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.closeBtn).getVisibility());
        submit(d, "张三", ID);
        assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
        d.findViewById(R.id.closeBtn).performClick();
        reply("real_name_show_auth", 3, 10049);
        assertFalse(d.isShowing());

        login();
        Dialog first = dialog(RealNameAuthDialog.class);
        game.call("{\"action\":\"real_name_show_auth\",\"tag\":4}");
        // After login opens one auth dialog, the JS request opens a second. The test waits for
        // that second one to be latest before submitting, and the reply goes to tag 4.
        until(() -> ShadowDialog.getLatestDialog() != first);
        submit(ShadowDialog.getLatestDialog(), "张三", ID);
        assertBirthday(reply("real_name_show_auth", 4, 0));
    }

    @Test
    public void verifiedUserLoginStartsHeartBeat() {
        // Once the user is verified, the next login's config has realName false. No auth dialog
        // opens and the heart beat starts.
        verifiedLogin();
        // Cleared so got only finds actions from this second login.
        Spy.got.clear();
        login();
        until(() -> got("native-start-heart-beat") != null);
        assertEquals(false, got("native-addiction-config").extra.get("realName"));
        assertNull(got("native-show-real-name-auth"));
        game.call("{\"action\":\"get_real_name_info\",\"tag\":5}");
        assertBirthday(reply("get_real_name_info", 5, 0));
    }

    @Test
    public void heartBeatRepeatsAfterAnsweredDelay() {
        verifiedLogin();
        // The first beat's answer sets a 60-second wait before the next beat.
        awaitNextBeatIn60s();
        // a second start while the loop runs replaces the pending beat: still one beat per delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        sendNative("native-start-heart-beat", 0, null);
        awaitNextBeatIn60s();
        // The restarted beat fires only at the full 60 s: none after 59 s, one more after the last
        // second, and then the next is scheduled 60 s on again.
        int beats = beats();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(beats, beats());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(beats + 1, beats());
        awaitNextBeatIn60s();
    }

    @Test
    public void stopAndLogoutEndTheHeartBeat() throws InterruptedException {
        verifiedLogin();
        // Each of stop and logout, sent after a fresh start, leaves the beat count unchanged over
        // 120 s of looper time, twice the delay.
        for (String stop : new String[]{"native-stop-heart-beat", "native-user-logout"}) {
            sendNative("native-start-heart-beat", 0, null);
            awaitNextBeatIn60s();
            int beats = beats();
            sendNative(stop, 0, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
            assertEquals(stop, beats, beats());
        }
        // a logout while a beat's request is out: its answer schedules no further beat
        sendNative("native-start-heart-beat", 0, null);
        int beats = beats();
        long deadline = System.currentTimeMillis() + 10000;
        // Loops while the main looper has nothing queued, so it exits once the beat's answer has
        // been posted but has not yet run. Logout is then sent ahead of it.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no answer", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        sendNative("native-user-logout", 0, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(beats, beats());
    }

    @Test
    public void heartBeatAlertOpensDialogAndEndsLoop() {
        login();
        dialog(RealNameAuthDialog.class);
        // For an unverified user the beat brings up AntiAddictionDialog with the two-button view,
        // and no beats follow over 120 s. exitGame answers tag 6 with 10071.
        sendNative("native-start-heart-beat", 6, null);
        Dialog d = dialog(AntiAddictionDialog.class);
        assertEquals("实名认证提示", text(d, R.id.titleText));
        assertEquals(View.VISIBLE, d.findViewById(R.id.twoBtnView).getVisibility());
        int beats = beats();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(beats, beats());
        d.findViewById(R.id.exitGame).performClick();
        reply("game_addiction_quit", 6, 10071);
    }

    @Test
    public void heartBeatAndConfigErrors() {
        // With no login the beat is refused with 10048. With a stored sdk_last_info whose uniqueId
        // is "1", it fails with 10107, and a native login then fails the config fetch with 10047.
        sendNative("native-start-heart-beat", 7, null);
        reply("native-start-heart-beat", 7, 10048);

        EnvCombSdkInfo unknown = new EnvCombSdkInfo();
        unknown.setUniqueId("1");
        Utils.setObjectByKey("sdk_last_info", unknown);
        sendNative("native-start-heart-beat", 8, null);
        reply("native-start-heart-beat", 8, 10107);
        sendNative("native-user-login", 0, null);
        reply("native-addiction-config", 0, 10047);

        // Pointing both hosts at loopback port 1 makes the beat request fail, answered with 10053.
        host("http://127.0.0.1:1");
        sendNative("native-start-heart-beat", 9, null);
        reply("native-start-heart-beat", 9, 10053);
    }

    @Test
    public void antiAddictionDialogShowsAlertAndQuits() {
        // Without alertInfo in extra, no dialog opens.
        sendNative("native-shwo-anti-addiction-dialog", 10, null);
        assertNull(ShadowDialog.getLatestDialog());

        // buttonTp 0 shows only the one-button view, and hiddenClose true hides closeBtn. okBtn
        // quits with 10071 and closes the dialog.
        Dialog d = alert(0, 0, 11, true);
        assertEquals("标题", text(d, R.id.titleText));
        assertEquals("内容", text(d, R.id.descText));
        assertEquals(View.VISIBLE, d.findViewById(R.id.oneBtnView).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.twoBtnView).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.closeBtn).getVisibility());
        d.findViewById(R.id.okBtn).performClick();
        reply("game_addiction_quit", 11, 10071);
        assertFalse(d.isShowing());

        // buttonTp 1 shows the two-button view. closeBtn quits with 10071, and switchAcount
        // answers game_addiction_switch_account with 10072. With from 0 nothing reaches native, so
        // the spy stays empty.
        d = alert(1, 0, 12, false);
        assertEquals(View.VISIBLE, d.findViewById(R.id.twoBtnView).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.oneBtnView).getVisibility());
        d.findViewById(R.id.closeBtn).performClick();
        reply("game_addiction_quit", 12, 10071);
        d = alert(1, 0, 13, false);
        d.findViewById(R.id.switchAcount).performClick();
        reply("game_addiction_switch_account", 13, 10072);
        assertFalse(d.isShowing());
        assertTrue(Spy.got.isEmpty());
    }

    @Test
    public void antiAddictionDialogFromPayRepliesToNative() {
        // With from 1, each button also answers native through native-pay-real-auth-reply.
        // buttonTp 2's okBtn opens the auth dialog with close shown and replies 10091. exitGame
        // replies 10071 and switchAcount replies 10091.
        Dialog d = alert(2, 1, 14, false);
        assertEquals(View.VISIBLE, d.findViewById(R.id.oneBtnView).getVisibility());
        d.findViewById(R.id.okBtn).performClick();
        reply("game_addiction_quit", 14, 10071);
        assertEquals(false, got("native-show-real-name-auth").extra.get("isHiddenClose"));
        assertPayReply(14, 10091);
        assertEquals(View.VISIBLE, dialog(RealNameAuthDialog.class).findViewById(R.id.closeBtn).getVisibility());

        alert(1, 1, 15, false).findViewById(R.id.exitGame).performClick();
        reply("game_addiction_quit", 15, 10071);
        assertPayReply(15, 10071);
        alert(1, 1, 16, false).findViewById(R.id.switchAcount).performClick();
        reply("game_addiction_switch_account", 16, 10072);
        assertPayReply(16, 10091);

        // without an action each button still answers native and closes the dialog
        int[][] buttons = {{2, R.id.okBtn}, {1, R.id.switchAcount}, {1, R.id.closeBtn}};
        // Built with a null first argument and no tag, each button still sends the pay reply with
        // tag 0 and 10091, and closes the dialog.
        for (int[] b : buttons) {
            d = new AntiAddictionDialog(null, new Gson().fromJson("{\"buttonTp\":" + b[0] + ",\"from\":1}", AlertInfo.class));
            d.show();
            d.findViewById(b[1]).performClick();
            assertPayReply(0, 10091);
            assertFalse(d.isShowing());
        }
    }

    private static void host(String url) {
        // Both addresses move together, so every server request in the flow reaches the same test
        // server.
        AppSDK.getInstance().getAppSDKConfig().HostServer = url;
        AppSDK.getInstance().getAppSDKConfig().UserCenterServer = url;
    }

    private void login() {
        // Visitor login from JS with tag 1. It returns only once the reply with errCode 0 has
        // arrived.
        game.call("{\"action\":\"user-visitorlogin\",\"tag\":1}");
        reply("user-visitorlogin", 1, 0);
    }

    private void verifiedLogin() {
        login();
        // The native auth-dialog reply with errCode 0 marks the user as verified for the rest of
        // the test.
        submit(dialog(RealNameAuthDialog.class), "张三", ID);
        reply("native-show-real-name-auth", 0, 0);
    }

    private Dialog alert(int buttonTp, int from, int tag, boolean hiddenClose) {
        // Gson fills only the fields given in this JSON. The alert is then dispatched as the
        // native anti-addiction action, and the method waits until the dialog shows.
        AlertInfo info = new Gson().fromJson("{\"title\":\"标题\",\"msg\":\"内容\",\"buttonTp\":" + buttonTp + ",\"from\":" + from + "}", AlertInfo.class);
        sendNative("native-shwo-anti-addiction-dialog", tag, Map.of("alertInfo", info, "isHiddenClose", hiddenClose));
        Dialog d = dialog(AntiAddictionDialog.class);
        assertTrue(d.isShowing());
        return d;
    }

    private void sendNative(String name, int tag, Map<String, Object> extra) {
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action(name, tag, extra));
    }

    private void submit(Dialog d, String name, String idCard) {
        ((EditText) d.findViewById(R.id.nameEdit)).setText(name);
        ((EditText) d.findViewById(R.id.idCardEdit)).setText(idCard);
        // Idling runs the work the click posts. Server answers may land later, so callers still
        // await replies.
        d.findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject reply(String action, int tag, int errCode) {
        JsonObject r = game.await(action);
        assertEquals(tag, r.get("tag").getAsInt());
        assertEquals(errCode, r.getAsJsonObject("meta").get("errCode").getAsInt());
        return r;
    }

    private static void assertBirthday(JsonObject reply) {
        assertTrue(reply.getAsJsonObject("extra").get("realName").getAsBoolean());
        assertEquals("1990-03-07", reply.getAsJsonObject("extra").get("birthday").getAsString());
    }

    private static void assertPayReply(int tag, int errCode) {
        // Takes the newest pay reply and removes it, so the next assertPayReply must find a newer
        // one.
        Action pay = got("native-pay-real-auth-reply");
        assertEquals(tag, pay.tag);
        assertEquals(errCode, pay.meta.errCode);
        Spy.got.remove(pay);
    }

    private static Action got(String name) {
        // Reversing a copy makes findFirst return the newest matching action, or null when there
        // is none. Spy.got itself is left unchanged.
        List<Action> all = new ArrayList<>(Spy.got);
        Collections.reverse(all);
        return all.stream().filter(a -> a.action.equals(name)).findFirst().orElse(null);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int beats() {
        // Counts the heartJson= log lines of RealNameActionResponse, which serve as the beat
        // count.
        return (int) ShadowLog.getLogsForTag("RealNameActionResponse").stream().filter(l -> l.msg.startsWith("heartJson=")).count();
    }

    private Dialog dialog(Class<? extends Dialog> type) {
        // Waits until the newest dialog is both of the given type and showing.
        until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void awaitNextBeatIn60s() {
        // The next scheduled task time and SystemClock.uptimeMillis share the looper's clock.
        // Equality with now plus 60000 means the earliest queued task is due exactly 60 s ahead.
        until(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() == SystemClock.uptimeMillis() + 60000);
    }

    private static void until(BooleanSupplier done) {
        // Idles before the first check, so a condition already met by queued work passes at once.
        // Fails after 10 s of wall time.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
