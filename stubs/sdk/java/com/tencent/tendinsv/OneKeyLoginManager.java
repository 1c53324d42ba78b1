// Stand-in for the one-key login SDK (not served by any registry): plain local behaviour so the project's code runs.
package com.tencent.tendinsv;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tencent.tendinsv.listener.ActionListener;
import com.tencent.tendinsv.listener.GetPhoneInfoListener;
import com.tencent.tendinsv.listener.InitListener;
import com.tencent.tendinsv.listener.OneKeyLoginListener;
import com.tencent.tendinsv.listener.OpenLoginAuthListener;
import com.tencent.tendinsv.listener.TenDINsvCustomInterface;
import com.tencent.tendinsv.tool.TenDINsvUIConfig;

import java.util.UUID;

// Answers: 1022 init / pre-fetch ok, 1023 not initialised, 1000 page opened / login ok, 1011 cancelled.
public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private Context context;
    private boolean inited;
    private ActionListener actionListener;
    private OneKeyLoginListener loginListener;
    private TenDINsvUIConfig portrait, landscape;
    private Dialog dialog;
    private CheckBox checkBox;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context;
        inited = appId != null && !appId.isEmpty();
        listener.getInitStatus(inited ? 1022 : 1023, inited ? "初始化成功" : "appId为空");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        // Always succeeds at once here, while the SDK's pre-fetch asks the mobile operator and can
        // fail.
        listener.getPhoneInfoStatus(1022, "预取号成功");
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void setAuthThemeConfig(TenDINsvUIConfig portrait, TenDINsvUIConfig landscape) {
        this.portrait = portrait;
        this.landscape = landscape;
    }

    // The page is a Dialog on the activity the config's views were made with.
    public void openLoginAuth(boolean finish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (!inited) {
            openListener.getOpenLoginAuthStatus(1023, "未初始化");
            return;
        }
        this.loginListener = loginListener;
        Context ctx = portrait.customViews.isEmpty() ? context : portrait.customViews.get(0).getContext();
        TenDINsvUIConfig config = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? landscape : portrait;
        float density = ctx.getResources().getDisplayMetrics().density;
        RelativeLayout root = new RelativeLayout(ctx);
        root.setBackground(config.background);
        for (int i = 0; i < config.customViews.size(); i++) {
            View view = config.customViews.get(i);
            TenDINsvCustomInterface click = config.customClicks.get(i);
            if (click != null) {
                view.setOnClickListener(v -> click.onClick(ctx, v));
            }
            root.addView(view);
        }
        Button loginBtn = new Button(ctx);
        loginBtn.setText(config.logBtnText);
        loginBtn.setBackground(config.logBtnImg);
        root.addView(loginBtn, place((int) (config.logBtnWidth * density), (int) (config.logBtnHeight * density), (int) (config.logBtnOffsetY * density)));
        checkBox = new CheckBox(ctx);
        checkBox.setText(config.privacyText);
        root.addView(checkBox, place(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (int) (config.privacyOffsetY * density)));
        if (config.privacyAlertView != null) {
            root.addView(config.privacyAlertView);
        }
        loginBtn.setOnClickListener(v -> {
            if (!checkBox.isChecked()) {
                if (actionListener != null) {
                    actionListener.ActionListner(3, 0, "未勾选协议");
                }
            } else if (this.loginListener != null) {
                // The token is a random UUID here rather than one issued through the operator as
                // in the SDK.
                this.loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + UUID.randomUUID() + "\"}");
            }
        });
        dialog = new Dialog(ctx);
        dialog.setContentView(root, new ViewGroup.LayoutParams((int) (config.width * density), (int) (config.height * density)));
        dialog.setOnCancelListener(d -> {
            if (this.loginListener != null) {
                this.loginListener.getOneKeyLoginStatus(1011, "用户取消");
            }
        });
        dialog.show();
        openListener.getOpenLoginAuthStatus(1000, "打开授权页成功");
    }

    private static RelativeLayout.LayoutParams place(int width, int height, int top) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = top;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    public void finishAuthActivity() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void removeAllListener() {
        actionListener = null;
        loginListener = null;
    }

    public void setCheckBoxValue(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }
}
