/*
 * Holds a real-name check result, a birthday string and a verified flag, filled from a response
 * map by the static factory.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class CheckRealNameData {

    private String birthday;
    private boolean isRealName;   // 是否已经实名认证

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

    public static CheckRealNameData transformToCheckRealNameData(Map<String, Object> map) {
        CheckRealNameData checkRealNameData = new CheckRealNameData();
        // A missing birthday stays null. The flag is read from the key "isRealName", whereas
        // AntiAddictionData reads "realName", and falls back to false.
        checkRealNameData.birthday = SafeMap.transformTo(map, "birthday",null);
        checkRealNameData.isRealName = SafeMap.transformTo(map,"isRealName",false);

        return checkRealNameData;
    }
}
