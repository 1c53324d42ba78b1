package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class HeartBeatData {
    private AlertInfo alertInfo;  //提示信息
    private int delay;  //下次上报间隔

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    public void setAlertInfo(AlertInfo alertInfo) {
        this.alertInfo = alertInfo;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * delay is truncated to int and falls back to 0. alertInfo falls back to null, and the typed
     * null sets the type of that fallback.
     */
    public static HeartBeatData transformToHeartBeatData(Map<String,Object> map) {
        HeartBeatData heartBeatData = new HeartBeatData();
        heartBeatData.delay = SafeMap.transformTo(map, "delay", 0).intValue();
        heartBeatData.alertInfo = SafeMap.transformTo(map, "alertInfo", (AlertInfo)null);

        return heartBeatData;
    }
}
