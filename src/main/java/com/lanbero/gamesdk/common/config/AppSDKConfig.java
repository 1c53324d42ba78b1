/*
 * Gson fills these public fields from the config JSON by exact, case-sensitive key; a missing key
 * leaves null, 0 or false.
 */
package com.lanbero.gamesdk.common.config;

import java.util.ArrayList;

/**
 * The game's settings, read from assets/appsdk_config.json (keys = field names).
 */
public class AppSDKConfig {
    public String GameID;
    public String GameTp;
    public String Channel;
    public String GameOriginChannel;
    public int env;
    public String WeChatAppID;
    public String OneKeyAppID;
    public boolean isOneKeyDebug;
    public String TopOnAppID;
    public String TopOnAppKey;
    public boolean TopOnDebug;
    public String TopOnChannel;
    public String SubTopOnChannel;
    public String HostServer;
    public String UserCenterServer;
    /**
     * Order matters: AppSDK.init loads the modules and forwards lifecycle calls in this order.
     */
    public ArrayList<String> modules;
}
