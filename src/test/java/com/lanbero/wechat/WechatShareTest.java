/*
 * Exercises the WeChat, QQ and share actions through GameHarness, with a GameServer started for
 * each test and storage permissions granted unless a test denies them first. start decides whether
 * a WeChat package is installed before the harness exists, since game init reads that. Requests
 * the SDK sends to WeChat are read back from the next started activity's extras. WeChat's answers
 * are played by calling onResp on a freshly built WXEntryActivity, and timeouts by pausing and
 * resuming the game's activity and then advancing the looper 8 seconds. Native pay and share
 * requests go through ActionCenter, and the spy records the SDK's native replies.
 */
package com.lanbero.wechat;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanbero.gamesdk.GameHarness;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.server.GameServer;
import com.lanbero.wechat.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The WeChat and share jobs as the game calls them. The WeChat app is played: installed as the
 * package com.tencent.mm, its answers sent through WXEntryActivity.onResp. The QQ and pay modules
 * are played by sending their native actions; the spy sees what the SDK sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatShareTest {
    /**
     * Granted in setUp; the permission test denies both before start.
     */
    private static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private GameHarness game;
    private Spy spy;

    public static class Spy extends ActionResponse {
        /**
         * Every native action in arrival order; nativeReply reads only the last one, so each check
         * must follow directly after the action that produces it.
         */
        final List<Action> got = new ArrayList<>();

        public Spy() throws SingletonException {
        }

        @Override
        public void onNativeAction(Action action) {
            got.add(action);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.DEFAULT_PORT);
        spy = ActionResponse.getInstance(Spy.class);
        spy.got.clear();
        for (String name : new String[]{"native-wechat-pay-reply", "native-wechat-support-reply", "native-wx-share-miniprogram-reply",
                "native-qq-share-image", "native-qq-share-url-req", "native-qq-share-mini-program-req"})
            ActionCenter.getInstance().addAction(name, spy);
        // Granting up front lets share-by-path requests go straight to WeChat without a permission
        // prompt.
        shadowOf(app).grantPermissions(STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Must run before new GameHarness, because game init records isWeChatInstalled and registers
     * the app with WeChat.
     */
    private void start(boolean weChatInstalled) {
        if (weChatInstalled) {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            // What the SDK reads of WeChat: a version as new as the SDK's, and its pay entry.
            weChat.applicationInfo = new ApplicationInfo();
            weChat.applicationInfo.packageName = weChat.packageName;
            weChat.applicationInfo.metaData = new Bundle();
            weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
            weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
            // The package is only installed when asked; without it the SDK answers WeChat requests
            // 10011.
            shadowOf(app.getPackageManager()).installPackage(weChat);
        }
        game = new GameHarness();
    }

    /**
     * Pairs alternate key and value arguments; for example map("a", 1, "b", 2) gives {a=1, b=2},
     * and map() gives an empty map. An odd argument count throws, and keys must be Strings.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Gson escapes strings and keeps numbers numeric, so "scene", 1 arrives as a JSON number. The
     * looper is idled so posted work such as starting WeChat runs, but unlike reply this does not
     * wait for an answer.
     */
    private void call(String action, int tag, Object... extra) {
        game.call(new Gson().toJson(map("action", action, "tag", tag, "extra", map(extra))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the reply to that action and checks its tag and errCode; 0 is success.
     */
    private JsonObject reply(String action, int tag, int errCode) {
        JsonObject r = game.await(action);
        assertEquals(tag, r.get("tag").getAsInt());
        assertEquals(errCode, r.getAsJsonObject("meta").get("errCode").getAsInt());
        return r;
    }

    /** The last native action the spy got under name, checked for tag and errCode. */
    private Action nativeReply(String name, int tag, int errCode) {
        Action a = spy.got.get(spy.got.size() - 1);
        assertEquals(name, a.action);
        assertEquals(tag, a.getTag());
        assertEquals(errCode, a.meta == null ? 0 : a.meta.errCode);
        return a;
    }

    /**
     * A new WXEntryActivity is built for every answer; onResp is where WeChat's result enters the
     * SDK.
     */
    private static void weChatAnswers(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    private static void weChatSendsCode(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        weChatAnswers(resp, BaseResp.ErrCode.ERR_OK);
    }

    /**
     * getNextStartedActivity consumes the intent, so each request to WeChat can be read only once.
     * Its extras are what SendMessageToWX.Req(Bundle) and the auth and pay keys are read back
     * from.
     */
    private Bundle sentToWeChat() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent.getExtras();
    }

    /**
     * Pausing and resuming the game's activity and then advancing 8 seconds of looper time makes
     * unanswered WeChat requests give their timeout answers, as the tests below expect.
     */
    private void resumeAndWait8s() {
        game.controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
    }

    /**
     * A blank 300 by 200 ARGB bitmap compressed to PNG bytes.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Rewrites the same share.png in the cache directory on every call and returns its path.
     */
    private String imageFile() throws IOException {
        File file = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file.getPath();
    }

    @Test
    public void gameInitRegistersWeChatAndRecordsItInstalled() {
        start(true);
        assertTrue(AppSDK.getInstance().getSdkConfig().isWeChatInstalled);
        boolean registered = false;
        // Game init broadcasts its registration; the app id from the settings must appear in some
        // broadcast's _mmessage_content. String.valueOf turns a missing extra into "null", so it
        // never matches.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            registered |= String.valueOf(i.getStringExtra("_mmessage_content")).contains("wx0123456789abcdef");
        assertTrue(registered);
        call("wx-isinstalled", 1);
        assertTrue(reply("wx-isinstalled", 1, 0).getAsJsonObject("extra").get("isInstalled").getAsBoolean());
        // Registered at game init already: wx-init answers and keeps the settings' app id.
        call("wx-init", 2, "appID", "wx-other");
        reply("wx-init", 2, 0);
        assertEquals("wx0123456789abcdef", AppSDK.getInstance().getAppSDKConfig().WeChatAppID);
    }

    @Test
    public void withoutWeChatRequestsAnswerNotInstalled() {
        start(false);
        // Without WeChat, isinstalled still answers 0 with false, while getcode, image shares and
        // native pay requests are refused 10011.
        assertFalse(AppSDK.getInstance().getSdkConfig().isWeChatInstalled);
        call("wx-isinstalled", 1);
        assertFalse(reply("wx-isinstalled", 1, 0).getAsJsonObject("extra").get("isInstalled").getAsBoolean());
        call("wx-getcode", 2);
        reply("wx-getcode", 2, 10011);
        call("wx-share-img", 3, "imgBase64", Base64.encodeToString(png(), Base64.NO_WRAP));
        reply("wx-share-img", 3, 10011);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-req", 4, map()));
        nativeReply("native-wechat-pay-reply", 4, 10011);
    }

    @Test
    public void jumpMiniProgramAndShareTextAnswerAtOnce() {
        start(true);
        // Jumping to a mini-program and sharing text answer 0 at once, without waiting for onResp.
        call("wx-jump-miniprogram", 4, "wechatID", "gh_0123456789ab", "path", "?from=game");
        reply("wx-jump-miniprogram", 4, 0);
        call("wx-share-text", 5, "text", "一起来玩", "scene", 1);
        reply("wx-share-text", 5, 0);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(1, req.scene);
        assertEquals("一起来玩", ((WXTextObject) req.message.mediaObject).text);
    }

    @Test
    public void getCodeLogsInWithWeChatsCode() {
        start(true);
        call("wx-getcode", 5);
        // getcode asks WeChat for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", sentToWeChat().getString("_wxapi_sendauth_req_scope"));
        // A second getcode while the first is outstanding is refused 10070; WeChat's code then
        // answers the first, tag 5, with a login.
        call("wx-getcode", 6);
        reply("wx-getcode", 6, 10070);
        weChatSendsCode("wx-code-5");
        assertNotNull(reply("wx-getcode", 5, 0).getAsJsonObject("extra").get("uniqueId"));
    }

    @Test
    public void getCodeFromTheLoginDialogAnswersTheDialog() {
        start(true);
        // WeChat never answers: the timeout reaches the dialog's caller
        call("user_login_show_dialog", 6, "dialogType", "app-we");
        // Clicking login in an app-we dialog starts the same WeChat code request.
        ShadowDialog.getLatestDialog().findViewById(com.lanbero.user.R.id.loginBtn).performClick();
        sentToWeChat();
        resumeAndWait8s();
        // The timeout answer goes to the dialog's caller with tag 6.
        reply("user_login_show_dialog", 6, 10025);
        call("user_login_show_dialog", 7, "dialogType", "app-we");
        ShadowDialog.getLatestDialog().findViewById(com.lanbero.user.R.id.loginBtn).performClick();
        sentToWeChat();
        weChatSendsCode("wx-code-7");
        assertNotNull(reply("user_login_show_dialog", 7, 0).getAsJsonObject("extra").get("uniqueId"));
    }

    @Test
    public void getCodeFailuresAndTimeout() {
        start(true);
        call("wx-getcode", 8);
        // A user cancel is answered 10020, a ban 10045, and no answer before the resume timeout
        // 10025.
        weChatAnswers(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        reply("wx-getcode", 8, 10020);
        call("wx-getcode", 9);
        weChatAnswers(new SendAuth.Resp(), BaseResp.ErrCode.ERR_BAN);
        reply("wx-getcode", 9, 10045);
        call("wx-getcode", 10);
        resumeAndWait8s();
        reply("wx-getcode", 10, 10025);
    }

    @Test
    public void payRequestResultTimeoutAndSupport() {
        start(true);
        Map<String, Object> pay = map("app_id", "wx0123456789abcdef", "partnerId", "1900000109", "prepayId",
                "wx-prepay-1", "nonce_str", "n1", "timestamp", "1700000000", "package", "Sign=WXPay", "sign", "s1");
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-req", 21, pay));
        // The prepay id from the request reaches WeChat in the pay request's extras.
        assertEquals("wx-prepay-1", sentToWeChat().getString("_wxapi_payreq_prepayid"));
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-req", 22, pay));
        // A second pay request while the first is outstanding is refused 10070.
        nativeReply("native-wechat-pay-reply", 22, 10070);
        // The pay result carries tag 0 but answers the outstanding request, tag 21, and its
        // errCode is passed on in the reply's extra.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-result", 0, map("errCode", 0)));
        assertEquals(0, nativeReply("native-wechat-pay-reply", 21, 0).extra.get("errCode"));
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-pay-req", 23, pay));
        resumeAndWait8s();
        // An unanswered pay request gets 10084 after the resume timeout.
        nativeReply("native-wechat-pay-reply", 23, 10084);
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wechat-support-req", 24));
        // The support reply carries tag 0, not the request's 24.
        nativeReply("native-wechat-support-reply", 0, 0);
    }

    @Test
    public void shareImgReachesWeChatAndOneShareAtATime() {
        start(true);
        call("wx-share-img", 31, "imgBase64", Base64.encodeToString(png(), Base64.NO_WRAP), "scene", 1);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(1, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        call("wx-share-imgpath", 32, "imagePath", "/none.png");
        // While an image share is outstanding, a second share by path is refused 10097, and the
        // first still receives WeChat's answer afterwards.
        reply("wx-share-imgpath", 32, 10097);
        weChatAnswers(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        reply("wx-share-img", 31, 0);
    }

    @Test
    public void shareImgPathCancelledOrMissing() throws IOException {
        start(true);
        call("wx-share-imgpath", 33, "imagePath", imageFile());
        assertTrue(new SendMessageToWX.Req(sentToWeChat()).message.mediaObject instanceof WXImageObject);
        weChatAnswers(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        // A cancelled image-path share is answered 10037; a path that does not exist is answered
        // 10042.
        reply("wx-share-imgpath", 33, 10037);
        call("wx-share-imgpath", 34, "imagePath", imageFile() + ".gone");
        reply("wx-share-imgpath", 34, 10042);
        // The missing file leaves the share marked as sent until the resume timeout clears it.
        resumeAndWait8s();
    }

    @Test
    public void shareUrlFailedOrOtherError() throws IOException {
        start(true);
        call("wx-share-url-by-path", 35, "url", "https://example.com/s", "title", "标题", "desc", "描述",
                "imagePath", imageFile(), "scene", 1);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(1, req.scene);
        assertEquals("https://example.com/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A failed send is answered 10039 and a common error 10041; without scene the second
        // request still reaches WeChat.
        weChatAnswers(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED);
        reply("wx-share-url-by-path", 35, 10039);
        call("wx-share-url-by-path", 36, "url", "https://example.com/s", "imagePath", imageFile());
        weChatAnswers(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_COMM);
        reply("wx-share-url-by-path", 36, 10041);
    }

    @Test
    public void shareMiniProgramDeniedOrWithoutThumbnail() throws IOException {
        start(true);
        call("wx-share-miniprogram", 37, "userName", "gh_0123456789ab", "miniPath", "pages/index",
                "webpageUrl", "https://example.com/m", "title", "小程序", "imagePath", imageFile());
        WXMiniProgramObject mini = (WXMiniProgramObject) new SendMessageToWX.Req(sentToWeChat()).message.mediaObject;
        assertEquals("https://example.com/m", mini.webpageUrl);
        // a second mini-program request while one is out is refused; the first keeps its answer
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-wx-share-miniprogram-req", 39, map()));
        nativeReply("native-wx-share-miniprogram-reply", 39, 10070);
        // The refused native request also answers the game's wx-share-miniprogram with its tag 39.
        reply("wx-share-miniprogram", 39, 10070);
        weChatAnswers(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED);
        // An auth denial is answered 10038 and goes to the first request, tag 37.
        reply("wx-share-miniprogram", 37, 10038);
        // A mini-program share without imagePath is answered 10105.
        call("wx-share-miniprogram", 38, "userName", "gh_0123456789ab", "webpageUrl", "https://example.com/m");
        reply("wx-share-miniprogram", 38, 10105);
        List<JsonObject> all = GameHarness.replies();
        // The 10105 answer is the last reply the harness holds, so the timeout that follows sends
        // nothing after it.
        assertEquals(10105, all.get(all.size() - 1).getAsJsonObject("meta").get("errCode").getAsInt());
        resumeAndWait8s();
    }

    @Test
    public void storagePermissionAskedThenGrantedOrDenied() throws IOException {
        shadowOf(app).denyPermissions(STORAGE);
        start(true);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        call("wx-share-imgpath", 41, "imagePath", imageFile());
        // The share waits on a permission request made from the game's activity with request code
        // 10011; calling onRequestPermissionsResult with that code and the grant results lets it
        // continue.
        assertEquals(10011, shadowOf(game.activity).getLastRequestedPermission().requestCode);
        AppSDK.getInstance().onRequestPermissionsResult(10011, STORAGE, granted);
        sentToWeChat();
        weChatAnswers(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        reply("wx-share-imgpath", 41, 0);
        call("wx-share-url-by-path", 42, "url", "https://example.com/s", "imagePath", imageFile());
        AppSDK.getInstance().onRequestPermissionsResult(10011, STORAGE, denied);
        // A denial answers the URL share 10043.
        reply("wx-share-url-by-path", 42, 10043);
        call("wx-share-miniprogram", 43, "userName", "gh_0123456789ab", "imagePath", imageFile());
        AppSDK.getInstance().onRequestPermissionsResult(10011, STORAGE, denied);
        // A denied mini-program share is reported 10043 through its native reply.
        nativeReply("native-wx-share-miniprogram-reply", 43, 10043);
    }

    @Test
    public void qqSharesGoNativeAndTheQQReplyAnswers() {
        start(true);
        // Each row is {game action, native request the spy sees, native reply that answers the
        // game}.
        String[][] jobs = {{"qq-image-share-by-path", "native-qq-share-image", "native-reply-qq-share-image"},
                {"qq-share-url-by-path", "native-qq-share-url-req", "native-qq-share-url-reply"},
                {"qq-share-miniprogram", "native-qq-share-mini-program-req", "native-qq-share-mini-program-reply"}};
        int tag = 43;
        for (String[] job : jobs) {
            call(job[0], tag, "title", "标题");
            assertEquals("标题", nativeReply(job[1], tag, 0).extra.get("title"));
            Action qqReply = new Action(job[2], tag);
            // Only the second job, tag 44, gets a cancel meta; its 10037 passes through to the
            // game.
            if (tag == 44) qqReply.meta = new Action.ActionMeta(10037, "用户取消了分享");
            ActionCenter.getInstance().dispatchActionToNatvieResponses(qqReply);
            reply(job[0], tag, tag == 44 ? 10037 : 0);
            tag++;
        }
    }

    @Test
    public void shareByViewSharesTheGamesContentOrCloses() throws Exception {
        start(true);
        // The share content fetched from the server at game init.
        for (int i = 0; i < 500 && AppSDK.getInstance().getShareConfig().getShareData() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        call("user-share-by-view", 51, "title", "我的标题", "imagePath", imageFile());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With WeChat installed its buttons show, while the QQ button stays hidden.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.wxFriend).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.qqShare).getVisibility());
        // Moments sends scene 1. The title comes from the caller, while the description and web
        // page URL come from the server's share content.
        dialog.findViewById(R.id.wxMoments).performClick();
        SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(1, req.scene);
        assertEquals("我的标题", req.message.title);
        assertEquals("轻松休闲小游戏，点开即玩", req.message.description);
        assertEquals("https://example.com/game/share.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        weChatAnswers(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        assertEquals("WechatImageAndText", reply("user-share-by-view", 51, 0).getAsJsonObject("extra").get("shareTo").getAsString());
        call("user-share-by-view", 52);
        // Closing the share dialog answers its caller 10037.
        ShadowDialog.getLatestDialog().findViewById(R.id.closeBtn).performClick();
        reply("user-share-by-view", 52, 10037);
        // The closed dialog no longer takes the next share's outcome.
        call("wx-share-url-by-path", 53, "url", "https://example.com/s", "imagePath", imageFile());
        weChatAnswers(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK);
        reply("wx-share-url-by-path", 53, 0);
        // A dialog share that WeChat never answers still tells the caller where it went.
        call("user-share-by-view", 54, "imagePath", imageFile());
        ShadowDialog.getLatestDialog().findViewById(R.id.wxFriend).performClick();
        sentToWeChat();
        resumeAndWait8s();
        // After the resume timeout the answer is still 0 and names the share target.
        assertEquals("WechatImageAndText", reply("user-share-by-view", 54, 0).getAsJsonObject("extra").get("shareTo").getAsString());
    }
}
