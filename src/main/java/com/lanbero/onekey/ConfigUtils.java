/*
 * Builds the dialog-style authorization page for the one-key phone-number login, in portrait and
 * landscape forms, and turns taps on its extra controls into actions sent through ActionCenter.
 * getPortraitConfig and getLandscapeConfig store the caller's Action in the shared static
 * currentAction. They then chain a TenDINsvUIConfig.Builder with a title bar (getTitleView), an
 * "other phone number" button, an optional row of third-party login icons (getOtherLoginView) and
 * a custom agreement alert (getAlertAgreementViewPort or getAlertAgreementViewLand). Later clicks
 * read currentAction to copy its tag into the actions they dispatch, so one of the two config
 * methods has to run before any of these views is tapped. The agreement alerts sit in static
 * fields that are rebuilt on every config call, and showAgreementView reveals whichever one
 * matches the current screen orientation.
 */
package com.lanbero.onekey;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.utils.AbScreenUtils;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.tendinsv.OneKeyLoginManager;
import com.tencent.tendinsv.listener.TenDINsvCustomInterface;
import com.tencent.tendinsv.tool.TenDINsvUIConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ConfigUtils {

    /**
     * Holds the Action passed to the most recent getPortraitConfig or getLandscapeConfig call;
     * each click handler copies its tag into the actions it builds, or uses tag 0 while it is
     * still null, and every config call overwrites it.
     */
    private static Action currentAction;

    /**
     * 头部返回或者关闭
     * @param onClickListener 点击事件
     * @return 头部View
     */
    public static View getTitleView(View.OnClickListener onClickListener) {
        // Inflates with no parent, so the layout's own root params are dropped and the
        // RelativeLayout params set at the end decide how the view sits in the dialog.
        View result = View.inflate(AppSDK.getInstance().getActContext(), R.layout.title_layout, null);

        ImageView backImg = result.findViewById(R.id.backImg);
        ImageView closeImg = result.findViewById(R.id.closeImg);
        // The top padding of 25 is in raw pixels, not dp, so its visible size changes with screen
        // density.
        result.setPadding(0, 25, 0, 0);

        backImg.setOnClickListener(onClickListener);
        // INVISIBLE rather than GONE keeps the back icon's space in the row and keeps the close
        // icon where it is, while still keeping the listener attached.
        backImg.setVisibility(View.INVISIBLE);

        // When the login config asks to hide the close control, GONE takes it out of the layout
        // entirely, so the only way to leave is whatever the caller offers elsewhere.
        if (AppSDK.getInstance().getLoginConfig().isDialogHiddenClose()) {
            closeImg.setVisibility(View.GONE);
        } else {
            closeImg.setVisibility(View.VISIBLE);
        }
        // Both icons share one listener, so the caller's listener has to tell them apart by view
        // id if the two need different behaviour.
        closeImg.setOnClickListener(onClickListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels; the negative top value of -5 pulls the bar 5 pixels up
        // into the dialog's top edge.
        layoutParams.setMargins(18, -5, 18, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        result.setLayoutParams(layoutParams);

        return result;

    }

    /**
     * 下方其他登录方式icon
     *
     * @return View
     */
    public static View getOtherLoginView() {
        // Lays out up to four third-party login icons in the order given by LoginConfig, placed as
        // a row that starts 225 dp below the top of the dialog.
        View result = View.inflate(AppSDK.getInstance().getActContext(), R.layout.other_layout, null);
        List<ImageView> imageViews = new ArrayList<>();
        ImageView item1 = result.findViewById(R.id.item1);
        ImageView item2 = result.findViewById(R.id.item2);
        ImageView item3 = result.findViewById(R.id.item3);
        ImageView item4 = result.findViewById(R.id.item4);

        // Every slot starts hidden, and only the slots filled by the loop below become visible, so
        // a short or missing order list leaves the rest out of the row.
        item1.setVisibility(View.GONE);
        item2.setVisibility(View.GONE);
        item3.setVisibility(View.GONE);
        item4.setVisibility(View.GONE);

        // One shared listener serves all four slots; it decides what to do from the String tag set
        // in the loop, not from the view id.
        item1.setOnClickListener(otherClickListener);
        item2.setOnClickListener(otherClickListener);
        item3.setOnClickListener(otherClickListener);
        item4.setOnClickListener(otherClickListener);

        imageViews.add(item1);
        imageViews.add(item2);
        imageViews.add(item3);
        imageViews.add(item4);

        // With no login config at all, the method still returns the row, but with all four icons
        // hidden.
        LoginConfig loginConfig = AppSDK.getInstance().getLoginConfig();
        if (loginConfig != null) {
            List<String> order = loginConfig.getLoginOrderConfig();
            // The slot is chosen by the entry's position in the order list, not by a running count
            // of shown icons: for ["app-one-key-mobile", "app-we", "app-qq"], item1 stays hidden,
            // item2 shows the WeChat logo and item3 the QQ logo, while item4 stays hidden.
            for (int i = 0; i < order.size(); i++) {
                String s = order.get(i);
                // The one-key entry is skipped because this dialog is itself the one-key login, so
                // its slot stays hidden and no icon points back here.
                if (!s.equals("app-one-key-mobile")) {
                    ImageView imageView = imageViews.get(i);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setTag(s);
                    // Any other name still makes its slot visible and tagged, but the switch
                    // leaves its image as the layout provides it; a tap on it sends only the
                    // dialog-show action, since otherClickListener has no login branch for that
                    // tag.
                    switch (s) {
                        case "app-qq":
                            imageView.setImageResource(R.drawable.qq_logo);
                            break;
                        case "app-we":
                            imageView.setImageResource(R.drawable.wechat_logo);
                            break;
                        case "app-visitor":
                            imageView.setImageResource(R.drawable.vistor_logo);
                            break;
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 225 dp top margin is converted to pixels for the current context, which puts the
        // icon row below the login button and the other-phone button.
        layoutParams.setMargins(0, AbScreenUtils.dp2px(AppSDK.getInstance().getActContext(), 225), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        result.setLayoutParams(layoutParams);

        return result;
    }

    /**
     * 第三方登录点击事件
     */
    private static final View.OnClickListener otherClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views without a String tag are ignored; every visible icon from getOtherLoginView
            // carries one, so this only filters out other views that might share the listener.
            if (view.getTag() instanceof String) {
                String tag = (String) view.getTag();
                // The same extra map, holding dialogShow = true, goes with both the dialog-show
                // action and the login action that follows.
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("dialogShow", true);
                Action action;
                // The dialog-show action reuses the tag of the current Action so that responders
                // can link it to the original request; the fallback tag is 0.
                if (currentAction != null) {
                    action = new Action("native-set-login-dialog-show", currentAction.getTag(), extra);
                } else {
                    action = new Action("native-set-login-dialog-show", 0, extra);
                }
                // The dialog-show action is dispatched before the login action, so native
                // responders get the flag first and the chosen login starts after it.
                ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
                // Each recognised tag starts its login and then closes the one-key dialog;
                // requireNonNull throws a NullPointerException if OnekeyActionResponse has no
                // instance at that moment.
                if (tag.equals("app-we")) {
                    wechatLogin(extra);
                    Objects.requireNonNull(OnekeyActionResponse.getInstance()).closeOnekeyLoginDialog();
                } else if (tag.equals("app-qq")) {
                    qqLogin(extra);
                    Objects.requireNonNull(OnekeyActionResponse.getInstance()).closeOnekeyLoginDialog();
                } else if (tag.equals("app-visitor")) {
                    visitorLogin(extra);
                    Objects.requireNonNull(OnekeyActionResponse.getInstance()).closeOnekeyLoginDialog();
                }
            }
        }
    };

    /**
     * Sends the visitor-login action with the current Action's tag (or 0) and the caller's extra
     * map; the QQ and WeChat helpers below follow the same pattern with their own action names.
     */
    private static void visitorLogin(HashMap<String, Object> extra) {
        Action action;
        if (currentAction != null) {
            action = new Action("native-user-visitorlogin", currentAction.getTag(), extra);
        } else {
            action = new Action("native-user-visitorlogin", 0, extra);
        }
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    private static void qqLogin(HashMap<String, Object> extra) {
        Action action;
        if (currentAction != null) {
            action = new Action("native-req-action-qq-login-code", currentAction.getTag(), extra);
        } else {
            action = new Action("native-req-action-qq-login-code", 0, extra);
        }
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    private static void wechatLogin(HashMap<String, Object> extra) {
        Action action;
        if (currentAction != null) {
            action = new Action("native-wx-getcode", currentAction.getTag(), extra);
        } else {
            action = new Action("native-wx-getcode", 0, extra);
        }
        ActionCenter.getInstance().dispatchActionToNatvieResponses(action);
    }

    /**
     * 点击协议弹窗 自定义竖屏的默认布局。
     */
    public static FrameLayout alertViewPort = null;

    /**
     * Rebuilds the portrait agreement alert each time it runs and replaces the previous one in
     * alertViewPort; it starts hidden and is shown only by showAgreementView.
     */
    public static void getAlertAgreementViewPort() {

        // The cast requires the root of agreement_dialog to be a FrameLayout; any other root type
        // throws a ClassCastException here.
        alertViewPort = (FrameLayout) LayoutInflater.from(AppSDK.getInstance().getActContext()).inflate(R.layout.agreement_dialog, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        alertViewPort.setLayoutParams(layoutParams);
        // The button and text ids come from the common SDK's R class, which must match the ids
        // declared in the agreement_dialog layout for these lookups to return views.
        Button button_agree = alertViewPort.findViewById(com.lanbero.gamesdk.common.R.id.Agree);
        Button button_no_agree = alertViewPort.findViewById(com.lanbero.gamesdk.common.R.id.notAgree);
        TextView privacy = alertViewPort.findViewById(com.lanbero.gamesdk.common.R.id.privacyText);
        privacy.setText("《隐私条款》");
        TextView agreement = alertViewPort.findViewById(com.lanbero.gamesdk.common.R.id.userAgreementText);
        agreement.setText("《用户协议》");
        // Hidden at first, so adding it to the authorization page does not cover the dialog until
        // showAgreementView makes it visible.
        alertViewPort.setVisibility(View.GONE);

        privacy.setOnClickListener(portClickListener);
        agreement.setOnClickListener(portClickListener);
        button_agree.setOnClickListener(portClickListener);
        button_no_agree.setOnClickListener(portClickListener);

    }

    /**
     * 点击协议弹窗 自定义横屏的默认布局。
     */
    public static FrameLayout alertViewLand = null;

    /**
     * Landscape copy of the portrait alert: same layout and texts, but stored in alertViewLand and
     * wired to landClickListener so that its buttons hide the landscape instance.
     */
    public static void getAlertAgreementViewLand() {
        alertViewLand = (FrameLayout) LayoutInflater.from(AppSDK.getInstance().getActContext()).inflate(R.layout.agreement_dialog, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alertViewLand.setLayoutParams(layoutParams);
        Button button_agree = alertViewLand.findViewById(com.lanbero.gamesdk.common.R.id.Agree);
        Button button_no_agree = alertViewLand.findViewById(com.lanbero.gamesdk.common.R.id.notAgree);
        TextView privacy = alertViewLand.findViewById(com.lanbero.gamesdk.common.R.id.privacyText);
        privacy.setText("《隐私条款》");
        TextView agreement = alertViewLand.findViewById(com.lanbero.gamesdk.common.R.id.userAgreementText);
        agreement.setText("《用户协议》");
        alertViewLand.setVisibility(View.GONE);
        privacy.setOnClickListener(landClickListener);
        agreement.setOnClickListener(landClickListener);
        button_agree.setOnClickListener(landClickListener);
        button_no_agree.setOnClickListener(landClickListener);
    }

    /**
     * Picks the alert that matches the current orientation; if the matching config method has not
     * run yet, its field is still null and nothing is shown.
     */
    public static void showAgreementView() {
        if (Utils.isScreenOrientationPortrait()) {
            if (alertViewPort != null) {
                alertViewPort.setVisibility(View.VISIBLE);
            }
        } else {
            if (alertViewLand != null) {
                alertViewLand.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 横屏状态下的协议点击事件。
     *
     */
    private static final View.OnClickListener landClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping either agreement title opens WebBrowser from the activity context, passing
            // the address from LoginConfig in the "url" extra.
            if (view.getId() == R.id.privacyText) {
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            } else if (view.getId() == R.id.userAgreementText) {
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            } else if (view.getId() == R.id.Agree) {
                // Agree ticks the login page's checkbox through OneKeyLoginManager and hides the
                // alert, leaving the user back on the authorization page.
                OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                if (alertViewLand != null) {
                    alertViewLand.setVisibility(View.GONE);
                }

            } else if (view.getId() == R.id.notAgree) {
                // Disagree clears the checkbox instead and also hides the alert.
                OneKeyLoginManager.getInstance().setCheckBoxValue(false);
                if (alertViewLand != null) {
                    alertViewLand.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 竖屏状态下的协议点击事件
     */
    private static final View.OnClickListener portClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.privacyText) {
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            } else if (view.getId() == R.id.userAgreementText) {
                Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
                intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
                AppSDK.getInstance().getActContext().startActivity(intent);
            } else if (view.getId() == R.id.Agree) {
                // Same handling as in landscape, except that it hides alertViewPort, the alert
                // built by getAlertAgreementViewPort.
                OneKeyLoginManager.getInstance().setCheckBoxValue(true);
                if (alertViewPort != null) {
                    alertViewPort.setVisibility(View.GONE);
                }
            } else if (view.getId() == R.id.notAgree) {
                OneKeyLoginManager.getInstance().setCheckBoxValue(false);
                if (alertViewPort != null) {
                    alertViewPort.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 竖排状态下的授权弹窗
     * @param clickListener 点击事件
     * @param origAction 原始action
     * @param setLogo 是否显示其他登录方式
     * @return PortraitConfig
     */
    public static TenDINsvUIConfig getPortraitConfig(View.OnClickListener clickListener, Action origAction, boolean setLogo) {
        // Stored before anything is built so that every click handler created below, and the
        // shared icon listener, tag its actions with this request; the next call of either config
        // method replaces it.
        currentAction = origAction;
        // All drawables are loaded fresh from the activity's resources on each call, and each
        // built config gets its own instances.
        Drawable img_close = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.close_img);
        Drawable login_btn = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.login_btn_bg);
        Drawable dialogBg = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.dialog_bg);
        Drawable checkOn = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.btn_checked);
        Drawable checkOff = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.btn_uncheck);
        Drawable border = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.button_border);

        // The "other phone number" button is built in code; at 250 by 38 dp it matches the width
        // and height given to the login button below.
        TextView otherOneKey = new TextView(AppSDK.getInstance().getActContext());

        otherOneKey.setText("其他手机号登录");

        otherOneKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        otherOneKey.setWidth(AbScreenUtils.dp2px(AppSDK.getInstance().getActContext(), 250));
        otherOneKey.setHeight(AbScreenUtils.dp2px(AppSDK.getInstance().getActContext(), 38));
        otherOneKey.setGravity(Gravity.CENTER);
        otherOneKey.setBackground(border);

        otherOneKey.setTextColor(AppSDK.getInstance().getActContext().getResources().getColor(R.color.gray));

        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Its top margin is 179 dp. With the login button's offset of 132 and height of 38 read as
        // dp, the login button ends at 170, so this leaves a 9 dp gap beneath it.
        btnLayoutParams.setMargins(0, AbScreenUtils.dp2px(AppSDK.getInstance().getActContext(), 179), 0, 0);
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        otherOneKey.setLayoutParams(btnLayoutParams);

        TenDINsvUIConfig.Builder authPageStyleBuilder = new TenDINsvUIConfig.Builder();

        // With the other-login row, the dialog is 300 wide and 318 high; without it, 272 high. The
        // rest of this chain is the same in both branches.
        if (setLogo) {
            authPageStyleBuilder.setDialogTheme(true, 300, 318, 0, 0, false)//设置授权页面拉起后是否居中，弹窗宽高，弹窗偏移屏幕的x，y坐标，是否锁死横竖屏
                    .setAuthBGImgPath(dialogBg)//配置授权页面背景图
                    .setAuthNavHidden(true)//是否隐藏导航条,默认不隐藏
                    .setNavText("")//设置导航条标题
                    .setNavColor(0x00ffffff)
                    .setNavReturnImgPath(img_close)//设置导航条返回按钮图标，不设置则使用默认图标
                    .setNavReturnBtnOffsetRightX(25)
                    .setNavReturnBtnWidth(15)//设置导航栏返回按钮宽度
                    .setNavReturnBtnHeight(15)//设置导航栏返回按钮高度
                    // 自定义标题栏 view
                    .addCustomView(getTitleView(clickListener), false, false, null)
                    .setLogoHidden(true)//是否隐藏授权登录页面的logo
                    .setNumFieldOffsetY(61)//手机号码相对弹窗上边偏移量
                    .setNumberBold(false)//设置号码栏字体加粗
                    .setNumberSize(20)//手机号码字体大小
                    .setSloganOffsetY(97)//设置标语
                    .setSloganTextSize(10)//设置标语字体大小
                    .setLogBtnOffsetY(132)//登录按钮相对弹窗上边偏移量
                    .setLogBtnWidth(250)//登录按钮宽度
                    .setLogBtnHeight(38)//登录按钮高度
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextSize(13)//登录按钮文字大小
                    .setLogBtnImgPath(login_btn)//登录按钮资源图
                    // 自定义 view
                    .addCustomView(otherOneKey, true, false, new TenDINsvCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            // 切换到手机号登录页
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // These keys tell the receiver to open the phone-number dialog, mark
                            // that it came from one-key, and carry over the settings for the
                            // other-login row and the close control.
                            hashMap.put("dialogType", "app-one-key-mobile");
                            hashMap.put("fromOnekey", true);
                            hashMap.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            hashMap.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            // setShowBack(true) is set before dispatching, so the dialog opened by
                            // this action finds the back control enabled when it reads the login
                            // config.
                            AppSDK.getInstance().getLoginConfig().setShowBack(true);
                            Action action;
                            if (currentAction != null) {
                                action = new Action("user_login_show_dialog", currentAction.getTag(), hashMap);
                            } else {
                                action = new Action("user_login_show_dialog", 0, hashMap);
                            }

                            // This goes through dispatchActionToResponses, unlike the icon clicks,
                            // which use dispatchActionToNatvieResponses, so it reaches a different
                            // set of responders.
                            ActionCenter.getInstance().dispatchActionToResponses(action);
                            HTLogUtils.htlogOtherPhoneClick(OnekeyActionResponse.getInstance());
                            // After switching dialogs and logging the tap, the caller's listener
                            // is also called, for example to close this page; a null listener is
                            // skipped.
                            if (clickListener != null) {
                                clickListener.onClick(view);
                            }
                        }
                    });
        } else {
            // Same as the branch above, but with a dialog height of 272 because no icon row is
            // added; the title view and the other-phone button are set up identically.
            authPageStyleBuilder.setDialogTheme(true, 300, 272, 0, 0, false).setAuthBGImgPath(dialogBg)
                    .setAuthNavHidden(true)//是否隐藏导航条,默认不隐藏
                    .setNavText("")//设置导航条标题
                    .setNavColor(0x00ffffff)
                    .setNavReturnImgPath(img_close)//设置导航条返回按钮图标，不设置则使用默认图标
                    .setNavReturnBtnOffsetRightX(25)
                    .setNavReturnBtnWidth(15)//设置导航栏返回按钮宽度
                    .setNavReturnBtnHeight(15)//设置导航栏返回按钮高度
                    // 自定义 view
                    .addCustomView(getTitleView(clickListener), false, false, null)
                    .setLogoHidden(true)//是否隐藏授权登录页面的logo
                    .setNumFieldOffsetY(61)//手机号码相对弹窗上边偏移量
                    .setNumberBold(false)//设置号码栏字体加粗
                    .setNumberSize(20)//手机号码字体大小
                    .setSloganOffsetY(97)//设置标语
                    .setSloganTextSize(10)//设置标语字体大小
                    .setLogBtnOffsetY(132)//登录按钮相对弹窗上边偏移量
                    .setLogBtnWidth(250)//登录按钮宽度
                    .setLogBtnHeight(38)//登录按钮高度
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextSize(13)//登录按钮文字大小
                    .setLogBtnImgPath(login_btn)//登录按钮资源图
                    // 自定义 view
                    .addCustomView(otherOneKey, true, false, new TenDINsvCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            // 切换到手机号登录页
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // Same payload and steps as the handler in the other branch: open the
                            // phone-number dialog, enable back, log the tap, then call the
                            // caller's listener.
                            hashMap.put("dialogType", "app-one-key-mobile");
                            hashMap.put("fromOnekey", true);
                            hashMap.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            hashMap.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            AppSDK.getInstance().getLoginConfig().setShowBack(true);
                            Action action;
                            if (currentAction != null) {
                                action = new Action("user_login_show_dialog", currentAction.getTag(), hashMap);
                            } else {
                                action = new Action("user_login_show_dialog", 0, hashMap);
                            }

                            ActionCenter.getInstance().dispatchActionToResponses(action);
                            HTLogUtils.htlogOtherPhoneClick(OnekeyActionResponse.getInstance());

                            if (clickListener != null) {
                                clickListener.onClick(view);
                            }
                        }
                    });
        }

        // The icon row is added only with setLogo, and the privacy text moves from 229 to 274 so
        // that it sits below the row instead of overlapping it.
        if (setLogo) {
            // Taps on the icons themselves are handled by otherClickListener inside
            // getOtherLoginView; this callback only forwards the click to the caller's listener.
            authPageStyleBuilder.addCustomView(getOtherLoginView(), true, false, new TenDINsvCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            });
            authPageStyleBuilder.setPrivacyOffsetY(274);
        } else {
            authPageStyleBuilder.setPrivacyOffsetY(229);// 底部条款距离底部距离
        }

        // Checkbox images, size and offsets, plus the styling of the privacy line; the two colours
        // are the normal text colour and the link colour.
        authPageStyleBuilder.setCheckedImgPath(checkOn)//checkbox勾选图片
                .setUncheckedImgPath(checkOff)//checkbox非勾选图片
                .setCheckBoxWH(14, 14)//checkbox宽高
                .setPrivacyOffsetX(16)//条款左右距离弹窗边界距离
                .setcheckBoxOffsetXY(8, 1)//协议checkbox轴偏移,以center为基础

                .setPrivacyOffsetGravityLeft(true)//条款是否居左
                .setPrivacyTextSize(11)//条款字体大小 dp
                .setOperatorPrivacyAtLast(false)//运营商条款是否显示在APP自定义条款后面。默认否
                .setPrivacyNameUnderline(false)//协议栏运营商协议名称是否添加下划线
                .setPrivacySmhHidden(false)//隐藏并改变运营商详情 默认不隐藏协议详情
                .setAppPrivacyColor(Color.parseColor("#FF333333"), Color.parseColor("#FF1996FF"));// 协议颜色设置

        // 自定义协议弹窗
        getAlertAgreementViewPort();
        // getAlertAgreementViewPort has to run just before this call, because it assigns the
        // alertViewPort field that is handed to the builder here.
        authPageStyleBuilder.addCustomPrivacyAlertView(alertViewPort);

        // The app's two agreements take their addresses from LoginConfig, and setPrivacyText
        // supplies the connecting words placed around the agreement names in the privacy line.
        authPageStyleBuilder.setAppPrivacyOne("用户协议", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl())
                .setAppPrivacyTwo("隐私政策", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl())
                .setPrivacyText("我同意", "、", "和", "", "并授权获得本机号码");

        // Returns a new config each call; the alertViewPort added to it is the same object that
        // showAgreementView and portClickListener later show and hide.
        return authPageStyleBuilder.build();
    }

    /**
     * 横排状态下的授权弹窗
     * @param clickListener 点击事件
     * @param origAction 原始action
     * @param setLogo 是否显示其他登录方式
     * @return LandscapeConfig
     */
    public static TenDINsvUIConfig getLandscapeConfig(View.OnClickListener clickListener, Action origAction, boolean setLogo) {

        // The landscape build follows the portrait one step by step; it differs only in a privacy
        // text size of 9 instead of 11 and in using the landscape alert and its listener.
        currentAction = origAction;
        Drawable img_close = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.close_img);

        Drawable login_btn = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.login_btn_bg);
        Drawable dialogBg = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.dialog_bg);

        Drawable checkOn = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.btn_checked);
        Drawable checkOff = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.btn_uncheck);

        Drawable border = AppSDK.getInstance().getActContext().getResources().getDrawable(R.drawable.button_border);

        TextView otherOneKey = new TextView(AppSDK.getInstance().getActContext());

        otherOneKey.setText("其他手机号登录");

        otherOneKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        otherOneKey.setWidth(AbScreenUtils.dp2px(AppSDK.getInstance().getActContext(), 250));
        otherOneKey.setHeight(AbScreenUtils.dp2px(AppSDK.getInstance().getActContext(), 38));
        otherOneKey.setGravity(Gravity.CENTER);
        otherOneKey.setBackground(border);

        otherOneKey.setTextColor(AppSDK.getInstance().getActContext().getResources().getColor(R.color.gray));

        RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnLayoutParams.setMargins(0, AbScreenUtils.dp2px(AppSDK.getInstance().getActContext(), 179), 0, 0);
        btnLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        otherOneKey.setLayoutParams(btnLayoutParams);

        TenDINsvUIConfig.Builder authPageStyleBuilder = new TenDINsvUIConfig.Builder();

        if (setLogo) {
            // Same size, navigation bar, number, slogan and login-button settings as the portrait
            // setLogo branch, so both orientations share one dialog shape.
            authPageStyleBuilder.setDialogTheme(true, 300, 318, 0, 0, false)//设置授权页面拉起后是否居中，弹窗宽高，弹窗偏移屏幕的x，y坐标，是否锁死横竖屏
                    .setAuthBGImgPath(dialogBg)//配置授权页面背景图

                    .setAuthNavHidden(true)//是否隐藏导航条,默认不隐藏
                    .setNavText("")//设置导航条标题
                    .setNavColor(0x00ffffff)
                    .setNavReturnImgPath(img_close)//设置导航条返回按钮图标，不设置则使用默认图标
                    .setNavReturnBtnOffsetRightX(25)
                    .setNavReturnBtnWidth(15)//设置导航栏返回按钮宽度
                    .setNavReturnBtnHeight(15)//设置导航栏返回按钮高度

                    // 自定义标题栏 view
                    .addCustomView(getTitleView(clickListener), false, false, null)

                    .setLogoHidden(true)//是否隐藏授权登录页面的logo
                    .setNumFieldOffsetY(61)//手机号码相对弹窗上边偏移量
                    .setNumberBold(false)//设置号码栏字体加粗
                    .setNumberSize(20)//手机号码字体大小
                    .setSloganOffsetY(97)//设置标语
                    .setSloganTextSize(10)//设置标语字体大小
                    .setLogBtnOffsetY(132)//登录按钮相对弹窗上边偏移量
                    .setLogBtnWidth(250)//登录按钮宽度
                    .setLogBtnHeight(38)//登录按钮高度
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextSize(13)//登录按钮文字大小
                    .setLogBtnImgPath(login_btn)//登录按钮资源图
                    // 自定义 view
                    .addCustomView(otherOneKey, true, false, new TenDINsvCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            // 切换到手机号登录页
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // The handler sends the same phone-number dialog request as in
                            // portrait, tagged with currentAction's tag or 0.
                            hashMap.put("dialogType", "app-one-key-mobile");
                            hashMap.put("fromOnekey", true);
                            hashMap.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            hashMap.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            AppSDK.getInstance().getLoginConfig().setShowBack(true);
                            Action action;
                            if (currentAction != null) {
                                action = new Action("user_login_show_dialog", currentAction.getTag(), hashMap);
                            } else {
                                action = new Action("user_login_show_dialog", 0, hashMap);
                            }

                            ActionCenter.getInstance().dispatchActionToResponses(action);
                            HTLogUtils.htlogOtherPhoneClick(OnekeyActionResponse.getInstance());


                            if (clickListener != null) {
                                clickListener.onClick(view);
                            }
                        }
                    });
        } else {
            // Without the icon row the dialog is again 300 by 272, matching portrait.
            authPageStyleBuilder.setDialogTheme(true, 300, 272, 0, 0, false).setAuthBGImgPath(dialogBg)
                    .setAuthNavHidden(true)//是否隐藏导航条,默认不隐藏
                    .setNavText("")//设置导航条标题
                    .setNavColor(0x00ffffff)
                    .setNavReturnImgPath(img_close)//设置导航条返回按钮图标，不设置则使用默认图标
                    .setNavReturnBtnOffsetRightX(25)
                    .setNavReturnBtnWidth(15)//设置导航栏返回按钮宽度
                    .setNavReturnBtnHeight(15)//设置导航栏返回按钮高度

                    // 自定义 view
                    .addCustomView(getTitleView(clickListener), false, false, null)

                    .setLogoHidden(true)//是否隐藏授权登录页面的logo
                    .setNumFieldOffsetY(61)//手机号码相对弹窗上边偏移量
                    .setNumberBold(false)//设置号码栏字体加粗
                    .setNumberSize(20)//手机号码字体大小
                    .setSloganOffsetY(97)//设置标语
                    .setSloganTextSize(10)//设置标语字体大小
                    .setLogBtnOffsetY(132)//登录按钮相对弹窗上边偏移量
                    .setLogBtnWidth(250)//登录按钮宽度
                    .setLogBtnHeight(38)//登录按钮高度
                    .setLogBtnText("本机号码一键登录")
                    .setLogBtnTextSize(13)//登录按钮文字大小
                    .setLogBtnImgPath(login_btn)//登录按钮资源图
                    // 自定义 view
                    .addCustomView(otherOneKey, true, false, new TenDINsvCustomInterface() {
                        @Override
                        public void onClick(Context context, View view) {
                            // 切换到手机号登录页
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // Identical handler to the one in the other landscape branch.
                            hashMap.put("dialogType", "app-one-key-mobile");
                            hashMap.put("fromOnekey", true);
                            hashMap.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
                            hashMap.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
                            AppSDK.getInstance().getLoginConfig().setShowBack(true);
                            Action action;
                            if (currentAction != null) {
                                action = new Action("user_login_show_dialog", currentAction.getTag(), hashMap);
                            } else {
                                action = new Action("user_login_show_dialog", 0, hashMap);
                            }

                            ActionCenter.getInstance().dispatchActionToResponses(action);
                            HTLogUtils.htlogOtherPhoneClick(OnekeyActionResponse.getInstance());

                            if (clickListener != null) {
                                clickListener.onClick(view);
                            }
                        }
                    });
        }

        if (setLogo) {
            // As in portrait, the icon row is added only with setLogo, and its clicks are also
            // passed on to the caller's listener.
            authPageStyleBuilder.addCustomView(getOtherLoginView(), true, false, new TenDINsvCustomInterface() {
                @Override
                public void onClick(Context context, View view) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
            });
            authPageStyleBuilder.setPrivacyOffsetY(274);
        } else {
            authPageStyleBuilder.setPrivacyOffsetY(229);// 底部条款距离底部距离
        }

        // Same checkbox and privacy settings as portrait, except that the privacy text size is 9;
        // the colours are set separately below.
        authPageStyleBuilder.setCheckedImgPath(checkOn)//checkbox勾选图片
                .setUncheckedImgPath(checkOff)//checkbox非勾选图片
                .setCheckBoxWH(14, 14)//checkbox宽高
                .setPrivacyOffsetX(16)//条款左右距离弹窗边界距离
                .setcheckBoxOffsetXY(8, 1)//协议checkbox轴偏移,以center为基础

                .setPrivacyOffsetGravityLeft(true)//条款是否居左
                .setPrivacyTextSize(9)//条款字体大小 dp
                .setOperatorPrivacyAtLast(false)//运营商条款是否显示在APP自定义条款后面。默认否
                .setPrivacyNameUnderline(false)//协议栏运营商协议名称是否添加下划线
                .setPrivacySmhHidden(false);// 隐藏并改变运营商详情 默认不隐藏协议详情

        // Builds the landscape alert into alertViewLand before the builder gets it, so the builder
        // never receives a null or outdated view.
        getAlertAgreementViewLand();
        authPageStyleBuilder.addCustomPrivacyAlertView(alertViewLand);

        // Colour order matches portrait: normal text colour first, then the link colour.
        authPageStyleBuilder.setAppPrivacyColor(Color.parseColor("#FF333333"), Color.parseColor("#FF1996FF"));// 协议颜色设置

        authPageStyleBuilder.setAppPrivacyOne("用户协议", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl())
                .setAppPrivacyTwo("隐私政策", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl())
                .setPrivacyText("我同意", "、", "和", "", "并授权获得本机号码");

        // As with portrait, the alertViewLand inside this config is the instance that
        // showAgreementView and landClickListener act on until the next config call replaces it.
        return authPageStyleBuilder.build();
    }
}
