/*
 * Connects the game's JS to the native SDK. callNative parses the incoming JSON into an Action on
 * the calling thread and posts the routing to the main thread: the three ad actions go to
 * AdvBridge and all others go to ActionCenter. callJS turns an Action back into JSON and evaluates
 * a call to the page's SDKBridge.callJS. The WebView and handler are static, so one bridge serves
 * the whole process, and init must come before any reply.
 */
package com.lanbero.gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * The JS interface "SDKBridge": the game's calls come in through callNative, replies go out
 * through callJS.
 */
public class SDKBridge {
    private static final String TAG = "SDKBridge";
    /**
     * All routing and script evaluation go through this main-looper handler, since WebView calls
     * must be made on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static WebView webView = null;

    public static void init(WebView view) {
        // A later init replaces the target view; replies always go to the most recent one.
        webView = view;
        view.addJavascriptInterface(new SDKBridge(), "SDKBridge");
    }

    /**
     * JSON {"action":..,"tag":..,"extra":{..}}; handled on the UI thread.
     */
    @JavascriptInterface
    public void callNative(String json) {
        Log.d(TAG, "callNative: " + json);
        // Gson parsing happens on the caller's thread; only the routing is posted.
        final Action action = new Gson().fromJson(json, Action.class);
        handler.post(() -> {
            switch (action.action) {
                case "adv-preload":
                    AdvBridge.preloadAd(action);
                    break;
                case "adv-show":
                    AdvBridge.showAd(action);
                    break;
                case "adv-hide-banner":
                    AdvBridge.hideBannerAd(action);
                    break;
                default:
                    ActionCenter.getInstance().dispatchActionToResponses(action);
                    break;
            }
        });
    }

    public static void callJS(Action action) {
        String json = Utils.objectToJson(action);
        Log.d(TAG, "callJS: " + json);
        // The JSON is spliced into the script as it stands, so the page receives an object literal
        // rather than a string.
        evaluate("SDKBridge.callJS(" + json + ")");
    }

    public static void hideLoading() {
        Log.d(TAG, "hideLoading");
        evaluate("SDKBridge.hideLoading()");
    }

    private static void evaluate(final String script) {
        // Without init the script is dropped after logging; nothing is queued for later.
        if (webView == null) {
            Log.d(TAG, "WebView未初始化");
            return;
        }
        handler.post(() -> webView.evaluateJavascript(script, null));
    }
}
