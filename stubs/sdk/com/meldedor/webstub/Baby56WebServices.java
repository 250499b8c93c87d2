package com.meldedor.webstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meldedor.shadows.ShadowBaby56App;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the WeChat sign-in and Weibo short-link web services the app calls through
 * Baby56ProtocolUtil, and for the sdk's web pages, served on 127.0.0.1 at an ephemeral port. Every answer is computed from the
 * request:
 * <ul>
 * <li>GET /sns/oauth2/access_token?appid&amp;secret&amp;code&amp;grant_type: a code in the form the
 * WeChat SDK stand-in issues ({@code "wx" + counter + "_" + account}) gives
 * {"access_token", "openid"}, the openid being {@link #openIdFor}(account) and the token derived
 * from the code. A missing or unrecognised code gives HTTP 400 with
 * {"errcode":40029,"errmsg":"invalid code"}.</li>
 * <li>GET /sns/userinfo?access_token&amp;openid: for a token this server issued for that openid,
 * {"openid", "nickname", "unionid", "headimgurl"}; otherwise HTTP 400 with errcode 40001 (unknown
 * token) or 40003 (token issued for another openid).</li>
 * <li>GET /sns/headimg/OPENID.png: a small PNG whose colour depends on the openid (the
 * headimgurl).</li>
 * <li>GET /2/short_url/shorten.json?source&amp;url_long (url_long may repeat):
 * {"urls":[{"url_short": base + "/s/" + N, "url_long"}]}; HTTP 400 with a Weibo-style error when
 * source or url_long is missing.</li>
 * <li>GET /s/N: 302 to the long link registered as N, or 404.</li>
 * <li>GET /h5/NAME.html?QUERY: the web pages the sdk names (sign, score, contribution, print): a
 * page titled NAME showing the query.</li>
 * <li>GET /h5/sign?id=FAMILY: what the sign page's script asks: records today's sign in the sdk
 * stand-in's store ({@code ShadowBaby56App.sign}); {"errcode":0} or HTTP 400 for no such family.</li>
 * <li>GET /disclaimer.html: the settings' disclaimer page, made the same way.</li>
 * </ul>
 * JSON bodies are UTF-8 with Content-Type application/json; charset=utf-8.
 */
public class Baby56WebServices {

    private static final Pattern CODE = Pattern.compile("wx(\\d+)_(.+)", Pattern.DOTALL);
    private static final Pattern SHORT = Pattern.compile("/s/(\\d+)");
    private static final Pattern HEAD = Pattern.compile("/sns/headimg/([^/]+)\\.png");

    private final Map<String, String> openIdByToken = new ConcurrentHashMap<String, String>();
    private final Map<Integer, String> longUrlById = new ConcurrentHashMap<Integer, String>();
    private final AtomicInteger shortCounter = new AtomicInteger();

    private HttpServer server;
    private ExecutorService executor;

    /** Binds 127.0.0.1 on a free port and starts answering. */
    public synchronized void start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    sendJson(exchange, 500, error(-1, "stub failure: " + e));
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "Baby56WebServices");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Stops answering and frees the port; safe to call when not started. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** "http://127.0.0.1:PORT"; only valid while started. */
    public synchronized String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points Baby56ProtocolUtil and the sdk's pages at this server: sets baby56.wechat.api, baby56.weibo.api and baby56.web.api. */
    public void useForApp() {
        String base = baseUrl();
        System.setProperty("baby56.wechat.api", base);
        System.setProperty("baby56.weibo.api", base);
        System.setProperty("baby56.web.api", base);
    }

    /** Removes those system properties again. */
    public static void clearAppSettings() {
        System.clearProperty("baby56.wechat.api");
        System.clearProperty("baby56.weibo.api");
        System.clearProperty("baby56.web.api");
    }

    // ----- what the answers are derived from; public so tests can predict them -----

    /** The openid an account signs in as. */
    public static String openIdFor(String account) {
        return "o" + digest("openid:" + account).substring(0, 27);
    }

    /** The unionid reported for an openid. */
    public static String unionIdFor(String openid) {
        return "u" + digest("unionid:" + openid).substring(0, 27);
    }

    /** The nickname reported for an openid. */
    public static String nicknameFor(String openid) {
        return "微信用户" + openid.substring(Math.max(0, openid.length() - 4));
    }

    /** The headimgurl reported for an openid (on this server). */
    public String headImageUrlFor(String openid) {
        return baseUrl() + "/sns/headimg/" + openid + ".png";
    }

    /** The account part of a code issued by the WeChat SDK stand-in, or null if it is not one. */
    public static String accountOfCode(String code) {
        if (code == null) {
            return null;
        }
        Matcher m = CODE.matcher(code);
        return m.matches() ? m.group(2) : null;
    }

    // ----- dispatch -----

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            sendJson(exchange, 405, error(43001, "require GET method"));
            return;
        }
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Matcher m;
        if ("/sns/oauth2/access_token".equals(path)) {
            accessToken(exchange, query);
        } else if ("/sns/userinfo".equals(path)) {
            userInfo(exchange, query);
        } else if ("/2/short_url/shorten.json".equals(path)) {
            shorten(exchange, query);
        } else if ((m = SHORT.matcher(path)).matches()) {
            String target = longUrlById.get(Integer.valueOf(m.group(1)));
            if (target == null) {
                sendJson(exchange, 404, weiboError(21506, "short url not found", path));
            } else {
                exchange.getResponseHeaders().set("Location", target);
                exchange.sendResponseHeaders(302, -1);
            }
        } else if ((m = HEAD.matcher(path)).matches()) {
            byte[] png = png(digest("head:" + m.group(1)));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            OutputStream out = exchange.getResponseBody();
            out.write(png);
            out.close();
        } else if ("/h5/sign".equals(path)) {
            String id = first(query, "id");
            boolean signed = id != null && id.matches("\\d+") && ShadowBaby56App.sign(Integer.parseInt(id));
            sendJson(exchange, signed ? 200 : 400, signed ? error(0, "ok") : error(40013, "no such family"));
        } else if (path.startsWith("/h5/") || "/disclaimer.html".equals(path)) {
            byte[] page = ("<html><head><title>" + path.substring(path.lastIndexOf('/') + 1) + "</title></head><body>"
                    + exchange.getRequestURI().getRawQuery() + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            OutputStream out = exchange.getResponseBody();
            out.write(page);
            out.close();
        } else {
            sendJson(exchange, 404, error(404, "no such service: " + path));
        }
    }

    private void accessToken(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        String code = first(query, "code");
        String account = accountOfCode(code);
        if (account == null) {
            sendJson(exchange, 400, error(40029, "invalid code"));
            return;
        }
        String openid = openIdFor(account);
        String token = "at_" + digest("token:" + code);
        openIdByToken.put(token, openid);
        JSONObject body = new JSONObject(true);
        body.put("access_token", token);
        body.put("expires_in", 7200);
        body.put("openid", openid);
        body.put("scope", "snsapi_userinfo");
        sendJson(exchange, 200, body);
    }

    private void userInfo(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        String token = first(query, "access_token");
        String openid = first(query, "openid");
        String issuedFor = token == null ? null : openIdByToken.get(token);
        if (issuedFor == null) {
            sendJson(exchange, 400, error(40001, "invalid credential, access_token is invalid or not latest"));
            return;
        }
        if (!issuedFor.equals(openid)) {
            sendJson(exchange, 400, error(40003, "invalid openid"));
            return;
        }
        JSONObject body = new JSONObject(true);
        body.put("openid", openid);
        body.put("nickname", nicknameFor(openid));
        body.put("headimgurl", headImageUrlFor(openid));
        body.put("unionid", unionIdFor(openid));
        sendJson(exchange, 200, body);
    }

    private void shorten(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String> longUrls = query.get("url_long");
        if (first(query, "source") == null && first(query, "access_token") == null) {
            sendJson(exchange, 400, weiboError(10006, "source paramter(appkey) is missing", path));
            return;
        }
        if (longUrls == null || longUrls.isEmpty()) {
            sendJson(exchange, 400, weiboError(10016, "miss required parameter (url_long)", path));
            return;
        }
        JSONArray urls = new JSONArray();
        for (String longUrl : longUrls) {
            int id = shortCounter.incrementAndGet();
            longUrlById.put(id, longUrl);
            JSONObject entry = new JSONObject(true);
            entry.put("url_short", baseUrl() + "/s/" + id);
            entry.put("url_long", longUrl);
            entry.put("type", 0);
            urls.add(entry);
        }
        JSONObject body = new JSONObject(true);
        body.put("urls", urls);
        sendJson(exchange, 200, body);
    }

    // ----- helpers -----

    private static JSONObject error(int code, String message) {
        JSONObject body = new JSONObject(true);
        body.put("errcode", code);
        body.put("errmsg", message);
        return body;
    }

    private static JSONObject weiboError(int code, String message, String path) {
        JSONObject body = new JSONObject(true);
        body.put("error", message);
        body.put("error_code", code);
        body.put("request", path);
        return body;
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            List<String> values = result.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                result.put(name, values);
            }
            values.add(value);
        }
        return result;
    }

    /** The first non-empty value of name, or null. */
    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        if (values != null) {
            for (String v : values) {
                if (!v.isEmpty()) {
                    return v;
                }
            }
        }
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-safe text derived from s (SHA-256, hex). */
    private static String digest(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 8x8 single-colour RGB PNG, the colour taken from the first six hex digits of seed. */
    private static byte[] png(String seed) {
        int rgb = Integer.parseInt(seed.substring(0, 6), 16);
        int size = 8;
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
