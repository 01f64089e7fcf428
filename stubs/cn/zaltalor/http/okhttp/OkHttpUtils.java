/*
 * Stand-in for the WiiAuth SDK's HTTP helper cn.zaltalor.http.okhttp (an okhttputils build that is not served):
 * the members the SDK calls, handing the work on to okhttp3. A string body is posted with the call's own timeouts;
 * the callback hears onBefore, then onResponse (a 2xx body) or onError (a transport failure or another status),
 * then onAfter, all on the main thread, as the SDK's screens expect.
 */
package cn.zaltalor.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import cn.zaltalor.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static class PostStringBuilder {
        private String url;
        private Object tag;
        private String content;
        private MediaType mediaType;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public PostStringBuilder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).tag(tag)
                    .post(RequestBody.create(mediaType, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private final OkHttpClient.Builder client = CLIENT.newBuilder();

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long millis) {
            client.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall readTimeOut(long millis) {
            client.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall writeTimeOut(long millis) {
            client.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public void execute(final StringCallback callback) {
            // Every callback gets id 0 here, since this stub's builder has no id setter;
            // okhttputils lets the caller set an id on the request builder and passes that
            // instead.
            final int id = 0;
            final Handler main = new Handler(Looper.getMainLooper());
            callback.onBefore(request, id);
            client.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    deliver(call, e, null);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (response.isSuccessful()) {
                            deliver(call, null, response.body().string());
                        } else {
                            deliver(call, new IOException("HTTP " + response.code()), null);
                        }
                    } catch (IOException e) {
                        deliver(call, e, null);
                    } finally {
                        response.close();
                    }
                }

                private void deliver(final Call call, final Exception e, final String body) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (e != null) {
                                callback.onError(call, e, id);
                            } else {
                                callback.onResponse(body, id);
                            }
                            callback.onAfter(id);
                        }
                    });
                }
            });
        }
    }
}
