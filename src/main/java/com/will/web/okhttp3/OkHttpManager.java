/*
 * Sends form, query and multipart requests through one OkHttp client and turns each outcome into
 * an HttpCallback call. Every public entry builds a Request through builder, which adds the stored
 * headers, then hands it to send, which enqueues it and maps a reply or IOException to onResponse
 * or onFailure. The client and the header map are read only when a request is built or sent, so
 * interceptors and headers added later reach only later requests. Business callbacks run on the
 * main thread, plain ones on OkHttp's own thread.
 */
package com.will.web.okhttp3;

import android.os.Handler;
import android.os.Looper;

import com.will.web.HttpManager;
import com.will.web.callback.HttpCallback;
import com.will.web.handle.HttpBusinessCallback;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/** HttpManager over OkHttp. */
public class OkHttpManager extends HttpManager {
    /**
     * Shared by every instance; reply delivery and upload progress both post through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private OkHttpClient client = new OkHttpClient();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void a(Interceptor interceptor) {
        // A new client is built from the current one with the interceptor appended, so
        // interceptors run in the order added and calls already enqueued keep the old client.
        client = client.newBuilder().addInterceptor(interceptor).build();
    }

    @Override
    public void b(String field, String value) {
        // A repeated field replaces its earlier value, and insertion order is kept.
        headers.put(field, value);
    }

    @Override
    public void a(int method, String url, Map<String, String> params, HttpBusinessCallback callback) {
        // Business callbacks get main-thread delivery; the HttpCallback overload below passes
        // false and delivers on OkHttp's thread.
        send(form(method, url, params), callback, true);
    }

    @Override
    public void a(int method, String url, Map<String, String> params, HttpCallback callback) {
        send(form(method, url, params), callback, false);
    }

    @Override
    public void a(String url, Map<String, String> params, HttpBusinessCallback callback) {
        a(1, url, params, callback);
    }

    @Override
    public void a(String url, String keyForFile, String filePath, Map<String, String> params, HttpBusinessCallback callback) {
        a(url, keyForFile, filePath, params, null, callback);
    }

    @Override
    public void a(String url, String keyForFile, String filePath, Map<String, String> params, UIProgressRequestListener progress, HttpBusinessCallback callback) {
        // Wrapped as a one-item list so both upload paths share the multipart code; a null
        // listener means no progress wrapper.
        a(url, Collections.singletonList(new InputFile(keyForFile, filePath, guessMediaType(filePath))), params, progress, callback);
    }

    @Override
    public void a(String url, List<InputFile> files, Map<String, String> params, UIProgressRequestListener progress, HttpBusinessCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A key mapped to null is left out of the upload.
            if (e.getValue() != null) body.addFormDataPart(e.getKey(), e.getValue());
        }
        for (InputFile f : files) {
            File file = new File(f.path);
            // The part carries the file's own name, and the file is opened only when the body is
            // written.
            body.addFormDataPart(f.key, file.getName(), RequestBody.create(file, MediaType.parse(f.mediaType)));
        }
        RequestBody multipart = body.build();
        send(builder(url).post(progress == null ? multipart : new ProgressBody(multipart, progress)).build(), callback, true);
    }

    private Request form(int method, String url, Map<String, String> params) {
        // 0 means GET with params in the query string, e.g. {page=2} on /list requests
        // /list?page=2; any other value posts a form. Nulls are filtered only on the form path.
        if (method == 0) {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
            return builder(u.build().toString()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        return builder(url).post(form.build()).build();
    }

    /**
     * Every request is built here, so the stored headers reach GET, form and multipart requests
     * alike.
     */
    private Request.Builder builder(String url) {
        Request.Builder b = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            b.header(e.getKey(), e.getValue());
        }
        return b;
    }

    private void send(Request request, HttpCallback callback, boolean onMain) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Map<String, Object> error = new HashMap<>();
                // Network failure: the map holds the exception's message and the exception itself,
                // with no status code.
                error.put("KEY_BUSINESS_ERROR", e.getMessage());
                error.put("key_exception", e);
                deliver(() -> callback.onFailure(error));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // A missing body reads as an empty string; a read error takes the same failure
                    // path as a network error.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Only 2xx codes reach onResponse. Otherwise the body is dropped and onFailure
                // gets the reason phrase and the code as text, e.g. 404 as "404".
                if (response.isSuccessful()) {
                    deliver(() -> callback.onResponse(body));
                } else {
                    Map<String, Object> error = new HashMap<>();
                    error.put("KEY_BUSINESS_ERROR", response.message());
                    error.put("key_data_code", String.valueOf(response.code()));
                    deliver(() -> callback.onFailure(error));
                }
            }

            private void deliver(Runnable r) {
                // A null callback drops the result here, after the body has already been read.
                if (callback == null) return;
                if (onMain) MAIN.post(r);
                else r.run();
            }
        });
    }

    /** A request body that tells its listener, on the main thread, how much of it is written. */
    private static final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UIProgressRequestListener listener;

        ProgressBody(RequestBody body, UIProgressRequestListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once before writing; done is reported when the running count reaches it.
            long length = contentLength();
            // Each writeTo call gets a fresh counter, so a repeated write counts again from zero.
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Copied so each event keeps the count of its own write. For a 10000-byte body
                    // written as 6000 then 4000 bytes, the listener gets (6000, 10000, false) and
                    // then (10000, 10000, true).
                    long now = written;
                    MAIN.post(() -> listener.onUIRequestProgress(now, length, now == length));
                }
            });
            body.writeTo(counting);
            // The buffered wrapper keeps bytes until it is flushed; without this the tail and the
            // done event would never arrive.
            counting.flush();
        }
    }
}
