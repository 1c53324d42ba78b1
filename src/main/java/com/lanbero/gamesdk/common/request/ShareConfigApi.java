package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.utils.Utils;

/**
 * Share content of the game on the host server; the path is signed with the common parameters.
 */
public class ShareConfigApi implements IRequestApi, IRequestServer {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        return Utils.signUrl("/sdk-server/api/v1/share/config", Utils.getCommonParams());
    }
}
