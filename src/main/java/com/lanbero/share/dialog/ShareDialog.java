package com.lanbero.share.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.R;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.share.ShareActionResponse;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.HashMap;
import java.util.Map;

/**
 * Share target picker: WeChat friends, WeChat moments and, when installed, QQ. A target sends the
 * share content (ShareConfig's, overlaid by the dialog action's extra) with its scene.
 */
public class ShareDialog extends Dialog {
    private final Action currentAction;

    public ShareDialog(Action action) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        currentAction = action;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        findViewById(R.id.wxFriend).setOnClickListener(view -> share("wx-share-url-by-path", SendMessageToWX.Req.WXSceneSession));
        findViewById(R.id.wxMoments).setOnClickListener(view -> share("wx-share-url-by-path", SendMessageToWX.Req.WXSceneTimeline));
        View qqShare = findViewById(R.id.qqShare);
        qqShare.setVisibility(AppSDK.getInstance().getSdkConfig().isQQInstalled ? View.VISIBLE : View.GONE);
        qqShare.setOnClickListener(view -> share("qq-share-url-by-path", 0));
        // Close answers as a cancelled share, so ShareActionResponse replies 10037 to the dialog's
        // caller and no longer holds the dialog's action for the next share's outcome.
        findViewById(R.id.closeBtn).setOnClickListener(view -> {
            ShareActionResponse.getInstance().replyActionErrorToNative("native-wx-share-url-reply", currentAction.getTag(), 10037, StrUtils.getString(10037));
            dismiss();
        });
    }

    private void share(String actionName, int scene) {
        HashMap<String, Object> extra = new HashMap<>();
        Map<String, Object> shareData = AppSDK.getInstance().getShareConfig().getShareData();
        if (shareData != null)
            extra.putAll(shareData);
        if (currentAction.extra != null)
            extra.putAll(currentAction.extra);
        extra.put("scene", scene);
        ActionCenter.getInstance().dispatchActionToResponses(new Action(actionName, currentAction.getTag(), extra));
        dismiss();
    }
}
