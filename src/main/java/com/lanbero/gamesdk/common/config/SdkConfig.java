/*
 * Mutable public flags for the state of third-party SDKs; all start false.
 */
package com.lanbero.gamesdk.common.config;

/**
 * Runtime state of the third-party SDKs.
 */
public class SdkConfig {
    public boolean isOneKeyInited = false;
    public boolean isQQInstalled = false;
    public boolean isWeChatInstalled = false;
}
