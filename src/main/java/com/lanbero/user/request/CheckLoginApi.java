/*
 * Describes the login-check request: the host comes from the shared host server, and the path is
 * signed by Utils.signUrl over the parameter map given to the constructor. With a null map getApi
 * returns null, so no path is built.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

public class CheckLoginApi implements IRequestApi, IRequestServer {
    private Map<String, Object> map = null;
    public CheckLoginApi(Map<String, Object> map) {
        this.map = map;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        if (map != null)
            return Utils.signUrl("/comb-login-server/api/v1/login/check", map);
        return null;
    }
}
