/*
 * Hosts the game in a WebView with JavaScript on that fills the screen, and starts the SDK against
 * it. Every lifecycle, result, permission and key callback is passed on to AppSDK, which fans it
 * out to the modules that asked for it.
 */
package com.lanbero.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;

/**
 * The host's part of a game app: a WebView for the game's JS, the SDK started on it, and the
 * lifecycle calls forwarded to AppSDK.
 */
public class GameActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        // init must run first: it loads the settings and fills the module list that
        // AppSDK.onCreate then walks.
        AppSDK.getInstance().init(this);
        // Registers the JS interface on this view and makes it the target of every later reply.
        SDKBridge.init(webView);
        AppSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Modules are told before the Activity's own teardown runs.
        AppSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When any module consumes the key, the Activity's default key handling is skipped.
        return AppSDK.getInstance().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
