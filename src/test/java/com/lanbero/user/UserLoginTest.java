/*
 * Drives the login actions through GameHarness as a game would: each request is JSON text holding
 * action, tag and extra, and the reply is awaited under the action's name. A GameServer on the
 * default port is started for every test and stopped after it. A Spy registered with ActionCenter
 * records what the SDK sends to the native side, and tests play the native answers by dispatching
 * actions back through ActionCenter. assertLoggedIn checks a success reply against the userinfo,
 * sdk_info and sdk_last_info keys and the native-user-login notice. Dialog tests open LoginDialog
 * through an action, run the main looper with Robolectric and click its views.
 */
package com.lanbero.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanbero.gamesdk.GameHarness;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.beans.CombSdkInfo;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.server.GameServer;
import com.lanbero.user.dialog.LoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user-login jobs as the game calls them, against the game's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    /**
     * Written as ANDROID_ID in setUp; the tests expect Utils.getUDID() and the logout's dId to
     * equal it.
     */
    private static final String DEVICE_ID = "a1b2c3d4e5f60718";
    private GameServer server;
    private GameHarness game;

    /** Plays the native side: records the native actions the SDK sends. */
    public static class Spy extends ActionResponse {
        /**
         * Every native action received, in order; setUp clears it before each test so actions from
         * earlier tests cannot be matched.
         */
        final List<Action> seen = new ArrayList<>();

        /**
         * Declared because the ActionResponse constructor can throw SingletonException; the tests
         * obtain the instance through ActionResponse.getInstance.
         */
        public Spy() throws SingletonException {
        }

        @Override
        public void onNativeAction(Action action) {
            seen.add(action);
        }

        /**
         * Returns and removes the first recorded action with that name, so two logins need two
         * take calls. Removing inside the for-each is safe only because the method returns at
         * once, before the iterator moves on. A missing action fails the test with its name.
         */
        Action take(String name) {
            for (Action a : seen) {
                if (a.action.equals(name)) {
                    seen.remove(a);
                    return a;
                }
            }
            throw new AssertionError("no native " + name);
        }
    }

    private Spy spy;

    @Before
    public void setUp() throws Exception {
        // Sets the device id before the harness is built, so the SDK reads the value the
        // assertions use.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // The same port is used by every test, so tearDown must stop the server before the next
        // test starts it again.
        server = GameServer.start(GameServer.DEFAULT_PORT);
        // UserLogin keeps its dialog state in statics, which outlive a single test in the same
        // JVM; each test starts with no dialog marked as shown.
        UserLogin.isLoginDialogShow = false;
        UserLogin.currentDialog = null;
        game = new GameHarness();
        spy = ActionResponse.getInstance(Spy.class);
        spy.seen.clear();
        // Only these four native request names reach the spy; native replies dispatched by the
        // tests go to the SDK's own handlers.
        for (String name : new String[]{"native-user-login", "native-user-logout", "native-req-action-qq-login-code", "native-user-facebook-login-req"}) {
            ActionCenter.getInstance().addAction(name, spy);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * extra must already be JSON text, and action is inserted without escaping. For example,
     * call("user-visitorlogin", 1, "{}") sends {"action":"user-visitorlogin","tag":1,"extra":{}}
     * and then blocks on the reply for user-visitorlogin.
     */
    private JsonObject call(String action, int tag, String extra) {
        game.call("{\"action\":\"" + action + "\",\"tag\":" + tag + ",\"extra\":" + extra + "}");
        return game.await(action);
    }

    /**
     * Reads meta.errCode; 0 is success throughout these tests, so assertError(reply, tag, 0) is
     * the success check.
     */
    private static int errCode(JsonObject reply) {
        return reply.getAsJsonObject("meta").get("errCode").getAsInt();
    }

    private static void assertError(JsonObject reply, int tag, int errCode) {
        assertEquals(tag, reply.get("tag").getAsInt());
        assertEquals(errCode, errCode(reply));
    }

    /** A successful login: the reply, the three stored keys and native-user-login; gives uniqueId. */
    private String assertLoggedIn(JsonObject reply, int tag, String loginTp) {
        // The reply carries the caller's tag, but the native-user-login notice taken below always
        // carries tag 0.
        assertError(reply, tag, 0);
        String id = reply.getAsJsonObject("extra").get("uniqueId").getAsString();
        assertEquals(id, Utils.getObjectByKey("userinfo", UserInfo.class).getUniqueId());
        CombSdkInfo info = Utils.getObjectByKey("sdk_info", CombSdkInfo.class);
        assertEquals(id, info.getUniqueId());
        assertEquals(loginTp, info.getLoginTp());
        assertEquals(id, Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class).getUniqueId());
        assertEquals(0, spy.take("native-user-login").getTag());
        return id;
    }

    /**
     * Always tag 1 with an empty extra, so tests that log in twice expect tag 1 both times.
     */
    private JsonObject visitorLogin() {
        return call("user-visitorlogin", 1, "{}");
    }

    /**
     * Runs the tasks queued on the main looper; needed after any request that posts its work, such
     * as native requests or dialogs, before the result can be observed.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void visitorLoginKeepsItsAccountOnThisDevice() {
        // The first visitor login on a fresh device is reported as a new user in sdk_last_info.
        String id = assertLoggedIn(visitorLogin(), 1, "app-visitor");
        assertTrue(Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class).getIsNewUser());
        // the stored new-user flag is cleared once reported; the visitor's UDID stays
        assertFalse(Utils.getObjectByKey("sdk_info", CombSdkInfo.class).isNewUser());
        // A second visitor login on the same ANDROID_ID returns the same uniqueId, so the account
        // is bound to the device.
        assertEquals(id, assertLoggedIn(visitorLogin(), 1, "app-visitor"));
    }

    @Test
    public void oldUdidLoginReachesTheVisitorAccountOfThatUdid() {
        String id = visitorLogin().getAsJsonObject("extra").get("uniqueId").getAsString();
        String udid = Utils.getUDID();
        // Sends the UDID the visitor login just used, so the server matches it to that visitor
        // account.
        JsonObject reply = call("old_sdk_udid_login", 4, "{\"udid\":\"" + udid + "\"}");
        // Drops the native-user-login notices of the two logins above, leaving the list empty for
        // the tag-5 login's own notice.
        spy.seen.clear();
        assertEquals(id, reply.getAsJsonObject("extra").get("uniqueId").getAsString());
        assertEquals(DEVICE_ID, Utils.getUDID()); // the old UDID is dropped after the login
        // An unknown UDID gets a different visitor account, still stored with loginTp app-visitor.
        assertNotEquals(id, assertLoggedIn(call("old_sdk_udid_login", 5, "{\"udid\":\"other\"}"), 5, "app-visitor"));
    }

    @Test
    public void getUserInfo() {
        // Without a stored login, the request is answered 10048 rather than sent on to the server.
        assertError(call("user-getuserinfo", 9, "{}"), 9, 10048);
        JsonObject login = visitorLogin().getAsJsonObject("extra");
        JsonObject reply = call("user-getuserinfo", 10, "{}");
        assertError(reply, 10, 0);
        // After a login, the user info reply carries exactly the extra that the login reply
        // carried.
        assertEquals(login, reply.getAsJsonObject("extra"));
    }

    @Test
    public void tokenLogin() {
        // With nothing stored, token login is answered 10018.
        assertError(call("user-tokenlogin", 11, "{}"), 11, 10018);
        JsonObject login = visitorLogin().getAsJsonObject("extra");
        // Removes the visitor login's notice so that assertLoggedIn below takes the token login's
        // own native-user-login.
        spy.seen.clear();
        JsonObject reply = call("user-tokenlogin", 12, "{}");
        assertEquals(login, reply.getAsJsonObject("extra"));
        assertLoggedIn(reply, 12, "app-visitor");
        // Overwrites userinfo with a record holding only the real uniqueId and a timestamp of 42;
        // token login with it is answered 10100.
        Map<String, Object> forged = new HashMap<>();
        forged.put("uniqueId", login.get("uniqueId").getAsString());
        forged.put("timestamp", 42L);
        Utils.setObjectByKey("userinfo", forged);
        assertError(call("user-tokenlogin", 13, "{}"), 13, 10100);
    }

    @Test
    public void logoutForgetsTheUserAndTellsNative() {
        visitorLogin();
        // Logout answers with the caller's tag, clears all three stored keys, and tells native
        // with that same tag and the device id.
        assertError(call("user-logout", 14, "{}"), 14, 0);
        assertNull(Utils.getObjectByKey("userinfo", UserInfo.class));
        assertNull(Utils.getObjectByKey("sdk_info", CombSdkInfo.class));
        assertNull(Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class));
        Action logout = spy.take("native-user-logout");
        assertEquals(14, logout.getTag());
        assertEquals(DEVICE_ID, logout.extra.get("dId"));
    }

    @Test
    public void mobileLoginWithTheServersCode() {
        // A three-digit number is answered 10019.
        assertError(call("send_verify_code", 15, "{\"accountNum\":\"123\",\"verifyCodeTp\":\"login\"}"), 15, 10019);
        String mobile = "13800000001";
        assertError(call("send_verify_code", 16, "{\"accountNum\":\"" + mobile + "\",\"verifyCodeTp\":\"login\"}"), 16, 0);
        // Reads the code the server issued for that number, so the test does not depend on which
        // code the server picks.
        String code = server.verifyCode(mobile);
        // Picks a six-digit code that cannot equal the issued one: if the issued code is 000000
        // the wrong one is 111111, otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        JsonObject reply = call("user-mobile-login", 17, "{\"mobile\":\"" + mobile + "\",\"smsCode\":\"" + wrong + "\"}");
        // The server's errCode 1003 and its errMsg text are passed through to the game unchanged.
        assertError(reply, 17, 1003);
        assertEquals("验证码错误", reply.getAsJsonObject("meta").get("errMsg").getAsString());
        reply = call("user-mobile-login", 18, "{\"mobile\":\"" + mobile + "\",\"smsCode\":\"" + code + "\"}");
        assertLoggedIn(reply, 18, "app-mobile");
    }

    @Test
    public void codeLoginKeepsTheCallersTp() {
        // The tp sent by the caller becomes the stored loginTp.
        assertLoggedIn(call("user-codelogin", 19, "{\"tp\":\"app-we\",\"code\":\"wx-code-1\"}"), 19, "app-we");
        // A request with tp app-none and no code is answered 1007.
        assertError(call("user-codelogin", 20, "{\"tp\":\"app-none\"}"), 20, 1007);
    }

    @Test
    public void qqLoginGoesNativeAndTheQqAnswerLogsIn() {
        // qq_login does not answer at once; it posts a native request, and idle lets that request
        // reach the spy.
        game.call("{\"action\":\"qq_login\",\"tag\":21,\"extra\":{\"scope\":\"all\"}}");
        idle();
        Action req = spy.take("native-req-action-qq-login-code");
        assertEquals(21, req.getTag());
        assertEquals("all", req.extra.get("scope"));
        Map<String, Object> extra = new HashMap<>();
        extra.put("openid", "qq-openid-1");
        extra.put("accessToken", "qq-token");
        // The native answer carries the same tag 21 with openid and accessToken; the SDK logs in
        // with them and only then answers qq_login.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-reply-action-qq-login-code", 21, extra));
        assertLoggedIn(game.await("qq_login"), 21, "app-qq");
        // A native answer with meta errCode 2 and no extra reaches the game with that code, its
        // message and its own tag 22, not the earlier request's tag.
        Action cancel = new Action("native-reply-action-qq-login-code", 22, null);
        cancel.meta = new Action.ActionMeta(2, "用户取消");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(cancel);
        JsonObject reply = game.await("qq_login");
        assertError(reply, 22, 2);
        assertEquals("用户取消", reply.getAsJsonObject("meta").get("errMsg").getAsString());
    }

    @Test
    public void facebookLoginGoesNativeAndComesBack() {
        game.call("{\"action\":\"user-facebook-login\",\"tag\":23,\"extra\":{\"perm\":\"email\"}}");
        idle();
        assertEquals("email", spy.take("native-user-facebook-login-req").extra.get("perm"));
        // The Facebook reply is not registered with the spy, so the SDK handles it and passes its
        // extra, here userId, through to the game's reply.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-user-facebook-login-reply", 23, Collections.singletonMap("userId", "fb-1")));
        JsonObject reply = game.await("user-facebook-login");
        assertEquals(23, reply.get("tag").getAsInt());
        assertEquals("fb-1", reply.getAsJsonObject("extra").get("userId").getAsString());
    }

    // ---- the login dialog ----

    private LoginDialog openDialog(String action, int tag, String type) {
        // dialogType picks which login the dialog shows first; idle lets the posted show run
        // before the latest dialog is read.
        game.call("{\"action\":\"" + action + "\",\"tag\":" + tag + ",\"extra\":{\"dialogType\":\"" + type + "\"}}");
        idle();
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Object loginType(LoginDialog dialog) {
        // The loginBtn view's tag holds the login type the dialog is currently showing.
        return dialog.findViewById(R.id.loginBtn).getTag();
    }

    @Test
    public void loginDialogOpensForEachType() {
        LoginDialog previous = null;
        for (String type : new String[]{"app-mobile", "app-we", "app-qq", "app-visitor"}) {
            LoginDialog dialog = openDialog("user_login_show_dialog", 30, type);
            assertEquals(type, loginType(dialog));
            // Opening a dialog dismisses the one already showing, so at most one login dialog is
            // visible.
            if (previous != null) assertFalse(previous.isShowing());
            previous = dialog;
        }
        // With app-we moved first in the login config, an empty dialogType opens the first
        // configured type.
        AppSDK.getInstance().getLoginConfig().moveToFirst("app-we");
        assertEquals("app-we", loginType(openDialog("user_login_show_dialog", 30, "")));
        // This action always opens the mobile view, whatever dialogType is sent.
        assertEquals("app-mobile", loginType(openDialog("user-mobile-login-dialog-show", 30, "app-qq")));
    }

    private static void sendCode(LoginDialog dialog, String mobile, String toast) {
        ((EditText) dialog.findViewById(R.id.phoneNumEdit)).setText(mobile);
        // The send-code request answers on another thread, so the loop runs the looper for up to 5
        // seconds until the expected toast text appears.
        dialog.findViewById(R.id.sendSmsCode).performClick();
        long deadline = System.currentTimeMillis() + 5000;
        while (!toast.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            idle();
        }
        // After a timeout this fails showing the last toast actually shown, rather than passing
        // silently.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsViewLogsInWithTheSixDigitCode() {
        // Opened with an empty dialogType, yet its login reply comes under user_login_show_dialog.
        LoginDialog dialog = openDialog("user-mobile-login-dialog-show", 31, "");
        // the server refuses the number: no code was sent, so no countdown holds the button
        sendCode(dialog, "138-0000-00", "验证码发送失败");
        String mobile = "13800000002";
        sendCode(dialog, mobile, "验证码发送成功");
        ((EditText) dialog.findViewById(R.id.smsCode)).setText(server.verifyCode(mobile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertLoggedIn(game.await("user_login_show_dialog"), 31, "app-mobile");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void smsViewRejectsBadFieldsWithoutTheServer() throws Exception {
        LoginDialog dialog = openDialog("user-mobile-login-dialog-show", 32, "");
        EditText phone = dialog.findViewById(R.id.phoneNumEdit);
        EditText code = dialog.findViewById(R.id.smsCode);
        // Each case is {phone, code, expected toast}; all are rejected before any request is sent.
        String[][] cases = {{"", "", "请输入手机号"}, {"1380000", "", "手机号格式错误"}, {"23800000003", "", "手机号格式错误"},
                {"13800000003", "", "请输入短信验证码"}, {"13800000003", "123", "验证码位数错误"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            code.setText(c[1]);
            dialog.findViewById(R.id.loginBtn).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A number starting with 2 is refused locally when sending a code, too.
        phone.setText("23800000003");
        dialog.findViewById(R.id.sendSmsCode).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Gives any late toast time to be posted; the count then proves only the five case toasts
        // and the one above were shown.
        Thread.sleep(300);
        idle();
        assertEquals(cases.length + 1, ShadowToast.shownToastCount());
        // The server never issued a code for the refused number, so no request reached it.
        assertNull(server.verifyCode("23800000003"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void dialogButtonsAnswer() {
        // Each case is {dialogType, expected errCode}; for these types, clicking login answers the
        // dialog's caller with the error and closes the dialog.
        String[][] cases = {{"app-we", "10011"}, {"app-qq", "10032"}};
        for (String[] c : cases) {
            LoginDialog dialog = openDialog("user_login_show_dialog", 33, c[0]);
            dialog.findViewById(R.id.loginBtn).performClick();
            assertError(game.await("user_login_show_dialog"), 33, Integer.parseInt(c[1]));
            assertFalse(dialog.isShowing());
        }
        LoginDialog dialog = openDialog("user_login_show_dialog", 34, "app-visitor");
        // Closing the dialog answers the caller 10017.
        dialog.findViewById(R.id.closeImg).performClick();
        assertError(game.await("user_login_show_dialog"), 34, 10017);
        assertFalse(dialog.isShowing());
        dialog = openDialog("user_login_show_dialog", 35, "app-visitor");
        dialog.findViewById(R.id.loginBtn).performClick();
        assertLoggedIn(game.await("user_login_show_dialog"), 35, "app-visitor");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherLoginIconsSwitchTheLoginType() {
        // With one-key login not initialised, the phone icon in item1 stays the only other login
        // shown beside the visitor dialog.
        AppSDK.getInstance().getSdkConfig().isOneKeyInited = false;
        LoginDialog visitor = openDialog("user_login_show_dialog", 36, "app-visitor");
        // login order: one-key, WeChat, QQ (neither installed), visitor (the current type)
        View phoneIcon = visitor.findViewById(R.id.item1);
        assertEquals(View.VISIBLE, phoneIcon.getVisibility());
        for (int id : new int[]{R.id.item2, R.id.item3, R.id.item4}) {
            assertEquals(View.GONE, visitor.findViewById(id).getVisibility());
        }
        // Clicking the phone icon opens a new mobile dialog and closes the visitor one; the new
        // dialog keeps the original caller's tag 36.
        phoneIcon.performClick();
        idle();
        LoginDialog mobile = (LoginDialog) ShadowDialog.getLatestDialog();
        assertFalse(visitor.isShowing());
        assertTrue(mobile.isShowing());
        assertEquals("app-mobile", loginType(mobile));
        // In the mobile dialog item4 carries app-visitor, and clicking it performs the visitor
        // login directly.
        assertEquals("app-visitor", mobile.findViewById(R.id.item4).getTag());
        mobile.findViewById(R.id.item4).performClick();
        assertLoggedIn(game.await("user_login_show_dialog"), 36, "app-visitor");
        assertFalse(mobile.isShowing());

        // a dialog opened without an originating action answers the visitor login with tag 0
        LoginDialog bare = new LoginDialog(null, "app-mobile");
        bare.show();
        bare.findViewById(R.id.item4).performClick();
        assertLoggedIn(game.await("user_login_show_dialog"), 0, "app-visitor");
        assertFalse(bare.isShowing());
    }
}
