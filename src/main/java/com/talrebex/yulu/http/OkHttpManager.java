/*
 * Sends every request asynchronously on a shared OkHttpClient and hands the result back on the
 * main thread. Plain and record calls build a form body through formRequest, and uploads build a
 * multipart body; both go through enqueue. enqueue parses the body with Gson into the type that
 * BaseCallBack read from its subclass. Downloads take a separate path that streams the body into a
 * file and posts progress, finish or error to a DownloadCallBack. The client and the Gson instance
 * are created once and shared by all calls.
 */
package com.talrebex.yulu.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.talrebex.yulu.R;
import com.talrebex.yulu.common.BaseApplication;
import com.talrebex.yulu.common.Constants;
import com.talrebex.yulu.common.utils.LogUtils;
import com.talrebex.yulu.download.DownloadCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 网络请求管理。Every call is an asynchronous form POST of the parameter map to the server address
 * (string resource server_url); the server picks the operation from the "icode" field. Replies
 * are parsed with Gson into the callback's type and delivered on the main thread.
 */
public class OkHttpManager {

    /** Parameter that names the local file of an upload; the file is sent as a multipart part instead. */
    private static final String FILE_PATH = "filePath";
    /** Multipart part that carries the uploaded file. */
    private static final String FILE_PART = "file";

    /**
     * One client for all calls, so requests share OkHttp's connection pool and dispatcher.
     */
    private final OkHttpClient mClient;
    private final Gson mGson = new Gson();

    /**
     * The holder class is loaded only on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe without locking.
     */
    private static class OkHttpHolder {
        private static final OkHttpManager sInstance = new OkHttpManager();
    }

    /**
     * The write timeout is the longest of the three because uploads send whole files in the
     * request body.
     */
    private OkHttpManager() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManager getInstance() {
        return OkHttpHolder.sInstance;
    }

    /** v4 接口（CommonResultBean 回复） */
    public <T> void postRequest(Map<String, String> params, BaseCallBack<T> callBack) {
        // Builds the same form POST as postLocalRecordRequest; the reply shape is set only by the
        // type argument of callBack.
        enqueue(formRequest(params), callBack);
    }

    /** 现场录音/转写接口（CommonRecordResultBean 回复） */
    public <T> void postLocalRecordRequest(Map<String, String> params, BaseCallBack<T> callBack) {
        enqueue(formRequest(params), callBack);
    }

    /** 上传文件：the file named by "filePath" goes in the multipart part "file", the other parameters as text parts. */
    public <T> void postUploadFile(Map<String, String> params, final BaseCallBack<T> callBack) {
        // A missing key, a missing file or a directory all end here. onFailure is then posted to
        // the main thread with a null Call, and no request is sent.
        String path = params.get(FILE_PATH);
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            deliverFailure(callBack, null, new FileNotFoundException("upload file not found: " + path));
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The path entry itself is not sent as text; only the file it names is uploaded.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!FILE_PATH.equals(entry.getKey())) {
                builder.addFormDataPart(entry.getKey(), valueOf(entry.getValue()));
            }
        }
        // The part carries the file's own name as its filename and is typed with
        // Constants.MEDIA_TYPE_STREAM.
        builder.addFormDataPart(FILE_PART, file.getName(), RequestBody.create(Constants.MEDIA_TYPE_STREAM, file));
        Request request = new Request.Builder().url(serverUrl()).post(builder.build()).build();
        enqueue(request, callBack);
    }

    /** 通话录音下载 */
    public void asynDownloadFile(Map<String, String> params, File file, DownloadCallBack downloadCallBack) {
        download(params, file, downloadCallBack);
    }

    /** 现场录音下载 */
    public void asynDownloadUploadRecordFile(Map<String, String> params, File file, DownloadCallBack downloadCallBack) {
        download(params, file, downloadCallBack);
    }

    /**
     * The server address is read from resources on each request rather than cached.
     */
    private String serverUrl() {
        return BaseApplication.getContext().getString(R.string.server_url);
    }

    /**
     * Null values become "", because OkHttp's form builders do not accept null values.
     */
    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    private Request formRequest(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), valueOf(entry.getValue()));
        }
        return new Request.Builder().url(serverUrl()).post(builder.build()).build();
    }

    /**
     * OkHttp runs these callbacks on its own worker threads, so parsing happens off the main
     * thread, and only delivery is posted back to it.
     */
    private <T> void enqueue(Request request, final BaseCallBack<T> callBack) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callBack, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // With a missing body, json is "" and Gson returns null, so onSuccess can
                    // receive a null result.
                    String json = body == null ? "" : body.string();
                    // The HTTP status is not checked here. Any body that parses into the reply
                    // type is delivered as a success, while a body that fails to parse throws and
                    // goes to onFailure.
                    T result = mGson.fromJson(json, callBack.replyType());
                    deliverSuccess(callBack, call, response, result);
                } catch (Exception e) {
                    LogUtils.e("request failed: " + e.getMessage());
                    deliverFailure(callBack, call, e);
                } finally {
                    // Closing in finally frees the connection on every path, including after a
                    // parse error.
                    response.close();
                }
            }
        });
    }

    /**
     * Each post goes through a new Handler on the main looper. Posts from one thread therefore run
     * in the order they were made.
     */
    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void deliverSuccess(final BaseCallBack<T> callBack, final Call call, final Response response, final T result) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(call, response, result);
            }
        });
    }

    private static <T> void deliverFailure(final BaseCallBack<T> callBack, final Call call, final Exception e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(call, e);
            }
        });
    }

    /**
     * Downloads into {@code file}: onStart at once on the calling thread, then onProgress (0-100),
     * onFinish or onError on the main thread. An error reply (JSON, or an HTTP error) is not saved.
     */
    private void download(Map<String, String> params, final File file, final DownloadCallBack callBack) {
        // Runs synchronously before the request is queued, so the caller sees onStart before any
        // other callback.
        callBack.onStart();
        mClient.newCall(formRequest(params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("download failed: " + e.getMessage());
                postError(callBack, "下载失败，请检查网络后重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    MediaType type = body == null ? null : body.contentType();
                    // Rejects a non-2xx status, a missing body, or a json subtype such as
                    // "application/json; charset=utf-8", which is the server's error reply. None
                    // of these writes anything to the file. For example, a JSON error body with
                    // status 200 reports "下载失败(200)".
                    if (!response.isSuccessful() || body == null || (type != null && "json".equals(type.subtype()))) {
                        postError(callBack, "下载失败(" + response.code() + ")");
                        return;
                    }
                    // The write happens on the OkHttp thread. onFinish is posted only after
                    // writeBody returns with the file closed, so it runs after every progress post
                    // queued before it.
                    writeBody(body, file, callBack);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFinish(file);
                        }
                    });
                } catch (IOException e) {
                    // A read or write failure mid-stream reports onError instead of onFinish.
                    LogUtils.e("download failed: " + e.getMessage());
                    postError(callBack, "下载失败，请稍后重试");
                } finally {
                    response.close();
                }
            }
        });
    }

    private void writeBody(ResponseBody body, File file, final DownloadCallBack callBack) throws IOException {
        // Missing parent directories are created so that FileOutputStream can open the target.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // contentLength is -1 when the server sends no length; then total > 0 fails, and no
        // progress is reported before onFinish.
        long total = body.contentLength();
        long done = 0;
        int lastProgress = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // The percentage is computed as done * 100 / total using long arithmetic. For
                    // example, 50000 of 200000 bytes gives 25. A new value is posted only when it
                    // changes, so there are at most 101 posts per download.
                    final int progress = (int) (done * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onProgress(progress);
                            }
                        });
                    }
                }
            }
        } finally {
            // The output is closed first so that the written bytes are flushed before the input is
            // released.
            out.close();
            in.close();
        }
    }

    private static void postError(final DownloadCallBack callBack, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onError(msg);
            }
        });
    }
}
