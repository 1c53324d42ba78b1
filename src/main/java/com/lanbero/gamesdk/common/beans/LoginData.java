package com.lanbero.gamesdk.common.beans;

/**
 * Gson-filled login reply holding the user and two SDK-info objects; a getter returns null for any
 * key the reply left out.
 */
public class LoginData {
    private UserInfo combUser;
    private CombSdkInfo combSdkInfo;
    private EnvCombSdkInfo envCombSdkInfo;

    public UserInfo getCombUser() {
        return combUser;
    }

    public CombSdkInfo getCombSdkInfo() {
        return combSdkInfo;
    }

    public EnvCombSdkInfo getEnvCombSdkInfo() {
        return envCombSdkInfo;
    }
}
