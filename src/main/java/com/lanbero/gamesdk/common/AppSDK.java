/*
 * Process-wide singleton that loads appsdk_config.json from assets, builds the config objects and
 * loads each module named in the config. Loading a module registers its actions with ActionCenter,
 * and the modules that implement ActivityCallback are kept. After loading it fires
 * native-game-init at the modules' native handlers and starts the ad module through AdvBridge.
 * From then on it acts as a single ActivityCallback for the host, passing each call to the kept
 * modules in config order. Other classes read the Activity and configs through its getters, so
 * init must run before them.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.lanbero.gamesdk.AdvBridge;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.config.AdConfig;
import com.lanbero.gamesdk.common.config.AntiAddictionConfig;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.config.SdkConfig;
import com.lanbero.gamesdk.common.config.ShareConfig;
import com.lanbero.gamesdk.common.logs.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry: reads the settings, starts the modules and forwards the host's lifecycle.
 */
public class AppSDK implements ActivityCallback {
    private static final String TAG = "AppSDK";
    /**
     * Created eagerly; its state lives as long as the process and is overwritten by each init.
     */
    private static final AppSDK instance = new AppSDK();
    private Activity activity;
    private AppSDKConfig appSDKConfig;
    private LoginConfig loginConfig;
    private SdkConfig sdkConfig;
    private AntiAddictionConfig antiAddictionConfig;
    private AdConfig adConfig;
    private ShareConfig shareConfig;
    /**
     * Modules that take lifecycle calls, in the order of appSDKConfig.modules.
     */
    private final List<ActivityCallback> callbacks = new ArrayList<>();

    private AppSDK() {
    }

    public static AppSDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        String json = readAsset(activity, "appsdk_config.json");
        Gson gson = new Gson();
        // The same JSON is parsed twice; each class takes only the keys that match its own fields.
        appSDKConfig = gson.fromJson(json, AppSDKConfig.class);
        loginConfig = gson.fromJson(json, LoginConfig.class);
        // These start empty and are filled at runtime, the ad and share ones by their own server
        // requests.
        sdkConfig = new SdkConfig();
        antiAddictionConfig = new AntiAddictionConfig();
        adConfig = new AdConfig();
        shareConfig = new ShareConfig();

        // Clearing keeps a second init from forwarding each callback twice.
        callbacks.clear();
        for (String name : appSDKConfig.modules) {
            try {
                // A module that cannot be created or registered is logged and skipped, so one bad
                // name does not stop the rest.
                ActionResponse module = ActionResponse.getInstance(name);
                module.registerAction();
                if (module instanceof ActivityCallback)
                    callbacks.add((ActivityCallback) module);
            } catch (Exception e) {
                Log.e(TAG, "模块加载失败: " + name + " " + e);
            }
        }
        // Sent only after the loop, so every module that registered native-game-init gets its
        // onNativeAction call; the tag is 0.
        ActionCenter.getInstance().dispatchActionToNatvieResponses(new Action("native-game-init", 0));
        AdvBridge.initAdvTopon();
    }

    private static String readAsset(Activity activity, String file) {
        // Any failure, a missing asset included, becomes an IllegalStateException, so init and the
        // host's onCreate fail at once.
        try (InputStream in = activity.getAssets().open(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("无法读取配置文件 " + file, e);
        }
    }

    /**
     * Both getters return the Activity given to init; getActivityLifecycle is the one the HTTP
     * requests use to drop replies once it is destroyed.
     */
    public Activity getActContext() {
        return activity;
    }

    public Activity getActivityLifecycle() {
        return activity;
    }

    public AppSDKConfig getAppSDKConfig() {
        return appSDKConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public AntiAddictionConfig getAntiAddictionConfig() {
        return antiAddictionConfig;
    }

    public ShareConfig getShareConfig() {
        return shareConfig;
    }

    /**
     * Sends an action to its responders as if the game had sent it.
     */
    public void sendActionFromNative(Action action) {
        // Goes through onAction like JS's non-ad actions, but always via ActionCenter: ad actions
        // sent this way do not reach AdvBridge.
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (ActivityCallback callback : callbacks) {
            callback.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallback callback : callbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallback callback : callbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        for (ActivityCallback callback : callbacks) {
            callback.onDestroy();
        }
    }

    @Override
    public void onPause(Activity act) {
        for (ActivityCallback callback : callbacks) {
            callback.onPause(act);
        }
    }

    @Override
    public void onResume(Activity act) {
        for (ActivityCallback callback : callbacks) {
            callback.onResume(act);
        }
    }

    /**
     * True when any module consumed the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // |= does not short-circuit, so every module sees the key; e.g. replies false, true, false
        // give true.
        boolean handled = false;
        for (ActivityCallback callback : callbacks) {
            handled |= callback.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
