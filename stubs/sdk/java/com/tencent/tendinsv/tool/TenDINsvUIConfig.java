// Stand-in for the one-key login SDK (not served by any registry): plain local behaviour so the project's code runs.
package com.tencent.tendinsv.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tencent.tendinsv.listener.TenDINsvCustomInterface;

import java.util.ArrayList;
import java.util.List;

// The auth page's look: only what the stand-in page shows is kept (sizes in dp).
public class TenDINsvUIConfig {
    public final List<View> customViews = new ArrayList<>();
    public final List<TenDINsvCustomInterface> customClicks = new ArrayList<>();
    public View privacyAlertView;
    public Drawable background, logBtnImg;
    public String logBtnText, privacyText;
    public int width, height, logBtnOffsetY, logBtnWidth, logBtnHeight, privacyOffsetY;

    public static class Builder {
        private final TenDINsvUIConfig config = new TenDINsvUIConfig();
        private String privacyOne, privacyTwo;
        private String[] privacyWords;

        public Builder setDialogTheme(boolean center, int width, int height, int x, int y, boolean lock) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable d) {
            config.background = d;
            return this;
        }

        public Builder addCustomView(View view, boolean finish, boolean type, TenDINsvCustomInterface click) {
            config.customViews.add(view);
            config.customClicks.add(click);
            return this;
        }

        public Builder addCustomPrivacyAlertView(View view) {
            config.privacyAlertView = view;
            return this;
        }

        public Builder setLogBtnOffsetY(int v) {
            config.logBtnOffsetY = v;
            return this;
        }

        public Builder setLogBtnWidth(int v) {
            config.logBtnWidth = v;
            return this;
        }

        public Builder setLogBtnHeight(int v) {
            config.logBtnHeight = v;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable d) {
            config.logBtnImg = d;
            return this;
        }

        public Builder setPrivacyOffsetY(int v) {
            config.privacyOffsetY = v;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOne = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            privacyTwo = name;
            return this;
        }

        public Builder setPrivacyText(String s1, String s2, String s3, String s4, String s5) {
            privacyWords = new String[]{s1, s2, s3, s4, s5};
            return this;
        }

        public TenDINsvUIConfig build() {
            String[] w = privacyWords;
            config.privacyText = w[0] + "《" + privacyOne + "》" + w[2] + "《" + privacyTwo + "》" + w[3] + w[4];
            return config;
        }

        // Look settings the stand-in page does not draw.
        public Builder setAuthNavHidden(boolean b) { return this; }
        public Builder setNavText(String s) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setNavReturnImgPath(Drawable d) { return this; }
        public Builder setNavReturnBtnOffsetRightX(int v) { return this; }
        public Builder setNavReturnBtnWidth(int v) { return this; }
        public Builder setNavReturnBtnHeight(int v) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setNumberBold(boolean b) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setSloganTextSize(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setCheckedImgPath(Drawable d) { return this; }
        public Builder setUncheckedImgPath(Drawable d) { return this; }
        public Builder setCheckBoxWH(int w, int h) { return this; }
        public Builder setPrivacyOffsetX(int v) { return this; }
        public Builder setcheckBoxOffsetXY(int x, int y) { return this; }
        public Builder setPrivacyOffsetGravityLeft(boolean b) { return this; }
        public Builder setPrivacyTextSize(int v) { return this; }
        public Builder setOperatorPrivacyAtLast(boolean b) { return this; }
        public Builder setPrivacyNameUnderline(boolean b) { return this; }
        public Builder setPrivacySmhHidden(boolean b) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
    }
}
