/*
 * Drives the example game end to end in Robolectric. It starts GameServer, then builds
 * GameActivity so the SDK registers its JS interface. Each non-blank line of the actions file is
 * then replayed through SDKBridge.callNative. After each line it pumps the main looper, where both
 * the bridge's dispatch and the network replies land, until the count of logged callJS replies
 * stops changing. The server is stopped in a finally block, so it stops even when an action
 * throws.
 */
package com.lanbero.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the example game: starts the game's server stand-in and GameActivity, feeds each line of the
 * actions file (default example/actions.jsonl, another with -Dactions=PATH) into the SDKBridge
 * interface as the game's JS would, and runs the main looper until the replies stop. SDKBridge.callJS
 * logs every reply; ShadowLog prints the logs.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // Sends every log line, each callJS reply included, to standard output.
        ShadowLog.stream = System.out;
        File actions = new File(System.getProperty("actions", "example/actions.jsonl"));
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2b9c0e7a1d4e36");
        GameServer server = GameServer.start(GameServer.DEFAULT_PORT);
        try {
            // setup() runs create, start and resume, so AppSDK.init and SDKBridge.init have both
            // run before the interface is looked up.
            WebView webView = Robolectric.buildActivity(GameActivity.class).setup().get().webView;
            SDKBridge bridge = (SDKBridge) shadowOf(webView).getJavascriptInterface("SDKBridge");
            for (String line : Files.readAllLines(actions.toPath(), StandardCharsets.UTF_8)) {
                // Each non-blank line is one Action JSON; callNative only parses it and posts the
                // routing, so nothing happens until the looper is idled.
                if (!line.trim().isEmpty()) {
                    bridge.callNative(line.trim());
                    runUntilQuiet();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until no reply has come for 1.5 s (at most 15 s). */
    private static void runUntilQuiet() throws InterruptedException {
        // Quiet means 1500 ms with no change in the reply count; the 15000 ms deadline caps an
        // action that keeps replying.
        long deadline = System.currentTimeMillis() + 15000;
        // -1 never equals a real count, so the first pass always starts the quiet window from now.
        int replies = -1;
        long lastReply = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - lastReply < 1500) {
            // Runs the tasks posted to the main looper, including the bridge's routing and the
            // results that network threads post back.
            shadowOf(Looper.getMainLooper()).idle();
            int now = countReplies();
            if (now != replies) {
                replies = now;
                lastReply = System.currentTimeMillis();
            }
            // The sleep gives worker threads time to finish and post their results.
            Thread.sleep(20);
        }
    }

    private static int countReplies() {
        int n = 0;
        // The count covers the whole run; only a change in it matters.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKBridge")) {
            if (item.msg.startsWith("callJS: ")) n++;
        }
        return n;
    }
}
