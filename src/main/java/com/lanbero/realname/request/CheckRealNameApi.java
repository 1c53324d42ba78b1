package com.lanbero.realname.request;

/**
 * Real-name state of the logged-in user; signed like AntiAddictionApi.
 */
public class CheckRealNameApi extends AntiAddictionApi {
    @Override
    public String getApi() {
        return signWithUser("/anti_addiction-server/api/v1/comb/realname/check");
    }
}
