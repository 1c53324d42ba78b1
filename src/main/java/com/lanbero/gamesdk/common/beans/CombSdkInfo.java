/*
 * Mutable holder for combined SDK login info: channel, new-user flag, birthday, real-name flag,
 * unique id and login type.
 */
package com.lanbero.gamesdk.common.beans;

public class CombSdkInfo {
    private String channel;
    private boolean isNewUser;
    private String birthday;
    private boolean isRealName;

    private String uniqueId;
    private String loginTp;

    /**
     * The channel field is read and written only under the name "OriginalChannel".
     */
    public String getOriginalChannel() {
        return channel;
    }
    public void setOriginalChannel(String channel) {
        this.channel = channel;
    }
    /**
     * isNewUser() and getIsNewUser() read the same field, and setNewUser and setIsNewUser both
     * write it, so either pair may be used.
     */
    public boolean isNewUser() {
        return isNewUser;
    }
    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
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
    public String getUniqueId() {
        return uniqueId;
    }
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
    public void setLoginTp(String loginTp){
        this.loginTp = loginTp;
    }
    public String getLoginTp(){
        return loginTp;
    }
    public void setIsNewUser(boolean isNewUser){
        this.isNewUser = isNewUser;
    }
    public boolean getIsNewUser(){
        return isNewUser;
    }
}
