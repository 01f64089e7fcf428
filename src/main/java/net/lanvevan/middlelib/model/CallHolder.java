/*
 * Pairs a Retrofit Call with a string tag so the two can be stored and looked up together; both
 * start null.
 */
package net.lanvevan.middlelib.model;

import retrofit2.Call;

public class CallHolder {
    private Call call;
    private String tag;

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
