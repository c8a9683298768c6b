/*
 * Stand-in for OkHttpFinal's HttpRequest (cn.finalteam.okhttpfinal), which no registry serves.
 * Sends a request through OkHttp on its own thread and calls the callback back on the main thread:
 * POST as a form (multipart when files are present), GET with the params in the query.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void post(String url, RequestParams params, BaseHttpRequestCallback<T> callback) {
        RequestBody body;
        if (!params.files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params.params) {
                multipart.addFormDataPart(p[0], p[1]);
            }
            for (Map.Entry<String, File> e : params.files.entrySet()) {
                String name = e.getValue().getName().toLowerCase();
                MediaType type = MediaType.parse(name.endsWith(".png") ? "image/png" : "image/jpeg");
                multipart.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(type, e.getValue()));
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params.params) {
                form.add(p[0], p[1]);
            }
            body = form.build();
        }
        send(new Request.Builder().url(url).header("charset", "UTF-8").post(body).build(), callback);
    }

    public static <T> void get(String url, RequestParams params, BaseHttpRequestCallback<T> callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String[] p : params.params) {
            builder.addQueryParameter(p[0], p[1]);
        }
        send(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    private static <T> void send(Request request, final BaseHttpRequestCallback<T> callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                int code = e instanceof SocketTimeoutException
                        ? BaseHttpRequestCallback.ERROR_RESPONSE_TIMEOUT : BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN;
                fail(callback, code, "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    fail(callback, response.code(), response.message());
                    return;
                }
                if (text.isEmpty()) {
                    fail(callback, BaseHttpRequestCallback.ERROR_RESPONSE_NULL, "result empty");
                    return;
                }
                final T result;
                try {
                    result = callback.responseType() == String.class ? (T) text : JSON.<T>parseObject(text, callback.responseType());
                } catch (RuntimeException e) {
                    fail(callback, BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, "json exception");
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static void fail(final BaseHttpRequestCallback<?> callback, final int code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, msg);
            }
        });
    }
}
