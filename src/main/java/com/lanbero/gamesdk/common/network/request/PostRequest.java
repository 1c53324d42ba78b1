/*
 * POST request with a JSON body. json(map) and json(string) both set the body, and send writes it
 * as UTF-8 with a fixed length.
 */
package com.lanbero.gamesdk.common.network.request;

import android.app.Activity;

import com.lanbero.gamesdk.common.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PostRequest extends BaseRequest<PostRequest> {
    /**
     * Empty by default, so a POST with no body set sends zero bytes.
     */
    private String body = "";

    public PostRequest(Activity lifecycle) {
        super(lifecycle);
    }

    public PostRequest json(Map<String, Object> map) {
        return body(Utils.mapToJson(map));
    }

    public PostRequest json(String json) {
        return body(json);
    }

    public PostRequest body(String text) {
        body = text;
        return this;
    }

    @Override
    protected void send(HttpURLConnection conn) throws IOException {
        // Length is counted in UTF-8 bytes, not chars; e.g. é is 1 char but 2 bytes.
        byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Set before getOutputStream, so the exact length is declared and the body is streamed
        // without chunking.
        conn.setFixedLengthStreamingMode(data.length);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data);
        }
    }
}
