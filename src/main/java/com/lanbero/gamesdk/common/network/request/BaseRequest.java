/*
 * Builds the URL from the api object's host and path and opens an HttpURLConnection on a new
 * thread. The subclass then writes the method and body, and a 2xx body is parsed with Gson into
 * the listener's type argument. Every outcome becomes one Runnable posted to the main looper,
 * whether a parsed result, a non-2xx code, a bad URL or a parse error. api must be set before
 * request, since the worker reads it.
 */
package com.lanbero.gamesdk.common.network.request;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs the call on a worker thread and hands the Gson-parsed reply to the listener on the UI
 * thread, unless the lifecycle Activity is destroyed by then.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private final Activity lifecycle;
    private IRequestApi api;

    BaseRequest(Activity lifecycle) {
        this.lifecycle = lifecycle;
    }

    @SuppressWarnings("unchecked")
    public R api(IRequestApi api) {
        this.api = api;
        // Returns the concrete subclass type so builder calls can chain.
        return (R) this;
    }

    /** Writes the request body, if any, before the reply is read. */
    protected abstract void send(HttpURLConnection conn) throws IOException;

    public <T> void request(final OnHttpListener<T> listener) {
        // The result type is read before the thread starts, from the listener's own class.
        final Type type = resultType(listener);
        new Thread(() -> {
            Runnable done;
            try {
                // The api object must also implement IRequestServer; if not, the cast fails and
                // the listener gets onFail.
                URL url = new URL(((IRequestServer) api).getHost() + api.getApi());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 15000 ms each for connecting and for reading.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                send(conn);
                int code = conn.getResponseCode();
                // Integer division keeps 200 to 299; e.g. 204 gives 2 and passes, while 404 gives
                // 4 and fails.
                if (code / 100 != 2) throw new IOException("HTTP " + code + " " + url);
                // An empty body parses to null, which is passed to onSucceed as is.
                T result = GSON.fromJson(read(conn.getInputStream()), type);
                done = () -> listener.onSucceed(result);
            } catch (Exception e) {
                done = () -> listener.onFail(e);
            }
            // A final copy, since the lambda can't capture done, which is assigned in two
            // branches.
            final Runnable r = done;
            MAIN.post(() -> {
                // A destroyed Activity drops the outcome, so the listener gets neither call.
                if (lifecycle == null || !lifecycle.isDestroyed()) r.run();
            });
        }).start();
    }

    /**
     * Walks up from the listener's class, and the first OnHttpListener<T> among its interfaces
     * wins; e.g. an anonymous new OnHttpListener<HttpData<X>>() gives HttpData<X>. Failing that,
     * it takes the first type argument of a parameterized superclass. A lambda or raw listener
     * falls back to Object, which Gson parses into maps and lists.
     */
    private static Type resultType(Object listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnHttpListener.class)
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
            if (c.getGenericSuperclass() instanceof ParameterizedType)
                return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            // Bytes are decoded only once all are read, so a multibyte UTF-8 character split
            // across reads stays whole.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
