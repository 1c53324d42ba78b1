/*
 * Drives the example game Activity under Robolectric the way its page script would. Requests go
 * straight into the SDKBridge object that the WebView exposes under that name. Replies are
 * recovered by parsing the "callJS: " lines that SDKBridge writes to the log. The constructor
 * clears the log, await pumps the main looper while polling those replies, and seen marks how far
 * replies have been consumed.
 */
package com.lanbero.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanbero.example.GameActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the example game Activity and plays the game's JS: calls go into the SDKBridge
 * interface, replies are read from the JSON that SDKBridge.callJS logs.
 */
public class GameHarness {
    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    private final SDKBridge bridge;
    /**
     * Index of the first reply await has not consumed yet. Replies before it are never returned
     * again, so two awaits for the same action yield two different replies.
     */
    private int seen = 0;

    public GameHarness() {
        // Clearing first keeps an earlier test's replies out of replies(), so index 0 is this
        // harness's first reply.
        ShadowLog.clear();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        bridge = (SDKBridge) shadowOf(activity.webView).getJavascriptInterface("SDKBridge");
    }

    public void call(String json) {
        bridge.callNative(json);
    }

    /** All replies sent to JS so far. */
    public static List<JsonObject> replies() {
        List<JsonObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKBridge")) {
            if (item.msg.startsWith("callJS: ")) {
                // substring(8) drops the 8-character "callJS: " prefix, leaving only the JSON
                // payload.
                out.add(new Gson().fromJson(item.msg.substring(8), JsonObject.class));
            }
        }
        return out;
    }

    /** Runs the main looper until a reply named action arrives after the ones already taken. */
    public JsonObject await(String action) {
        // Allows 10 seconds of wall time. Each round idles the looper so posted callbacks run,
        // then sleeps 20 ms so other threads can post their results.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            List<JsonObject> all = replies();
            for (int i = seen; i < all.size(); i++) {
                if (all.get(i).get("action").getAsString().equals(action)) {
                    seen = i + 1;
                    return all.get(i);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no reply " + action + " in " + replies());
    }
}
