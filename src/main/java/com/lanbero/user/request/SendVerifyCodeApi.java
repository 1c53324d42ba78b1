/*
 * Describes the send-verification-code request; unlike the login requests it targets the
 * user-center server, with a fixed, unsigned path.
 */
package com.lanbero.user.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

public class SendVerifyCodeApi implements IRequestApi, IRequestServer{
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return "/ucenter-app-server/api/v1/login/verify/code";
    }

}
