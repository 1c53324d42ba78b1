package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestServer;

/**
 * The game's servers, with base URLs from the settings (HostServer, UserCenterServer).
 */
public class RequestServerManager {
    private static final RequestServerManager instance = new RequestServerManager();
    private final IRequestServer hostServer = () -> AppSDK.getInstance().getAppSDKConfig().HostServer;
    private final IRequestServer userCenterServer = () -> AppSDK.getInstance().getAppSDKConfig().UserCenterServer;

    public static RequestServerManager getInstance() {
        return instance;
    }

    public IRequestServer getHostServer() {
        return hostServer;
    }

    public IRequestServer getUserCenterServer() {
        return userCenterServer;
    }
}
