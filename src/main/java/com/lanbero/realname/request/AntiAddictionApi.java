package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.beans.EnvCombSdkInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

/**
 * Anti-addiction config of the logged-in user on the host server; the path is signed with the
 * common parameters and the uniqueId stored under "sdk_last_info".
 */
public class AntiAddictionApi implements IRequestApi, IRequestServer {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return signWithUser("/anti_addiction-server/api/v1/comb/config");
    }

    static String signWithUser(String path) {
        Map<String, Object> params = Utils.getCommonParams();
        EnvCombSdkInfo sdkLastInfo = Utils.getObjectByKey("sdk_last_info", EnvCombSdkInfo.class);
        if (sdkLastInfo != null)
            params.put("uniqueId", sdkLastInfo.getUniqueId());
        return Utils.signUrl(path, params);
    }
}
