package com.talrebex.yulu.service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrebex.yulu.R;
import com.talrebex.yulu.beans.CacheData;
import com.talrebex.yulu.beans.PageInfoVO;
import com.talrebex.yulu.common.BaseApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Requests to the server (string resource server_url): a form POST of the parameters with the
 * operation in "icode"; the reply is {"response":{"info":{"code","msg"},"content":{...}}} and code
 * 100000 means success. The key argument names the part of the content to parse (e.g. "v4info");
 * a list part also carries the "pageinfo" of the content.
 * Every request runs on a worker thread of its own; its callback is called on the main thread, as
 * http.BaseCallBack's are, but for a download's, which reads the body on the worker thread.
 */
public class OkHttpUtils {

    private static final int SUCCESS_CODE = 100000;
    private static final int ERROR_CODE = -1;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OkHttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Gson gson = new Gson();

    /** A call that needs no login; the reply part named by key (null: the whole content) is passed on as plain maps and lists. */
    public static void postNoSign(String icode, Map<String, String> data, HttpCallback<Object> callback, String key) {
        request(Object.class, icode, data, callback, key, false);
    }

    /** A call that needs no login; sign (the MD5 password at login) goes in the "sign" field when given. */
    public static <T> void post(Class<T> clazz, String icode, Map<String, String> data, String sign, HttpCallback<T> callback,
                                String key, boolean isList) {
        Map<String, String> params = new HashMap<>(data);
        if (sign != null) {
            params.put("sign", sign);
        }
        request(clazz, icode, params, callback, key, isList);
    }

    /** A call of the logged-in user; the whole content is passed on as plain maps and lists. */
    public static void postLogin(String icode, Map<String, String> data, HttpCallback<Object> callback) {
        postLogin(Object.class, icode, data, callback, null, false);
    }

    /** A call of the logged-in user (CacheData.user's accessid and accesskey are added). */
    public static <T> void postLogin(Class<T> clazz, String icode, Map<String, String> data, HttpCallback<T> callback,
                                     String key, boolean isList) {
        request(clazz, icode, withLogin(data), callback, key, isList);
    }

    /**
     * Downloads a file; the accesskey goes with the parameters. On success the callback gets the
     * open response and reads its body, which reports its progress to the listener while it is read.
     */
    public static void downloadFile(final String icode, Map<String, String> data, String accesskey,
                                    final ProgressListener listener, final HttpCallback<Response> callback) {
        final Map<String, String> params = new HashMap<>(data);
        params.put("accesskey", accesskey);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = client.newCall(formRequest(icode, params)).execute();
                } catch (IOException e) {
                    callback.failure(ERROR_CODE, "网络连接失败，请稍后重试");
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    MediaType type = body == null ? null : body.contentType();
                    if (!response.isSuccessful() || body == null || (type != null && "json".equals(type.subtype()))) {
                        failure(callback, response.code(), body == null ? "" : body.string());
                        return;
                    }
                    callback.success(response.newBuilder().body(new ProgressBody(body, listener)).build());
                } catch (IOException e) {
                    callback.failure(ERROR_CODE, "下载失败，请稍后重试");
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Map<String, String> withLogin(Map<String, String> data) {
        Map<String, String> params = new HashMap<>(data);
        if (CacheData.user != null) {
            params.put("accessid", CacheData.user.getAccessid());
            params.put("accesskey", CacheData.user.getAccesskey());
        }
        return params;
    }

    private static Request formRequest(String icode, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        form.add("icode", icode);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        String url = BaseApplication.getContext().getString(R.string.server_url);
        return new Request.Builder().url(url).post(form.build()).build();
    }

    private static <T> void request(final Class<T> clazz, final String icode, final Map<String, String> params,
                                    final HttpCallback<T> callback, final String key, final boolean isList) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String json;
                int httpCode;
                try {
                    Response response = client.newCall(formRequest(icode, params)).execute();
                    try {
                        httpCode = response.code();
                        json = response.body() == null ? "" : response.body().string();
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    json = null;
                    httpCode = ERROR_CODE;
                }
                final String reply = json;
                final int status = httpCode;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handle(clazz, reply, status, callback, key, isList);
                    }
                });
            }
        });
    }

    /** Main thread: passes the reply on, or the failure when there is no reply or it is an error. */
    private static <T> void handle(Class<T> clazz, String json, int httpCode, HttpCallback<T> callback, String key,
                                   boolean isList) {
        if (json == null) {
            callback.failure(ERROR_CODE, "网络连接失败，请稍后重试");
            return;
        }
        int code;
        String msg;
        JsonObject content;
        try {
            JsonObject reply = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("response");
            JsonObject info = reply.getAsJsonObject("info");
            code = info.get("code").getAsInt();
            msg = info.get("msg").getAsString();
            JsonElement c = reply.get("content");
            content = c != null && c.isJsonObject() ? c.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            callback.failure(httpCode, "服务器返回数据有误");
            return;
        }
        if (code != SUCCESS_CODE) {
            callback.failure(code, msg);
            return;
        }
        deliver(clazz, content, callback, key, isList);
    }

    /** Parses the part named by key (or the list it holds, with the content's pageinfo) and passes it on. */
    private static <T> void deliver(Class<T> clazz, JsonObject content, HttpCallback<T> callback, String key, boolean isList) {
        JsonElement part = content == null ? null : (key == null ? content : content.get(key));
        List<T> list = new ArrayList<>();
        PageInfoVO pageInfo = null;
        T result = null;
        try {
            if (isList) {
                if (part != null && part.isJsonArray()) {
                    for (JsonElement element : (JsonArray) part) {
                        list.add(gson.fromJson(element, clazz));
                    }
                }
                pageInfo = content == null ? null : gson.fromJson(content.get("pageinfo"), PageInfoVO.class);
            } else if (part != null && !part.isJsonNull()) {
                result = gson.fromJson(part, clazz);
            }
        } catch (RuntimeException e) {
            callback.failure(ERROR_CODE, "服务器返回数据有误");
            return;
        }
        if (isList) {
            callback.success(pageInfo, list);
        } else {
            callback.success(result);
        }
    }

    /** Passes the server's message of an error reply on, or the HTTP status when there is none. */
    private static void failure(HttpCallback<?> callback, int httpCode, String json) {
        int code = httpCode;
        String msg = "下载失败(" + httpCode + ")";
        try {
            JsonObject info = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("response")
                    .getAsJsonObject("info");
            code = info.get("code").getAsInt();
            msg = info.get("msg").getAsString();
        } catch (RuntimeException e) {
            // not a JSON reply: the HTTP status stands
        }
        callback.failure(code, msg);
    }

    /** A response body that reports how much of it has been read (only when its length is known). */
    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        long total = body.contentLength();
                        if (n != -1) {
                            read += n;
                        }
                        if (listener != null && total > 0) {
                            listener.onProgress(read, total, n == -1);
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
