/*
 * Gson-filled ad placement entry: display type and ad unit id, with getters only.
 */
package com.lanbero.gamesdk.common.beans;

public class AdData {
    private String adShowTp;     // 广告展示类型
    private String appToponAdId; // TopOn 广告位ID

    public String getAdShowTp() {
        return adShowTp;
    }

    public String getAppToponAdId() {
        return appToponAdId;
    }
}
