package com.lanbero.realname.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.CheckRealNameData;
import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.realname.R;
import com.lanbero.realname.RealNameActionResponse;
import com.lanbero.realname.request.RealNameAuthApi;

import java.util.HashMap;

/**
 * Name and ID-card form. A verified submit replies {realName, birthday} to the action and starts
 * the heartbeat; close replies 10049.
 */
public class RealNameAuthDialog extends Dialog {
    private final Action currentAction;
    private EditText nameEdit;
    private EditText idCardEdit;

    public RealNameAuthDialog(Action act) {
        super(AppSDK.getInstance().getActContext(), R.style.DlgTheme);
        currentAction = act;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realname_auth_dialog);
        nameEdit = findViewById(R.id.nameEdit);
        idCardEdit = findViewById(R.id.idCardEdit);
        View closeBtn = findViewById(R.id.closeBtn);
        boolean isHiddenClose = SafeMap.transformTo(currentAction.extra, "isHiddenClose", false);
        closeBtn.setVisibility(isHiddenClose ? View.GONE : View.VISIBLE);
        closeBtn.setOnClickListener(view -> {
            RealNameActionResponse.getInstance().replyActionError(currentAction.action, currentAction.getTag(), 10049, StrUtils.getString(10049));
            dismiss();
        });
        findViewById(R.id.submitBtn).setOnClickListener(view -> submit());
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        if (name.length() == 0) {
            Utils.showToast("请输入真实姓名");
            return;
        }
        if (idCard.length() != 18) {
            Utils.showToast("请输入18位身份证号");
            return;
        }
        EnvCombSdkInfo sdkLastInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (sdkLastInfo == null) {
            Utils.showToast(StrUtils.getString(10048));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uniqueId", sdkLastInfo.getUniqueId());
        params.put("name", name);
        params.put("idCard", idCard);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle()).api(new RealNameAuthApi()).json(Utils.getCommonParams(params)).request(new OnHttpListener<HttpData<CheckRealNameData>>() {
            @Override
            public void onSucceed(HttpData<CheckRealNameData> data) {
                if (data != null && data.getMeta() != null && data.getMeta().getErrCode() == 0 && data.getData() != null) {
                    CheckRealNameData result = data.getData();
                    sdkLastInfo.setRealName(result.isRealName());
                    sdkLastInfo.setBirthday(result.getBirthday());
                    Utils.setObjectByKey("sdk_last_info", sdkLastInfo);
                    HashMap<String, Object> info = new HashMap<>();
                    info.put("realName", result.isRealName());
                    info.put("birthday", result.getBirthday());
                    RealNameActionResponse response = RealNameActionResponse.getInstance();
                    response.replyActionSuccess(currentAction.action, currentAction.getTag(), info);
                    response.replyActionToNative("native-start-heart-beat", currentAction.getTag(), null);
                    dismiss();
                } else {
                    Utils.showToast(data != null && data.getMeta() != null ? data.getMeta().getMessage() : "实名认证失败");
                }
            }

            @Override
            public void onFail(Exception e) {
                Utils.showToast("实名认证失败");
            }
        });
    }
}
