/*
 * Stand-in for cn.zaltalor.http.okhttp's StringCallback (see OkHttpUtils): the answer's body as a string.
 */
package cn.zaltalor.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {
    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
