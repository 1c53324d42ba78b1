/*
 * Entry point for requests: each call makes a new request bound to the given Activity, whose
 * destruction later suppresses the reply.
 */
package com.lanbero.gamesdk.common.network;

import android.app.Activity;

import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.network.request.PostRequest;

public class EasyHttp {
    public static PostRequest post(Activity lifecycle) {
        return new PostRequest(lifecycle);
    }

    public static GetRequest get(Activity lifecycle) {
        return new GetRequest(lifecycle);
    }
}
