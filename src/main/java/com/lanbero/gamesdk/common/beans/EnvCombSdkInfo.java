/*
 * Mutable holder for the same login info as CombSdkInfo, plus login real-name setting, pay-limit
 * switch and ping interval; nothing here validates or derives values.
 */
package com.lanbero.gamesdk.common.beans;

public class EnvCombSdkInfo {
    private String channel;
    private boolean isNewUser;
    private String birthday;
    private boolean isRealName;

    private String uniqueId;
    private String loginTp;

    private int loginRealName;  // 登录设置的实名
    private boolean openPayLimit;   // 支付限额
    private int pingDurationSec; //ping心跳时间

    /**
     * As in CombSdkInfo, the channel field is exposed only as "OriginalChannel".
     */
    public String getOriginalChannel() {
        return channel;
    }
    public void setOriginalChannel(String channel) {
        this.channel = channel;
    }

    public String getBirthday() {
        return birthday;
    }
    public void setBirthday(String birthday) {
        this.birthday = birthday;

    }
    public boolean isRealName() {
        return isRealName;
    }
    public void setRealName(boolean realName) {
        isRealName = realName;
    }
    public String  getLoginTp(){
        return loginTp;
    }
    public void setLoginTp(String tp){
        loginTp = tp;
    }
    public String getUniqueId() {
        return uniqueId;
    }
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The new-user flag has only this getIsNewUser/setIsNewUser pair here, unlike CombSdkInfo,
     * which also has isNewUser() and setNewUser.
     */
    public void setIsNewUser(boolean isNewUser){
        this.isNewUser = isNewUser;
    }
    public boolean getIsNewUser(){
        return isNewUser;
    }

    /**
     * An int with no range check, left at 0 until set.
     */
    public void setLoginRealName(int loginRealName) {
        this.loginRealName = loginRealName;
    }

    public int getLoginRealName() {
        return loginRealName;
    }

    public void setOpenPayLimit(boolean openPayLimit) {
        this.openPayLimit = openPayLimit;
    }

    public boolean getOpenPayLimit() {
        return openPayLimit;
    }

    /**
     * Stored as given; zero or a negative value is not rejected.
     */
    public void setPingDurationSec(int pingDurationSec) {
        this.pingDurationSec = pingDurationSec;
    }

    public int getPingDurationSec() {
        return pingDurationSec;
    }
}
