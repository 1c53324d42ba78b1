/*
 * Exercises the one-key phone login flow end to end. Each test starts a GameServer and a fresh
 * GameHarness, sends start_onekey_auth and related actions as JSON, then clicks views of the auth
 * page Dialog. It checks both the page's state and the replies the bridge logs. A Spy registered
 * in ActionCenter under four native action names captures what the page's other-login icons
 * dispatch, so those paths are checked at the dispatch. tearDown closes any page still open, since
 * it would otherwise outlive the test.
 */
package com.lanbero.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanbero.gamesdk.GameHarness;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.server.GameServer;
import com.lanbero.user.UserLogin;
import com.lanbero.user.dialog.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The one-key phone login jobs as the game starts them. */
@RunWith(RobolectricTestRunner.class)
public class OnekeyLoginTest {
    private GameServer server;
    private GameHarness game;

    /** Records the native actions the auth page's other-login icons send. */
    public static class Spy extends ActionResponse {
        /**
         * Static, so it outlives each Spy instance and test. setUp and the icon test clear it
         * before reading.
         */
        static final List<Action> seen = new ArrayList<>();

        public Spy() throws SingletonException {
        }

        @Override
        public void onNativeAction(Action action) {
            seen.add(action);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Unlike RealNameTest, the host addresses are not rewritten here, so the server is started
        // on DEFAULT_PORT.
        server = GameServer.start(GameServer.DEFAULT_PORT);
        game = new GameHarness();
        Spy spy = ActionResponse.getInstance(Spy.class);
        // One spy covers the dialog-show action and the three login actions that the icons send.
        for (String name : new String[]{"native-set-login-dialog-show", "native-wx-getcode",
                "native-req-action-qq-login-code", "native-user-visitorlogin"}) {
            ActionCenter.getInstance().addAction(name, spy);
        }
        // Cleared after registration so that only actions from the test itself are counted.
        Spy.seen.clear();
    }

    @After
    public void tearDown() {
        // The login SDK keeps its page across tests: close it through the code's own path.
        OnekeyActionResponse.getInstance().closeOnekeyLoginDialog();
        server.stop();
    }

    /**
     * extra is inserted raw, so it must already be a JSON literal such as "{}". Idling afterwards
     * runs the UI work the action posts, so any page is showing by the time call returns.
     */
    private void call(String action, int tag, String extra) {
        game.call("{\"action\":\"" + action + "\",\"tag\":" + tag + ",\"extra\":" + extra + "}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the auth page as the game does and returns it. */
    private Dialog start(int tag) {
        call("start_onekey_auth", tag, "{}");
        // The newest Dialog is taken as the auth page, so no other dialog may be shown after it.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        return page;
    }

    private static int errCode(JsonObject reply) {
        return reply.getAsJsonObject("meta").get("errCode").getAsInt();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls, String text) {
        // Depth-first search from v for the first view of class cls whose text equals text, or any
        // such view when text is null. A non-null text casts to TextView, so it is only paired
        // with TextView kinds such as Button. Returns null when nothing matches.
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View root(Dialog page) {
        // The decor view is the window root, used both for searching and for identity checks
        // against the ConfigUtils overlay views.
        return page.getWindow().getDecorView();
    }

    private static void login(Dialog page) {
        // The login button is found by its label text.
        find(root(page), Button.class, "本机号码一键登录").performClick();
    }

    @Test
    public void initOnGameStartAndOnRequest() {
        // pre_init_sdk is answered during Activity setup with tag 0, before the test sends
        // anything. A later explicit call is answered again under its own tag 5.
        JsonObject reply = game.await("pre_init_sdk");
        assertEquals(0, reply.get("tag").getAsInt());
        assertEquals(0, errCode(reply));
        assertTrue(AppSDK.getInstance().getSdkConfig().isOneKeyInited);
        call("pre_init_sdk", 5, "{}");
        reply = game.await("pre_init_sdk");
        assertEquals(5, reply.get("tag").getAsInt());
        assertEquals(0, errCode(reply));
    }

    @Test
    public void initWithoutAppIdOrFailing() {
        game.await("pre_init_sdk");
        // A null app id fails init with 10027 and an empty one with 10026. After that failure
        // isOneKeyInited is false, and start_onekey_auth is refused with 10029 instead of opening
        // a page.
        AppSDK.getInstance().getAppSDKConfig().OneKeyAppID = null;
        call("pre_init_sdk", 6, "{}");
        assertEquals(10027, errCode(game.await("pre_init_sdk")));

        AppSDK.getInstance().getAppSDKConfig().OneKeyAppID = "";
        call("pre_init_sdk", 6, "{}");
        assertEquals(10026, errCode(game.await("pre_init_sdk")));
        assertFalse(AppSDK.getInstance().getSdkConfig().isOneKeyInited);
        // No page opens while the SDK is not initialised.
        call("start_onekey_auth", 6, "{}");
        assertEquals(10029, errCode(game.await("start_onekey_auth")));
    }

    @Test
    public void tickedLoginHandsTicketToServer() {
        Dialog page = start(11);
        // In portrait, the portrait overlay sits in this page's window and the landscape one does
        // not.
        assertSame(root(page), ConfigUtils.alertViewPort.getRootView());
        assertNotSame(root(page), ConfigUtils.alertViewLand.getRootView());
        // Ticking the agreement box first lets login go straight through. The reply carries
        // uniqueId and the page closes.
        find(root(page), CheckBox.class, null).performClick();
        login(page);
        JsonObject reply = game.await("start_onekey_auth");
        assertEquals(11, reply.get("tag").getAsInt());
        assertEquals(0, errCode(reply));
        assertTrue(reply.getAsJsonObject("extra").has("uniqueId"));
        assertFalse(page.isShowing());
    }

    @Test
    public void loginDialogOfOneKeyTypeOpensAuthPage() {
        // dialogType app-one-key-mobile opens the same auth page. Its login is answered under
        // user_login_show_dialog with tag 12, not under start_onekey_auth.
        call("user_login_show_dialog", 12, "{\"dialogType\":\"app-one-key-mobile\"}");
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // setChecked ticks the box without a click, which is enough for login to proceed.
        find(root(page), CheckBox.class, null).setChecked(true);
        login(page);
        JsonObject reply = game.await("user_login_show_dialog");
        assertEquals(12, reply.get("tag").getAsInt());
        assertTrue(reply.getAsJsonObject("extra").has("uniqueId"));
    }

    @Test
    public void untickedLoginShowsAgreementOverlay() {
        Dialog page = start(13);
        CheckBox box = find(root(page), CheckBox.class, null);
        View overlay = ConfigUtils.alertViewPort;
        // The overlay starts hidden. Login with the box unticked shows it instead of logging in.
        // Agree ticks the box and hides the overlay, and notAgree unticks the box.
        assertEquals(View.GONE, overlay.getVisibility());
        login(page);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.findViewById(R.id.Agree).performClick();
        assertTrue(box.isChecked());
        assertEquals(View.GONE, overlay.getVisibility());
        overlay.findViewById(R.id.notAgree).performClick();
        assertFalse(box.isChecked());

        // Both text links start WebBrowser with a url extra. The page stays open throughout.
        overlay.findViewById(R.id.privacyText).performClick();
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/privacy-policy.html", intent.getStringExtra("url"));
        overlay.findViewById(R.id.userAgreementText).performClick();
        assertEquals("https://example.com/user-agreement.html",
                shadowOf(game.activity).getNextStartedActivity().getStringExtra("url"));
        assertTrue(page.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeUsesLandscapeViews() {
        // With the land qualifier, the landscape overlay is the one inside the page, and Agree
        // behaves as in portrait.
        Dialog page = start(14);
        View overlay = ConfigUtils.alertViewLand;
        assertSame(root(page), overlay.getRootView());
        assertNotSame(root(page), ConfigUtils.alertViewPort.getRootView());
        login(page);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.findViewById(R.id.Agree).performClick();
        assertTrue(find(root(page), CheckBox.class, null).isChecked());
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void closeIconResumeAndOtherNumberClosePage() {
        Dialog page = start(15);
        // Three ways close the page: the close icon, a pause and resume of the Activity, and the
        // other-number link.
        page.findViewById(R.id.closeImg).performClick();
        assertFalse(page.isShowing());

        page = start(15);
        game.controller.pause().resume();
        assertFalse(page.isShowing());

        page = start(15);
        // The other-number link also opens a LoginDialog that has a phone number field.
        find(root(page), TextView.class, "其他手机号登录").performClick();
        assertFalse(page.isShowing());
        Dialog sms = ShadowDialog.getLatestDialog();
        assertTrue(sms instanceof LoginDialog && sms.isShowing());
        assertNotNull(sms.findViewById(R.id.phoneNumEdit));
        // Dismissed so the LoginDialog is not left showing.
        sms.dismiss();
    }

    @Test
    public void otherLoginIconsStartLoginAndClosePage() {
        // Each row pairs an icon's view tag with the native action its click must dispatch. items
        // maps the rows onto item2 to item4, while item1 is expected hidden.
        String[][] icons = {{"app-we", "native-wx-getcode"}, {"app-qq", "native-req-action-qq-login-code"},
                {"app-visitor", "native-user-visitorlogin"}};
        int[] items = {R.id.item2, R.id.item3, R.id.item4};
        for (int i = 0; i < icons.length; i++) {
            Dialog page = start(16 + i);
            assertEquals(View.GONE, page.findViewById(R.id.item1).getVisibility());
            View icon = page.findViewById(items[i]);
            assertEquals(icons[i][0], icon.getTag());
            // Cleared per icon so that index 0 is native-set-login-dialog-show and index 1 is this
            // icon's login action. The login action carries the start tag and dialogShow true.
            Spy.seen.clear();
            icon.performClick();
            assertEquals("native-set-login-dialog-show", Spy.seen.get(0).action);
            assertEquals(icons[i][1], Spy.seen.get(1).action);
            assertEquals(16 + i, Spy.seen.get(1).getTag());
            assertEquals(true, Spy.seen.get(1).extra.get("dialogShow"));
            assertTrue(UserLogin.isLoginDialogShow);
            assertFalse(page.isShowing());
        }
        JsonObject reply;
        // Skips earlier user_login_show_dialog replies until the one for the last icon's tag, 18
        // (16 + 2). Each await moves past what it returns, so no reply is read twice.
        do reply = game.await("user_login_show_dialog"); while (reply.get("tag").getAsInt() != 18);
        assertEquals(0, errCode(reply));
    }

    @Test
    public void secondStartIgnoredCancelAndNoNetwork() {
        Dialog page = start(20);
        // The reply count taken before the second start shows that the second start adds no reply
        // and no new page.
        int replies = GameHarness.replies().size();
        call("start_onekey_auth", 21, "{}");
        assertSame(page, ShadowDialog.getLatestDialog());
        assertEquals(replies, GameHarness.replies().size());

        // Cancelling answers the first start's tag 20 with 10030, not tag 21, and closes the page.
        page.cancel();
        JsonObject reply = game.await("start_onekey_auth");
        assertEquals(20, reply.get("tag").getAsInt());
        assertEquals(10030, errCode(reply));
        assertFalse(page.isShowing());

        ConnectivityManager cm = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start is answered with 10028 and no dialog opens, so the latest
        // dialog is still the cancelled page.
        shadowOf(cm).setActiveNetworkInfo(null);
        call("start_onekey_auth", 22, "{}");
        reply = game.await("start_onekey_auth");
        assertEquals(22, reply.get("tag").getAsInt());
        assertEquals(10028, errCode(reply));
        assertSame(page, ShadowDialog.getLatestDialog());
    }
}
