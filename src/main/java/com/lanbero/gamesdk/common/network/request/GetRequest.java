/*
 * Sends nothing, so the connection keeps HttpURLConnection's default GET.
 */
package com.lanbero.gamesdk.common.network.request;

import android.app.Activity;

import java.net.HttpURLConnection;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(Activity lifecycle) {
        super(lifecycle);
    }

    @Override
    protected void send(HttpURLConnection conn) {
    }
}
