// Stand-in for the one-key login SDK (not served by any registry): plain local behaviour so the project's code runs.
package com.tencent.tendinsv.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
