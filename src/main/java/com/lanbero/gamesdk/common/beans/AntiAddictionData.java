/*
 * Holds the anti-addiction reply: whether the user is real-name verified, the server timestamp and
 * the delay before the next report. It is built from a loosely typed map by the static factory,
 * and each field keeps its default when its key is absent.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class AntiAddictionData {
    private boolean realName;  //是否实名认证
    private long serverTimestamp;  // 当前时间戳
    private int delay;   // 下次上报的间隔时间

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * Any boxed numeric type is accepted and truncated, so a delay of 30.9 becomes 30. Missing
     * values fall back to 0 and false.
     */
    public static AntiAddictionData transformToAntiAddictionData(Map<String,Object> map){
        AntiAddictionData antiAddictionData = new AntiAddictionData();
        antiAddictionData.serverTimestamp = SafeMap.transformTo(map, "serverTimestamp", 0).longValue();
        antiAddictionData.delay = SafeMap.transformTo(map, "delay", 0).intValue();
        // The fallback here is a Boolean rather than a number, so the value is stored directly
        // with no numeric conversion.
        antiAddictionData.realName = SafeMap.transformTo(map, "realName", false);

        return antiAddictionData;
    }
}
