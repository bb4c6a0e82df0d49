/*
 * Stand-in for the app's server (the real one can't be had): a small in-memory HTTP server on
 * loopback that answers the 31 operations BaseDataHandler names in its "icode" parameter, and the
 * two more the older screens send (v4phoneCanserv, v4eCall).
 * Requests: POST form fields (application/x-www-form-urlencoded) or multipart/form-data to any
 * path. Start: YuluServer.start(port) or main([port]).
 */
package com.talrebex.yulu.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talrebex.yulu.stub.server.Util.ApiError;
import com.talrebex.yulu.stub.server.Util.Download;
import com.talrebex.yulu.stub.server.Util.FilePart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import static com.talrebex.yulu.stub.server.Util.obj;

public final class YuluServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The icodes BaseDataHandler sends, then those only the older screens send. */
    static final Set<String> OPERATIONS = new HashSet<>(Arrays.asList("v4scodeGet", "v4scodeVer", "v4Signup",
            "v4pwdReset", "v4Login", "v4Call", "v4recQry", "v4infoGet", "v4accnewDetail", "v4combinfoGet",
            "v4Feedback", "v4recRemark", "v4recCer", "v4recAcccode", "v4recGet", "v4recDown", "v4recAlter",
            "v4QrycomboList", "v4alipayReq", "v4weixinpayReq", "v4ealipayRes", "v4cidReport", "versioninfoGet",
            "liverecording_uploadapply", "liverecording_upload", "liverecording_list", "liverecording_download",
            "liverecording_delete", "liverecording_remark", "transfer_text", "transfer_edit",
            "v4phoneCanserv", "v4eCall"));

    final Store store = new Store();
    private final V4Api v4 = new V4Api(store);
    private final LiveApi live = new LiveApi(store);
    private HttpServer http;
    private ExecutorService pool;

    private YuluServer() {
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see {@link #getPort()}). */
    public static YuluServer start(int port) throws IOException {
        YuluServer s = new YuluServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s);
        s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "yulu-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        synchronized (s.store) {
            s.store.baseUrl = s.getBaseUrl();
        }
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" (no trailing slash). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("yulu.server.port", 18080);
        final YuluServer s = start(port);
        System.out.println("Yulu server stand-in listening on " + s.getBaseUrl() + "/");
        System.out.println("POST form fields with icode=<operation> to any path.");
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                s.stop();
            }
        });
    }

    // ---- test hooks (in-process only; not reachable over HTTP or by any start option) ----

    /** Adds a finished call record for the account as if a call had been made; returns its fileno. */
    public String addCallRecord(String phone, String callee, int durationSeconds) {
        synchronized (store) {
            Store.Account a = account(phone);
            return store.addCallRecord(a, callee, durationSeconds, System.currentTimeMillis()).fileno;
        }
    }

    /** The last verification code texted to the phone, or null. */
    public String getLastCode(String phone) {
        synchronized (store) {
            return store.lastCode.get(phone);
        }
    }

    /** Verification codes older than this are refused as expired (default 600 s). */
    public void setCodeLifetimeMillis(long millis) {
        synchronized (store) {
            store.codeTtlMillis = millis;
        }
    }

    /** The version versioninfoGet reports (default 2018030215 / 3.2.9); apk bytes, if given, are served at its url. */
    public void setLatestVersion(int code, String name, String remark, byte[] apk) {
        synchronized (store) {
            store.versionCode = code;
            store.versionName = name;
            store.versionRemark = remark == null ? "" : remark;
            store.versionApk = apk;
        }
    }

    /** The push client id the account reported with v4cidReport, or null. */
    public String getClientId(String phone) {
        synchronized (store) {
            return account(phone).clientId;
        }
    }

    private Store.Account account(String phone) {
        Store.Account a = store.accounts.get(phone);
        if (a == null) throw new IllegalArgumentException("no account " + phone);
        return a;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/acc/") || path.startsWith("/apk/")) {
                serveStatic(ex, path);
                return;
            }
            Map<String, String> p = new HashMap<>();
            FilePart file = parse(ex, p);
            String icode = p.get("icode");
            boolean isLive = icode != null && (icode.startsWith("liverecording_") || icode.startsWith("transfer_"));
            boolean isDownload = "v4recDown".equals(icode) || "liverecording_download".equals(icode);
            if (icode == null || !OPERATIONS.contains(icode)) {
                send(ex, 400, envelope(isLive, isLive ? 400 : V4Api.UNKNOWN_CALL,
                        icode == null ? "缺少参数 icode" : "未知的接口 " + icode, null));
                return;
            }
            Object out;
            try {
                synchronized (store) {
                    out = isLive ? live.handle(icode, p, file) : v4.handle(icode, p);
                }
            } catch (ApiError e) {
                // Live-recording errors carry an HTTP-like outer code; downloads also fail at HTTP level.
                send(ex, isDownload ? e.http : 200, envelope(isLive, isLive ? e.http : e.code, e.getMessage(), null));
                return;
            }
            if (out instanceof Download) {
                Download d = (Download) out;
                ex.getResponseHeaders().set("Content-Type", d.type);
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + d.name + "\"");
                sendBytes(ex, 200, d.data);
            } else {
                Util.Ok ok = (Util.Ok) out;
                send(ex, 200, envelope(isLive, isLive ? LiveApi.OK : V4Api.OK, ok.msg, ok));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, envelope(false, 500, "服务器内部错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(boolean isLive, int code, String msg, Util.Ok ok) {
        if (isLive) return obj("response", obj("code", code, "message", msg, "result", ok == null ? null : ok.body));
        return obj("response", obj("info", obj("code", code, "msg", msg), "content", ok == null ? null : ok.body));
    }

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (store) {
            if (path.startsWith("/apk/")) {
                if (store.versionApk != null && name.equals(store.versionCode + ".apk")) data = store.versionApk;
            } else if (!name.isEmpty()) {
                for (Store.CallRecord r : store.records.values()) {
                    if (name.equals(r.acccode) && r.accEnd > System.currentTimeMillis()) {
                        data = r.audio;
                        name = r.fileno + ".wav";
                    }
                }
            }
        }
        if (data == null) {
            send(ex, 404, envelope(false, 404, "not found", null));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", Util.contentType(name));
        sendBytes(ex, 200, data);
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(ex, status, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, byte[] data) throws IOException {
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : data.length);
        if (!head) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }

    /** Fills {@code p} from the query string and the body; returns the uploaded file part, if any. */
    private static FilePart parse(HttpExchange ex, Map<String, String> p) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.US);
        if (lower.startsWith("multipart/form-data")) return parseMultipart(body, boundary(type), p);
        if (body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8), p);
        return null;
    }

    private static void parseForm(String s, Map<String, String> p) throws UnsupportedEncodingException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            String t = part.trim();
            if (t.toLowerCase(Locale.US).startsWith("boundary=")) {
                String b = t.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    private static FilePart parseMultipart(byte[] body, String boundary, Map<String, String> p) {
        FilePart file = null;
        if (boundary.isEmpty()) return null;
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return null;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2; // skip CRLF after the boundary line
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, blank, start);
            if (hdrEnd >= 0 && hdrEnd <= next) {
                String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, next);
                String name = headerParam(headers, "name");
                String filename = headerParam(headers, "filename");
                if (filename != null) {
                    if (file == null) {
                        file = new FilePart();
                        file.field = name;
                        file.name = filename;
                        file.data = content;
                    }
                } else if (name != null) {
                    p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + delim.length;
        }
        return file;
    }

    /** Value of {@code key="..."} in a part's Content-Disposition header. */
    private static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.US).startsWith("content-disposition:")) continue;
            for (String part : line.substring(20).split(";")) {
                String t = part.trim();
                if (t.toLowerCase(Locale.US).startsWith(key + "=")) {
                    String v = t.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
