// Stand-in for the game's server: a small in-process HTTP server on 127.0.0.1 that answers the SDK's calls.
package com.lanbero.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Users, verify codes and issued login timestamps live in memory, per instance. Every reply is
 * {"meta":{"errCode","message"},"data":..}; an unknown path answers HTTP 404.
 */
public class GameServer {
    public static final int DEFAULT_PORT = 18080;
    private static final int HEARTBEAT_DELAY = 60;
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<Long, String> issuedTimestamps = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Random random = new Random();
    private long lastTimestamp = 0;

    private static class User {
        String uniqueId, loginTp, channel, birthday;
        boolean realName;
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private GameServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(GameServer.class.getResourceAsStream("/game_server_data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The last verify code made for the mobile and not yet used, or null. */
    public synchronized String verifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object answer = answer(ex.getRequestURI().getPath(), params(ex));
            reply.put("meta", meta(0, "ok"));
            reply.put("data", answer);
        } catch (Fail f) {
            if (f.code == 404) status = 404;
            reply.put("meta", meta(f.code, f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("meta", meta(500, "服务器内部错误"));
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "/comb-login-server/api/v1/login":
                return login(p);
            case "/comb-login-server/api/v1/login/check":
                return checkLogin(p);
            case "/anti_addiction-server/api/v1/comb/upload/login":
                user(p);
                return null;
            case "/ucenter-app-server/api/v1/login/verify/code":
                return sendVerifyCode(p);
            case "/anti_addiction-server/api/v1/comb/config": {
                User u = user(p);
                return map("realName", !u.realName, "delay", HEARTBEAT_DELAY, "serverTimestamp", System.currentTimeMillis() / 1000);
            }
            case "/anti_addiction-server/api/v1/comb/heartbeat": {
                User u = user(p);
                if (u.realName) return map("delay", HEARTBEAT_DELAY);
                return map("alertInfo", map("title", "实名认证提示", "msg", "根据国家防沉迷规定，您需要完成实名认证后才能继续游戏", "buttonTp", 1, "from", 0));
            }
            case "/anti_addiction-server/api/v1/comb/realname/check": {
                User u = user(p);
                return map("isRealName", u.realName, "birthday", u.birthday);
            }
            case "/anti_addiction-server/api/v1/comb/realname/auth":
                return realNameAuth(p);
            case "/sdk-server/api/v1/ad/config":
                need(p, "gameId");
                return data.get("ads");
            case "/sdk-server/api/v1/share/config":
                need(p, "gameId");
                return data.get("share");
            default:
                throw new Fail(404, "接口不存在: " + path);
        }
    }

    private Object login(Map<String, String> p) {
        String tp = need(p, "tp");
        String key;
        switch (tp) {
            case "app-visitor":
                key = need(p, "deviceId");
                break;
            case "app-mobile":
                key = need(p, "mobile");
                String code = need(p, "smsCode", "code");
                if (!code.equals(verifyCodes.get(key))) throw new Fail(1003, "验证码错误");
                verifyCodes.remove(key);
                break;
            case "app-we":
                key = need(p, "code");
                break;
            case "app-qq":
                key = need(p, "openid", "openId", "accessToken", "access_token", "token");
                break;
            case "app-one-key-mobile":
                key = need(p, "ticket");
                break;
            default:
                throw new Fail(1007, "不支持的登录方式: " + tp);
        }
        User u = usersByKey.get(tp + ":" + key);
        boolean isNewUser = u == null;
        if (isNewUser) {
            u = new User();
            u.uniqueId = String.valueOf(10000001 + usersById.size());
            u.channel = p.get("channel");
            usersByKey.put(tp + ":" + key, u);
            usersById.put(u.uniqueId, u);
        }
        u.loginTp = tp;
        long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        lastTimestamp = timestamp;
        issuedTimestamps.put(timestamp, u.uniqueId);
        Map<String, Object> info = map("uniqueId", u.uniqueId, "isRealName", u.realName, "birthday", u.birthday,
                "loginTp", tp, "isNewUser", isNewUser, "channel", u.channel);
        return map("combUser", map("uniqueId", u.uniqueId, "timestamp", timestamp), "combSdkInfo", info, "envCombSdkInfo", info);
    }

    private Object checkLogin(Map<String, String> p) {
        try {
            return issuedTimestamps.containsKey(Long.parseLong(need(p, "timestamp")));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Object sendVerifyCode(Map<String, String> p) {
        String mobile = need(p, "accountNum", "mobile");
        if (!mobile.matches("1\\d{10}")) throw new Fail(1006, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        System.out.println("GameServer: verify code for " + mobile + " is " + code);
        return null;
    }

    private Object realNameAuth(Map<String, String> p) {
        User u = user(p);
        need(p, "name");
        String idCard = need(p, "idCard").toUpperCase();
        if (!idCard.matches("\\d{17}[\\dX]")) throw new Fail(1005, "身份证号码格式错误");
        try {
            u.birthday = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE).toString();
        } catch (RuntimeException e) {
            throw new Fail(1005, "身份证号码中的出生日期无效");
        }
        u.realName = true;
        return map("isRealName", true, "birthday", u.birthday);
    }

    private User user(Map<String, String> p) {
        User u = usersById.get(need(p, "uniqueId"));
        if (u == null) throw new Fail(1004, "用户不存在");
        return u;
    }

    /** The signed query (checked when present) and the body: JSON, or Base64 of JSON. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            String sign = null;
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                if (k.equals("sign")) sign = v;
                else p.put(k, v);
            }
            StringBuilder plain = new StringBuilder();
            p.forEach((k, v) -> plain.append(plain.length() > 0 ? "&" : "").append(k).append('=').append(v));
            if (!md5(plain.toString()).equals(sign)) throw new Fail(1002, "签名校验失败");
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!body.isEmpty()) {
            try {
                if (!body.startsWith("{")) body = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull()) p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException e) {
                throw new Fail(1001, "请求数据格式错误");
            }
        }
        return p;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first non-empty value among keys; an error reply naming the first key otherwise. */
    private static String need(Map<String, String> p, String... keys) {
        for (String k : keys) {
            String v = p.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        throw new Fail(1001, "缺少参数: " + keys[0]);
    }

    private static Map<String, Object> meta(int errCode, String message) {
        return map("errCode", errCode, "message", message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
