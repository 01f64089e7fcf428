/*
 * Fluent builder for a JmtDataLoader. Each setter writes directly into the single loader created
 * in the constructor, and build calls init on it before returning it. Unlike ApiCallBuilder, it
 * sets no response type, and it adds retry count, token, cookie-clearing and timeout options.
 */
package net.lanvevan.ZSJmt.network;

public class ApiRequestBuilder<Data> {

    private JmtDataLoader service;

    public ApiRequestBuilder(String requestInitiator) {
        service = new JmtDataLoader();
        service.setRequestInitiator(requestInitiator);
        //默认不清除cookie
        service.setNeedClearCookie(false);
    }

    public ApiRequestBuilder readMode(int readMode) {
        service.setReadMode(readMode);
        return this;
    }

    /**
     * 设置可重试次数
     */
    public ApiRequestBuilder retryTime(int retryTime) {
        service.setRetryTime(retryTime);
        return this;
    }

    /**
     * 请求类型
     */
    public ApiRequestBuilder requestType(int type) {
        service.setRequestType(type);
        return this;
    }

    /**
     * 是否需要缓存
     */
    public ApiRequestBuilder needCache(boolean needCache) {
        service.setNeedCache(needCache);
        return this;
    }

    public ApiRequestBuilder needXRequestedWith(boolean needXRequestedWith) {
        service.setNeedX_REQUESTED_WITH(needXRequestedWith);
        return this;
    }

    /**
     * 是否需要token
     */
    public ApiRequestBuilder needToken(boolean needToken) {
        service.setNeedToken(needToken);
        return this;
    }

    /**
     * 设置关闭完成后是否清除cookie
     */
    public ApiRequestBuilder needClearCookie(boolean needClearCookie) {
        // Replaces the false default set in the constructor.
        service.setNeedClearCookie(needClearCookie);
        return this;
    }


    /**
     * 超时时间
     */
    public ApiRequestBuilder timeout(int timeout) {
        service.setTimeout(timeout);
        return this;
    }

    public JmtDataLoader build() {
        // Every call returns the same loader and runs init on it again, so settings changed
        // between two builds land on that one object.
        service.init();
        return service;
    }

}
