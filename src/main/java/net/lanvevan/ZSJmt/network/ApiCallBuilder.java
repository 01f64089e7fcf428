/*
 * Fluent builder for one ApiCall, which it creates in the constructor and returns from build.
 * Every setter writes straight into that instance, so when a setter is repeated the last call
 * wins.
 */
package net.lanvevan.ZSJmt.network;

public class ApiCallBuilder<Data> {

    private ApiCall call;

    public ApiCallBuilder(String requestInitiator) {
        call = new ApiCall();
        // Starts with response type 1, which responseType can replace later.
        call.setRequestInitiator(requestInitiator);
        call.setResponseType(1);
        //默认不清除cookie
        call.setNeedClearCookie(false);

    }

    public ApiCallBuilder readMode(int readMode) {
        call.setReadMode(readMode);
        return this;
    }

    /**
     * 请求类型
     */
    public ApiCallBuilder requestType(int type) {
        call.setRequestType(type);
        return this;
    }

    /**
     * 返回值类型
     */
    public ApiCallBuilder responseType(int responseType) {
        call.setResponseType(responseType);
        return this;
    }

    /**
     * 是否需要缓存
     */
    public ApiCallBuilder needCache(boolean needCache) {
        call.setNeedCache(needCache);
        return this;
    }

    public ApiCallBuilder needXRequestedWith(boolean needXRequestedWith) {
        call.setNeedX_REQUESTED_WITH(needXRequestedWith);
        return this;
    }

    public ApiCallBuilder baseUrl(String baseUrl) {
        // Because this also forces request type 1, a requestType call placed before baseUrl is
        // overwritten; call requestType afterwards to use another type.
        call.setBaseUrl(baseUrl);
        //设置地址时同时切换请求类型
        call.setRequestType(1);
        return this;
    }

    public ApiCall build() {
        call.init();
        return call;
    }

}
