/*
 * Holds the anti-addiction values from the server: a real-name flag, a delay and the server's
 * timestamp; all start at false or 0.
 */
package com.lanbero.gamesdk.common.config;

/**
 * The anti-addiction settings last answered by the server.
 */
public class AntiAddictionConfig {
    private boolean realName;
    private int delay;
    private long serverTimestamp;

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }
}
