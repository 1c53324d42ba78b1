/*
 * Shows a non-cancelable anti-addiction dialog whose texts and button layout come from a server
 * AlertInfo, and turns each button tap into replies through the shared RealNameActionResponse
 * instance. onCreate binds the views, hides the close button when the action's extra asks for it,
 * and picks the one-button or two-button row from the button type. A single click listener then
 * sends the replies for the tapped button and dismisses. RealNameActionResponse creates it both
 * for a native action and for a heartbeat answer that carries an alert.
 */
package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.AlertInfo;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;

import java.util.HashMap;
import java.util.Objects;

/**
 * Modal alert built from server AlertInfo. Every button sends at least one reply and then
 * dismisses. When AlertInfo.getFrom() is 1, a reply on "native-pay-real-auth-reply" is also sent,
 * with tag 0 when the dialog has no action.
 */
public class AntiAddictionDialog extends Dialog {
    public static final int DIALOG_TYPE_NO_AUTH = 10004;
    public static final int DIALOG_TYPE_UNDER_AGE_22_8 = 10005;
    public static final int DIALOG_TYPE_NON_HOLIDAY_HOURS = 10006;
    public static final int DIALOG_TYPE_HOLIDAY_HOURS = 10007;
    public static final int DIALOG_TYPE_PAY_REAL_NAME = 10054;
    public static final int DIALOG_TYPE_PAY_UNDER_EIGHT = 10055;
    public static final int DIALOG_TYPE_PAY_8_16 = 10056;
    public static final int DIALOG_TYPE_PAY_16_18 = 10057;
    public static final int DIALOG_TYPE_PAY_8_16_OVER_200 = 10059;
    public static final int DIALOG_TYPE_PAY_16_18_OVER_400 = 10060;
    private ImageView closeBtn;
    private View twoBtnView;
    private View oneBtnView;
    private TextView titleText;
    /**
     * May be null, for instance after a heartbeat was stopped; then exit sends nothing, and the
     * other buttons send only the from == 1 native replies, with tag 0.
     */
    private Action currentAction = null;
    private TextView switchAcount;
    private TextView exitGame;
    private TextView okBtn;
    private TextView descText;
    /**
     * When null, onCreate sets no texts and leaves both button rows as the layout defines them.
     */
    private AlertInfo alertInfo = null;

    public AntiAddictionDialog(Action action, AlertInfo alertInfo) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);  //传入主题，指定dialog view
        // Because the back key and outside taps cannot dismiss it, every dismissal goes through a
        // button and so sends that button's replies.
        setCancelable(false);  //设置点击左下角退出，不会消失dialog
        this.alertInfo = alertInfo;
        this.currentAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //绑定dialog视图layout
        setContentView(R.layout.dialog_anti_addiction);  //设置布局文件
        closeBtn = findViewById(R.id.closeBtn);
        twoBtnView = findViewById(R.id.twoBtnView);
        oneBtnView = findViewById(R.id.oneBtnView);
        titleText = findViewById(R.id.titleText);
        // The buttons are looked up inside their row views, so the layout must nest them in
        // twoBtnView and oneBtnView.
        switchAcount = twoBtnView.findViewById(R.id.switchAcount);
        exitGame = twoBtnView.findViewById(R.id.exitGame);
        okBtn = oneBtnView.findViewById(R.id.okBtn);
        // With an action, isHiddenClose picks the close button's visibility (default false, so
        // shown); without one, the button keeps its layout visibility.
        if (currentAction != null) {
            boolean isHiddenClose = SafeMap.transformTo(currentAction.extra, "isHiddenClose", false);
            if (isHiddenClose) {
                closeBtn.setVisibility(View.GONE);
            } else {
                closeBtn.setVisibility(View.VISIBLE);
            }
        }

        descText = (TextView) findViewById(R.id.descText);

        if (alertInfo != null) {

            // Types 0 and 2 both show the single OK row, and 1 shows the exit and switch pair; any
            // other value leaves the rows as in the layout and sets no texts.
            switch (alertInfo.getButtonTp()) {
                case 0:
                    twoBtnView.setVisibility(View.GONE);
                    oneBtnView.setVisibility(View.VISIBLE);
                    descText.setText(alertInfo.getMsg());
                    titleText.setText(alertInfo.getTitle());
                    break;
                case 2:
                    twoBtnView.setVisibility(View.GONE);
                    oneBtnView.setVisibility(View.VISIBLE);
                    descText.setText(alertInfo.getMsg());
                    titleText.setText(alertInfo.getTitle());
                    break;
                case 1:
                    twoBtnView.setVisibility(View.VISIBLE);
                    oneBtnView.setVisibility(View.GONE);
                    descText.setText(alertInfo.getMsg());
                    titleText.setText(alertInfo.getTitle());
                    break;
            }

        }
        // All four buttons get the same listener, hidden ones too, and the listener tells them
        // apart by view id.
        exitGame.setOnClickListener(clickListener);
        switchAcount.setOnClickListener(clickListener);
        closeBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Exit: replies game_addiction_quit with 10071 to the game and, when from is 1, the
            // same code natively; with no action, nothing is sent.
            if (view.getId() == R.id.exitGame) {
                if (currentAction != null) {
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", currentAction.getTag(), 10071, StrUtils.getString(10071));
                    if (alertInfo != null && alertInfo.getFrom() == 1) {
                        Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", currentAction.getTag(), 10071, StrUtils.getString(10071));
                    }
                }
                dismiss();
            } else if (view.getId() == R.id.okBtn) {
                if (currentAction != null) {
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", currentAction.getTag(), 10071, StrUtils.getString(10071));
                }
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    HashMap<String, Object> kv = new HashMap<>();
                    kv.put("isHiddenClose", false);
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionToNative("native-show-real-name-auth", 0, kv);
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", currentAction != null ? currentAction.getTag() : 0, 10091, StrUtils.getString(10091));
                }
                dismiss();
            } else if (view.getId() == R.id.switchAcount) {
                if (currentAction != null) {
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_switch_account", currentAction.getTag(), 10072, StrUtils.getString(10072));
                }
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", currentAction != null ? currentAction.getTag() : 0, 10091, StrUtils.getString(10091));
                }

                dismiss();
            } else if (view.getId() == R.id.closeBtn) {
                if (currentAction != null) {
                    RealNameActionResponse.getInstance().replyActionError("game_addiction_quit", currentAction.getTag(), 10071, StrUtils.getString(10071));
                }
                if (alertInfo != null && alertInfo.getFrom() == 1) {
                    Objects.requireNonNull(RealNameActionResponse.getInstance()).replyActionErrorToNative("native-pay-real-auth-reply", currentAction != null ? currentAction.getTag() : 0, 10091, StrUtils.getString(10091));

                }
                dismiss();
            }
        }
    };

}
