package com.lanbero.gamesdk.common.beans;

/**
 * Gson-filled user: a unique id and a timestamp held as a long.
 */
public class UserInfo {
    private String uniqueId;
    private long timestamp;  // 登录时间戳, token登录时回传校验

    public String getUniqueId() {
        return uniqueId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
