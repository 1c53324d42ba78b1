/*
 * Plain mutable holder for a code book record and its settings, with a getter and setter per field
 * and no validation or logic.
 */
package com.lanbero.gamesdk.common.beans;

public class CodeBookData {
    private String id;
    private String gameId;
    private String gameTp;
    private String system;
    private String version;
    private String deviceUniqueId;
    /**
     * Nothing keeps codeBookLen in step with this string, so changing one through its setter
     * leaves the other as it was.
     */
    private String codeBook;
    private int codeBookLen;
    /**
     * swapTimes, keySkip and keyOffset are plain ints that stay 0 until set, and no range is
     * checked.
     */
    private int swapTimes;
    private int keySkip;
    private int keyOffset;

    public int getCodeBookLen() {
        return codeBookLen;
    }

    public void setCodeBookLen(int codeBookLen) {
        this.codeBookLen = codeBookLen;
    }
    public int getSwapTimes() {
        return swapTimes;
    }
    public void setSwapTimes(int swapTimes) {
        this.swapTimes = swapTimes;
    }
    public int getKeySkip() {
        return keySkip;
    }
    public void setKeySkip(int keySkip) {
        this.keySkip = keySkip;
    }
    public int getKeyOffset() {
        return keyOffset;
    }
    public void setKeyOffset(int keyOffset) {
        this.keyOffset = keyOffset;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getGameId() {
        return gameId;
    }
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
    public String getGameTp() {
        return gameTp;
    }
    public void setGameTp(String gameTp) {
        this.gameTp = gameTp;
    }
    public String getSystem() {
        return system;
    }
    public void setSystem(String system) {
        this.system = system;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }
    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }
    public String getCodeBook() {
        return codeBook;
    }
    public void setCodeBook(String codeBook) {
        this.codeBook = codeBook;
    }
}
