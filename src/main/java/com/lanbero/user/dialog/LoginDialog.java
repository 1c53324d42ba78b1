/*
 * Shows the SDK's login dialog for one login type and turns the user's choice into a reply tied to
 * the action that opened it. The constructor maps the requested type through LoginConfig. initView
 * then picks a content layout: an SMS form for the two mobile types, or a single-button layout for
 * WeChat, QQ or visitor. It can also add a row of up to four icons for the other configured types.
 * Clicks are routed by each view's string tag, and every reply, native request or dialog switch
 * carries currentAction's tag, or tag 0 when there is no action. Two Handlers drive the resend
 * countdown and a delayed auto-login, and onStop clears both.
 */
package com.lanbero.user.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.WebBrowser;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.R;
import com.lanbero.user.UserActionResponse;
import com.lanbero.user.UserLogin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Switching to another login type dispatches a new user_login_show_dialog action and dismisses
 * this instance; its views are never rebuilt in place.
 */
public class LoginDialog extends Dialog
{
    private static final String TAG = "Dialog";
    /**
     * Clickable login button of the single-button layouts; its tag holds the login type that
     * btnLogin dispatches on.
     */
    private LinearLayout loginBtnLayout;
    private View loginView;
    private EditText phoneNumEdit;
    private final ArrayList<ImageView> otherLoginItem = new ArrayList<>(); // 显示其他登录方式的图标
    private ImageView backImage = null;
    private ImageView closeImg = null;
    private FrameLayout frameLayout = null;
    private ImageView item1 = null, item2 = null, item3 = null, item4 = null;
    /**
     * Action that asked for this dialog, or null; when null, every reply falls back to
     * "user_login_show_dialog" and tag 0.
     */
    private Action currentAction = null;
    private ImageView clearText;
    private EditText smsCode;
    private TextView sendSmsCode;
    /**
     * Both Handlers use the no-argument constructor, so they post to the Looper of the thread that
     * builds the dialog; their runnables update views and so need that to be the UI thread.
     */
    private final Handler countDown = new Handler();
    private final Handler sendSmsLoginHandler = new Handler();
    private TextView loginBtn;
    /**
     * Length of the phone field, refreshed by its TextWatcher; the countdown reads it when it ends
     * to choose the send button's state and colour.
     */
    private int phoneNumLength = 0;
    /**
     * Seconds left before another code can be requested; 0 means no countdown is running, and
     * sendSmsCode ignores clicks while this is positive.
     */
    private int count = 0;
    private View otherLayout = null;
    /**
     * Login type after mapping through LoginConfig; initView compares it against five known types
     * and adds no content view for any other value.
     */
    private String dialogType;

    public LoginDialog(Action action, String type)
    {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        // The raw type is not kept; every later decision uses the mapped value.
        dialogType = LoginConfig.getLoginTypeFromConfig(type);
        currentAction = action;

        setCancelable(false); // 点击返回键不能关闭窗口
        setCanceledOnTouchOutside(false); // 点击框外面不能关闭窗口
    }

    /**
     * Posted 300 ms after the code field reaches six characters, so a complete code submits itself
     * even though the SMS form hides its login button.
     */
    private final Runnable smsLoginRunnable = () ->
    {
        HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
        smsCodeLogin();
    };

    /**
     * Each run decrements and re-posts itself one second later. For example, with count 3 the
     * label shows 2秒, 1秒 and 0秒, and the fourth run, finding 0, restores "获取".
     */
    private final Runnable countDownRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (count > 0)
            {
                count--;
                countDown.postDelayed(countDownRunnable, 1000);
                sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                sendSmsCode.setText(count + "秒");
            }
            else
            {
                // This branch is reached only with count at 0, so the check below always
                // re-enables the button; the length test here only picks the colour applied before
                // that.
                if (phoneNumLength < 11)
                {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }
                else
                {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                }
                if (count == 0)
                {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    // Only a full 11-character number gets the active colour; otherwise the button
                    // is enabled but keeps the grey set above.
                    if (phoneNumLength == 11)
                    {
                        sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                    }
                }
            }

        }
    };

    /**
     * Shared by the clear icon, the send-code label and the back arrow of the SMS form; the
     * clicked view's id chooses the branch.
     */
    private final View.OnClickListener smsLoginClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.clearText)
            {
                // Setting empty text fires the phone TextWatcher, which hides this icon and
                // disables the send button again.
                phoneNumEdit.setText("");
            }
            else if (view.getId() == R.id.sendSmsCode)
            {
                sendSmsCode();
            }
            else if (view.getId() == R.id.loginBtn)
            {
                HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
                smsCodeLogin();
            }
            else if(view.getId() == R.id.backImg){
                HTLogUtils.htlogBackLogin(UserActionResponse.getInstance());
                // Going back dispatches a new one-key dialog action before closing this one, so
                // the tag of the original request is carried over.
                showOnekeyLoginDlg();
                dismiss();
            }
        }
    };

    /**
     * Requests an SMS code for the typed number and, when the server reports success, starts the
     * countdown that blocks resending.
     */
    private void sendSmsCode()
    {
        // Clicks during a running countdown do nothing, so only one request is made per countdown
        // period.
        if (count > 0)
        {
            return;
        }
        // Focus moves to the code field before validation, so it moves even when the number is
        // then rejected.
        smsCode.setFocusable(true);
        smsCode.requestFocus();
        String phoneNum = phoneNumEdit.getText().toString();
        // Accepts exactly 11 characters beginning with '1'; for example, a 10-character entry goes
        // to the error toast and no request is sent.
        if (phoneNum.length() == 11 && phoneNum.startsWith("1"))
        {
            HTLogUtils.htlogGetVerifyClick(UserActionResponse.getInstance());
            HashMap<String, Object> params = new HashMap<>();
            params.put("accountNum", phoneNum);
            params.put("verifyCodeTp", "login");
            UserLogin.sendVerifyCode(params, new OnHttpListener<HttpData<ResultData>>()
            {
                @Override
                public void onSucceed(HttpData<ResultData> data)
                {
                    // As in handleSendVerifyCode, only a meta with errCode 0 means a code was sent.
                    if (data == null || data.getMeta() == null || data.getMeta().getErrCode() != 0)
                    {
                        Utils.showToast("验证码发送失败");
                        return;
                    }
                    Utils.showToast("验证码发送成功");
                    // 开始倒计时
                    count = AppSDK.getInstance().getLoginConfig().getCountDownSMS();
                    // The first tick runs at once and decrements before showing, so a configured
                    // value of 60 first displays 59秒.
                    countDown.post(countDownRunnable);
                    sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
                }

                @Override
                public void onFail(Exception e)
                {
                    Utils.showToast("验证码发送失败");
                }
            });
        }
        else
        {
            Utils.showToast("请输入正确的手机号码");
        }
    }

    /**
     * Used by login buttons whose string tag names the login type to perform.
     */
    private final View.OnClickListener loginClickListener = (view) ->
            btnLogin(view);

    // 处理登录按钮
    private void btnLogin(View view)
    {
        String btnType = (String) view.getTag();
        // A view without a tag, or with an empty one, is ignored.
        if (btnType == null || btnType.length() <= 0)
        {
            return;
        }
        // Both mobile layouts share the SMS form, so either tag submits the phone number and code.
        if (btnType.equals("app-one-key-mobile") || btnType.equals("app-mobile"))
        {
            HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
            smsCodeLogin();
        }
        else if (btnType.equals("app-visitor"))
        {
            HTLogUtils.htlogVisitorClick(UserActionResponse.getInstance());
            // Without an originating action the login answers "user_login_show_dialog" with tag 0.
            if (currentAction != null)
            {
                UserLogin.visitorLogin(currentAction);
            }
            else
            {
                UserLogin.visitorLogin(new Action("user_login_show_dialog", 0, null));
            }
            dismiss();
            Log.d(TAG, "visitorLogin");
        }
        else if (btnType.equals("app-qq"))
        {
            HTLogUtils.htlogQqClick(UserActionResponse.getInstance());
            // The installed flag decides between asking the native side for a QQ login code and
            // replying with error 10032.
            if (AppSDK.getInstance().getSdkConfig().isQQInstalled)
            {
                // Flag is set before the native request; the dialog is dismissed below in both
                // branches.
                UserLogin.isLoginDialogShow = true;
                if (currentAction != null)
                {
                    // requireNonNull throws if no UserActionResponse instance exists, rather than
                    // dropping the request.
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-req-action-qq-login-code", currentAction.getTag(), null);
                }
                else
                {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-req-action-qq-login-code", 0, null);
                }
            }
            else
            {
                if (currentAction != null)
                {
                    // The error reply reuses the original action name and tag, so the requester
                    // gets its own request answered.
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(currentAction.action, currentAction.getTag(), 10032, StrUtils.getString(10032));
                }
                else
                {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user_login_show_dialog", 0, 10032, StrUtils.getString(10032));
                }
            }
            Log.d(TAG, "QQ_LOGIN");
            dismiss();
        }
        else if (btnType.equals("app-we"))
        {
            HTLogUtils.htlogWechatClick(UserActionResponse.getInstance());
            if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled)
            {
                // Same pattern as QQ: native code request when WeChat is installed, otherwise
                // error 10011 on the original action.
                UserLogin.isLoginDialogShow = true;
                if (currentAction != null)
                {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-wx-getcode", currentAction.getTag(), null);
                }
                else
                {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-wx-getcode", 0, null);
                }
            }
            else
            {
                if (currentAction != null)
                {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(currentAction.action, currentAction.getTag(), 10011, StrUtils.getString(10011));
                }
                else
                {
                    Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user_login_show_dialog", 0, 10011, StrUtils.getString(10011));

                }
            }
            dismiss();
            Log.d(TAG, "WECHAT_LOGIN");
        }
    }

    // 手机号登录
    private void smsCodeLogin()
    {
        // Validates the phone number and the six-character code in order, with a toast and an
        // early return for the first problem found, then posts the mobile login request.
        String phoneNum = phoneNumEdit.getText().toString();
        String smsCodeStr = smsCode.getText().toString();
        if (phoneNum.length() == 0)
        {
            Utils.showToast("请输入手机号");
            return;
        }
        // Same phone rule as sendSmsCode, so a number that could receive a code is one that can
        // log in.
        if (phoneNum.length() != 11 || !phoneNum.startsWith("1"))
        {
            Utils.showToast("手机号格式错误");
            return;
        }

        if (phoneNum.startsWith("1"))
        {
            if (smsCodeStr.length() == 0)
            {
                Utils.showToast("请输入短信验证码");
                return;
            }
            // The code must be exactly 6 characters, matching the length that triggers auto-login.
            if (smsCodeStr.length() != 6)
            {
                Utils.showToast("验证码位数错误");
                return;
            }
            HTLogUtils.htlogSmsClick(UserActionResponse.getInstance());
            HashMap<String, Object> params = new HashMap<>();
            params.put("mobile", phoneNum);
            params.put("smsCode", smsCodeStr);

            UserLogin.mobileLogin(params, new OnHttpListener<HttpData<LoginData>>()
            {
                @Override
                public void onSucceed(HttpData<LoginData> data)
                {
                    if (data != null)
                    {
                        // Only errCode 0 with non-null data completes the login; errCode 0 with
                        // null data, a null meta or a null response leaves the dialog open with no
                        // toast.
                        if (data.getMeta() != null && data.getMeta().getErrCode() == 0)
                        {
                            LoginData loginData = data.getData();
                            if (loginData != null)
                            {
                                // Login state is handed to UserLogin first, then the success reply
                                // carries the combined user converted to a map and the original
                                // tag.
                                UserLogin.onMobileLogin(loginData);
                                // 构造回复指令
                                int tag = currentAction != null ? currentAction.getTag() : 0;
                                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionSuccess("user_login_show_dialog", tag, Utils.objectToMap(loginData.getCombUser()));
                                dismiss();
                            }
                        }
                        else
                        {
                            // A failing meta shows the server's own message, and only when that
                            // message is present.
                            if (data.getMeta() != null && data.getMeta().getMessage() != null)
                            {
                                HTLogUtils.htlogLoginFail("mobile", null, UserActionResponse.getInstance());
                                Utils.showToast(data.getMeta().getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFail(Exception e)
                {
                    // Transport failures get a fixed toast and a mobile login-failure log entry;
                    // the dialog stays open for a retry.
                    HTLogUtils.htlogLoginFail("mobile", null, UserActionResponse.getInstance());
                    Utils.showToast("手机登录失败");
                }
            });
        }
    }

    // 点击其它登录方式事件
    private void otherLoginSwitch(View view)
    {
        // Only icons made visible by initOtherLogin are clickable, and each was given a type tag
        // there, so btnType is set for any item that fires this.
        String btnType = (String) view.getTag();
        Log.d(TAG, "TagType=" + btnType);
        if (btnType.equals("app-visitor"))
        { // 游客登录
            otherVisitorLogin();
        }
        else if (btnType.equals("app-qq"))
        { // QQ 登录
            otherQQLogin();
        }
        else if (btnType.equals("app-we"))
        { // 微信登录
            otherWechatLogin();
        }
        else if (btnType.equals("app-one-key-mobile"))
        { // 一键登录
            // moveToFirst is called on the login config with the chosen type before switching
            // dialogs.
            AppSDK.getInstance().getLoginConfig().moveToFirst("app-one-key-mobile");
            // If one-key login is not initialised, the mobile SMS dialog is shown instead.
            if (AppSDK.getInstance().getSdkConfig().isOneKeyInited)
            {
                otherOnekeyLogin();
            }
            else
            {
                otherMobileLogin();
            }
        }
        else if (btnType.equals("app-mobile"))
        {
            AppSDK.getInstance().getLoginConfig().moveToFirst("app-mobile");
            otherMobileLogin();
        }
    }

    // 手机号登录
    private void otherMobileLogin()
    {
        // Flags the dialog flow as still showing before the replacement action is dispatched and
        // this dialog closes.
        UserLogin.isLoginDialogShow = true;
        showMobileLoginDlg();
        dismiss();
    }

    // 一键登录
    private void otherOnekeyLogin()
    {
        UserLogin.isLoginDialogShow = true;
        showOnekeyLoginDlg();
        dismiss();
    }

    /**
     * Builds a user_login_show_dialog action for the SMS form, copying the close and other-login
     * settings from LoginConfig, and hands it to every registered response through ActionCenter.
     */
    private void showMobileLoginDlg()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialogType", "app-mobile");
        params.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        params.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        params.put("isFromOnekey", false);
        Action action;
        if (currentAction != null)
        {
            action = new Action("user_login_show_dialog", currentAction.getTag(), params);
        }
        else
        {
            action = new Action("user_login_show_dialog", 0, params);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    /**
     * Same as showMobileLoginDlg but asks for the one-key layout; isFromOnekey is still false.
     */
    private void showOnekeyLoginDlg()
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dialogType", "app-one-key-mobile");
        params.put("showOtherLogin", AppSDK.getInstance().getLoginConfig().isShowOtherLoginView());
        params.put("isHiddenClose", AppSDK.getInstance().getLoginConfig().isDialogHiddenClose());
        params.put("isFromOnekey", false);
        Action action;
        if (currentAction != null)
        {
            action = new Action("user_login_show_dialog", currentAction.getTag(), params);
        }
        else
        {
            action = new Action("user_login_show_dialog", 0, params);
        }
        ActionCenter.getInstance().dispatchActionToResponses(action);
    }

    /**
     * Same logic as the WeChat branch of btnLogin, but this method does not dismiss the dialog
     * itself.
     */
    private void otherWechatLogin()
    {
        HTLogUtils.htlogWechatClick(UserActionResponse.getInstance());
        if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled)
        {
            UserLogin.isLoginDialogShow = true;
            if (currentAction != null)
            {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-wx-getcode", currentAction.getTag(), null);
            }
            else
            {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-wx-getcode", 0, null);
            }
        }
        else
        {
            if (currentAction != null)
            {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(currentAction.action, currentAction.getTag(), 10011, StrUtils.getString(10011));
            }
            else
            {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user_login_show_dialog", 0, 10011, StrUtils.getString(10011));
            }
        }
    }

    /**
     * Same logic as the QQ branch of btnLogin, without dismissing the dialog.
     */
    private void otherQQLogin()
    {
        HTLogUtils.htlogQqClick(UserActionResponse.getInstance());
        if (AppSDK.getInstance().getSdkConfig().isQQInstalled)
        {
            UserLogin.isLoginDialogShow = true;
            if (currentAction != null)
            {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-req-action-qq-login-code", currentAction.getTag(), null);
            }
            else
            {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionToNative("native-req-action-qq-login-code", 0, null);
            }
        }
        else
        {
            if (currentAction != null)
            {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError(currentAction.action, currentAction.getTag(), 10032, StrUtils.getString(10032));
            }
            else
            {
                Objects.requireNonNull(UserActionResponse.getInstance()).replyActionError("user_login_show_dialog", 0, 10032, StrUtils.getString(10032));
            }
        }
    }

    private void otherVisitorLogin()
    {
        HTLogUtils.htlogVisitorClick(UserActionResponse.getInstance());
        // Same as the visitor branch of btnLogin: without an originating action the login answers
        // "user_login_show_dialog" with tag 0.
        if (currentAction != null)
        {
            UserLogin.visitorLogin(currentAction);
        }
        else
        {
            UserLogin.visitorLogin(new Action("user_login_show_dialog", 0, null));
        }
        dismiss();
    }

    private void showPrivacyAgreement()
    {
        Log.d(TAG, "privacyAgreement");
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getPrivacyAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
    }

    private void showUserAgreement()
    {
        Intent intent = new Intent(AppSDK.getInstance().getActContext(), WebBrowser.class);
        intent.putExtra("url", AppSDK.getInstance().getLoginConfig().getUserAgreementUrl());
        AppSDK.getInstance().getActContext().startActivity(intent);
        Log.d(TAG, "userAgreement");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog);

        initView();
        setCanceledOnTouchOutside(false); // 点击框外面不能关闭窗口
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // A closed dialog keeps no countdown running and sends no pending auto-login.
        countDown.removeCallbacks(countDownRunnable);
        sendSmsLoginHandler.removeCallbacks(smsLoginRunnable);
    }

    private final View.OnClickListener listenerCallback = (view) ->
    {

        // Closing counts as a cancelled request: the reply keeps the original action name and tag
        // and carries meta error 10017.
        if (view.getId() == com.lanbero.gamesdk.common.R.id.closeImg)
        {
            Log.d(TAG, "closeImg");
            HTLogUtils.htlogCloseLogin(UserActionResponse.getInstance());
            Action actionToPostBack;
            if (currentAction != null)
            {
                actionToPostBack = new Action(currentAction.action, currentAction.getTag(), null);
            }
            else
            {
                actionToPostBack = new Action("user_login_show_dialog", 0, null);
            }
            actionToPostBack.meta = new Action.ActionMeta(10017, StrUtils.getString(10017));

            Objects.requireNonNull(UserActionResponse.getInstance()).replyAction(actionToPostBack);
            this.dismiss();
        }
        else if (view.getId() == R.id.item1 || view.getId() == R.id.item2 || view.getId() == R.id.item3 || view.getId() == R.id.item4)
        {
            // All four icon slots go through the same tag-based switch.
            otherLoginSwitch(view);
        }
    };

    /**
     * The order of steps matters: backImage must be found before smsLoginViewInit sets its
     * visibility, otherLoginItem must be filled before initOtherLogin indexes into it, and
     * loginView must be built before addLoginViewToDialog.
     */
    private void initView()
    {
        // Resets countdown state so the send button starts idle.
        count = 0;
        otherLoginItem.clear();
        backImage = findViewById(com.lanbero.gamesdk.common.R.id.backImg);
        backImage.setVisibility(View.INVISIBLE);
        closeImg = findViewById(com.lanbero.gamesdk.common.R.id.closeImg);
        closeImg.setOnClickListener(listenerCallback);
        // The close icon is removed from layout entirely when the config hides it, so no close
        // reply can be sent.
        if (AppSDK.getInstance().getLoginConfig().isDialogHiddenClose())
        {
            closeImg.setVisibility(View.GONE);
        }
        else
        {
            closeImg.setVisibility(View.VISIBLE);
        }
        frameLayout = findViewById(R.id.frameLayout);
        otherLayout = findViewById(R.id.otherLogin);
        if (AppSDK.getInstance().getLoginConfig().isShowOtherLoginView())
        { // 显示其它登录方式
            otherLayout.setVisibility(View.VISIBLE);
            // Every slot starts GONE; initOtherLogin reveals only those with a configured type.
            item1 = findViewById(com.lanbero.gamesdk.common.R.id.item1);
            item1.setOnClickListener(listenerCallback);
            item1.setVisibility(View.GONE);
            item2 = findViewById(com.lanbero.gamesdk.common.R.id.item2);
            item2.setOnClickListener(listenerCallback);
            item2.setVisibility(View.GONE);
            item3 = findViewById(com.lanbero.gamesdk.common.R.id.item3);
            item3.setOnClickListener(listenerCallback);
            item3.setVisibility(View.GONE);
            item4 = findViewById(com.lanbero.gamesdk.common.R.id.item4);
            item4.setOnClickListener(listenerCallback);
            item4.setVisibility(View.GONE);
            otherLoginItem.add(item1);
            otherLoginItem.add(item2);
            otherLoginItem.add(item3);
            otherLoginItem.add(item4);
            initOtherLogin(dialogType);
        }
        else
        {
            otherLayout.setVisibility(View.GONE);
        }
        if (dialogType.equals("app-one-key-mobile"))
        {
            smsLoginViewInit("app-one-key-mobile");
        }
        else if (dialogType.equals("app-mobile"))
        {
            // A plain mobile dialog always hides the back arrow, whatever the stored setting was.
            AppSDK.getInstance().getLoginConfig().setShowBack(false);
            smsLoginViewInit("app-mobile");
        }
        else if (dialogType.equals("app-we"))
        {
            loginViewInit(R.layout.wechat_layout, "app-we");
        }
        else if (dialogType.equals("app-qq"))
        {
            loginViewInit(R.layout.qq_layout, "app-qq");
        }
        else if (dialogType.equals("app-visitor"))
        {
            loginViewInit(R.layout.vistor_layout, "app-visitor");
        }
        // When dialogType matched none of the branches above, loginView is still null and the
        // frame stays empty.
        addLoginViewToDialog();
    }

    // 把各种登录方式的 View 加入到 Dialog 中
    private void addLoginViewToDialog()
    {
        if (loginView != null)
        {
            // The view was inflated without a parent, so it gets its full-size layout params here
            // before being added.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            loginView.setLayoutParams(params);
            frameLayout.addView(loginView);
        }
    }

    //  初始化各种登录界面
    private void loginViewInit(int layoutId, String btnType)
    {
        // Inflated with a null root; addLoginViewToDialog supplies the layout params later.
        loginView = View.inflate(getContext(), layoutId, null);
        loginBtnLayout = loginView.findViewById(R.id.loginBtn);
        loginBtnLayout.setTag(btnType);
        loginBtnLayout.setOnClickListener(loginClickListener);
    }

    // 初始化手机登录界面
    private void smsLoginViewInit(String btnType)
    {
        // Builds the phone-plus-code form and wires its watchers; btnType tags the login button
        // for btnLogin.
        loginView = View.inflate(getContext(), com.lanbero.gamesdk.common.R.layout.phone_number_layout, null);
        if (AppSDK.getInstance().getLoginConfig().isShowBack())
        {
            backImage.setVisibility(View.VISIBLE);
        }
        else
        {
            backImage.setVisibility(View.INVISIBLE);
        }
        backImage.setOnClickListener(smsLoginClickListener);
        phoneNumEdit = loginView.findViewById(R.id.phoneNumEdit);
        phoneNumLength = 0;
        smsCode = loginView.findViewById(R.id.smsCode);
        clearText = loginView.findViewById(R.id.clearText);
        clearText.setVisibility(View.GONE);
        sendSmsCode = loginView.findViewById(R.id.sendSmsCode);
        loginBtn = loginView.findViewById(R.id.loginBtn);
        loginBtn.setTag(btnType);
        // The login button is hidden, so in this form submission comes from the auto-login posted
        // when six code characters are entered.
        loginBtn.setVisibility(View.GONE);
        clearText.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setOnClickListener(smsLoginClickListener);
        sendSmsCode.setText("获取");
        sendSmsCode.setTextColor(Color.parseColor("#A2A2A2"));
        // The send button stays disabled until the phone watcher sees 11 characters.
        sendSmsCode.setEnabled(false);
        loginBtn.setOnClickListener(loginClickListener);
        smsCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (smsCode.getText().length() == 6)
                {
                    // Waiting 300 ms lets further edits cancel the submission through the branch
                    // below.
                    sendSmsLoginHandler.postDelayed(smsLoginRunnable, 300);
                }
                else
                {
                    // Any length other than six cancels a pending auto-login.
                    sendSmsLoginHandler.removeCallbacks(smsLoginRunnable);
                }
            }
        });
        phoneNumEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                phoneNumLength = phoneNumEdit.getText().length();
                Log.d(TAG, "TextLength=" + phoneNumLength);
                // Sending is enabled only for 11 characters with no countdown running, so editing
                // the number mid-countdown cannot unlock an early resend.
                if (phoneNumLength == 11 && count == 0)
                {
                    sendSmsCode.setEnabled(true);
                    sendSmsCode.setText("获取");
                    sendSmsCode.setTextColor(Color.parseColor("#1996FF"));
                }
                else
                {
                    sendSmsCode.setEnabled(false);
                    sendSmsCode.setTextColor(Color.parseColor("#CCCCCC"));
                }
                // The clear icon is visible only while the field has text.
                if (phoneNumLength == 0)
                {
                    clearText.setVisibility(View.GONE);
                }
                else
                {
                    clearText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 设置其它登录方式图标
    private void initOtherLogin(String type)
    {
        // Fills the icon slots from the configured login order, skipping the type this dialog
        // already shows.
        LoginConfig config = AppSDK.getInstance().getLoginConfig();
        if (config != null)
        {
            ArrayList<String> loginOrder = config.getLoginOrderConfig();
            for (int i = 0; i < loginOrder.size(); i++)
            {
                String loginType = loginOrder.get(i);
                // The current type is skipped, so its slot keeps the GONE set in initView.
                if (loginType.equals(type))
                {
                    continue;
                }
                // Position i in the order picks slot i, so the order holds at most four entries;
                // get(i) has no bounds guard.
                ImageView loginTypeImg = otherLoginItem.get(i);
                loginTypeImg.setVisibility(View.VISIBLE);
                loginTypeImg.setTag(loginType);
                switch (loginType)
                {
                    case "app-one-key-mobile":
                    {
                        loginTypeImg.setImageResource(com.lanbero.gamesdk.common.R.drawable.phone);
                        break;
                    }
                    case "app-we":
                    {
                        loginTypeImg.setImageResource(com.lanbero.gamesdk.common.R.drawable.wechat_logo);
                        // An uninstalled app's icon is hidden again even though it was just made
                        // visible and tagged.
                        if (AppSDK.getInstance().getSdkConfig().isWeChatInstalled)
                        {
                            loginTypeImg.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            loginTypeImg.setVisibility(View.GONE);
                        }

                        break;
                    }
                    case "app-qq":
                    {
                        loginTypeImg.setImageResource(com.lanbero.gamesdk.common.R.drawable.qq_logo);
                        if (AppSDK.getInstance().getSdkConfig().isQQInstalled)
                        {
                            loginTypeImg.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            loginTypeImg.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case "app-visitor":
                    {
                        loginTypeImg.setImageResource(com.lanbero.gamesdk.common.R.drawable.vistor_logo);
                        break;
                    }
                    // An unrecognised type leaves its slot visible and tagged but with no image
                    // set here.
                    default:
                    {
                        break;
                    }
                }
                loginTypeImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }
}
