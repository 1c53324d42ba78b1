package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Utils {
    private static final String PREFS = "appsdk_prefs";
    private static final String KEY_UDID = "udid";
    // Whole numbers stay whole: a Double 3.0 from the game's JSON is written as 3, and JSON numbers
    // read back into maps are Long when whole.
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (d, t, c) ->
                    d % 1 == 0 && Math.abs(d) < 1e15 ? new JsonPrimitive(d.longValue()) : new JsonPrimitive(d))
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    private static Activity context() {
        return AppSDK.getInstance().getActContext();
    }

    public static void showToast(final String msg) {
        final Activity activity = context();
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static <T> T getObjectByKey(String key, Class<T> clazz) {
        return GSON.fromJson(prefs().getString(key, null), clazz);
    }

    public static void setObjectByKey(String key, Object value) {
        prefs().edit().putString(key, GSON.toJson(value)).apply();
    }

    public static void removeObjectByKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public static Map<String, Object> objectToMap(Object obj) {
        return GSON.fromJson(GSON.toJson(obj), new TypeToken<Map<String, Object>>() {}.getType());
    }

    public static String objectToJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String mapToJson(Map<String, ?> map) {
        return GSON.toJson(map);
    }

    public static Map<String, Object> getCommonParams() {
        return getCommonParams(null);
    }

    public static Map<String, Object> getCommonParams(Map<String, Object> map) {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", config.GameID);
        params.put("gameTp", config.GameTp);
        params.put("channel", config.Channel);
        if (map != null) params.putAll(map);
        return params;
    }

    /**
     * path?k=v&k=v&sign=md5, the non-null params sorted by key; the MD5 is taken over the plain
     * query, the URL carries the values URL-encoded.
     */
    public static String signUrl(String path, Map<String, Object> params) {
        StringBuilder plain = new StringBuilder();
        StringBuilder url = new StringBuilder(path).append('?');
        try {
            for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
                Object v = e.getValue();
                if (v == null) continue;
                String value = v instanceof Number ? GSON.toJson(v) : String.valueOf(v);
                if (plain.length() > 0) {
                    plain.append('&');
                    url.append('&');
                }
                plain.append(e.getKey()).append('=').append(value);
                url.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : md5) hex.append(String.format("%02x", b));
            return url.append("&sign=").append(hex).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] codeBase64(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The stored UDID, or a new random one stored now. */
    public static String createUDID() {
        String udid = getObjectByKey(KEY_UDID, String.class);
        if (udid == null) {
            udid = UUID.randomUUID().toString().replace("-", "");
            setObjectByKey(KEY_UDID, udid);
        }
        return udid;
    }

    public static String getUDID() {
        String udid = getObjectByKey(KEY_UDID, String.class);
        return udid != null ? udid : getDeviceID();
    }

    public static void removeUDID() {
        removeObjectByKey(KEY_UDID);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isScreenOrientationPortrait() {
        return context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** A JPEG thumbnail (longest side 150 px) of the image file under 32 KB; null without a file. */
    public static byte[] extractThumbBytes(String imagePath) {
        if (imagePath == null || !new File(imagePath).isFile()) return null;
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp == null) return null;
        float scale = 150f / Math.max(bmp.getWidth(), bmp.getHeight());
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        if (thumb != bmp) bmp.recycle();
        byte[] data;
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length >= 32 * 1024 && quality > 0);
        thumb.recycle();
        return data;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }
}
