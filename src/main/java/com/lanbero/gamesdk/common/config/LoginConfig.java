/*
 * Login settings that Gson parses from the same config JSON, with the field initialisers as
 * defaults for missing keys, plus flags the login dialog changes at runtime.
 */
package com.lanbero.gamesdk.common.config;

import android.text.TextUtils;

import com.lanbero.gamesdk.common.AppSDK;

import java.util.ArrayList;

/**
 * Login settings from assets/appsdk_config.json plus the login dialog's runtime flags.
 */
public class LoginConfig {
    /**
     * Login types in preference order; the first entry is the default type.
     */
    private ArrayList<String> loginOrder = new ArrayList<>();
    private int countDownSMS = 60;
    private String userAgreementUrl;
    private String privacyAgreementUrl;
    private boolean dialogHiddenClose = false;
    private boolean showOtherLoginView = true;
    private boolean showBack = false;

    public ArrayList<String> getLoginOrderConfig() {
        return loginOrder;
    }

    /**
     * Only the first occurrence moves, and an absent type leaves the order unchanged; e.g. [a, b,
     * c] with c gives [c, a, b].
     */
    public void moveToFirst(String type) {
        if (loginOrder.remove(type)) {
            loginOrder.add(0, type);
        }
    }

    /**
     * The type itself when given, else the first entry of the login order.
     */
    public static String getLoginTypeFromConfig(String type) {
        // Null and empty both count as not given.
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        // Needs AppSDK.init to have run and a non-empty order; an empty one throws
        // IndexOutOfBoundsException.
        return AppSDK.getInstance().getLoginConfig().getLoginOrderConfig().get(0);
    }

    public boolean isDialogHiddenClose() {
        return dialogHiddenClose;
    }

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public boolean isShowOtherLoginView() {
        return showOtherLoginView;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    public boolean isShowBack() {
        return showBack;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public int getCountDownSMS() {
        return countDownSMS;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }
}
