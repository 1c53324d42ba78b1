/*
 * Describes the login-report request to the anti-addiction service, using the shared host server
 * and a fixed, unsigned path.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class ReportLoginApi implements IRequestApi, IRequestServer{
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return "/anti_addiction-server/api/v1/comb/upload/login";
    }
}
