/*
 * The host Activity's callbacks as a module receives them. AppSDK implements this interface and
 * forwards each call to every module that also implements it; onKeyDown reports whether the key
 * was consumed.
 */
package com.lanbero.gamesdk.common.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The host Activity's lifecycle calls, forwarded by AppSDK to the modules that need them.
 */
public interface ActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onPause(Activity act);

    void onResume(Activity act);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
