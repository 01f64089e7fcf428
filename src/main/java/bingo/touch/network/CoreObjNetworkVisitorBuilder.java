/*
 * Fluent builder for one CoreObjNetworkVisitor; besides the module tag and cookie clearing off,
 * the constructor also sets response type 1. Each setter forwards to the visitor and returns this
 * for chaining; build runs init and returns the visitor.
 */
package bingo.touch.network;

public class CoreObjNetworkVisitorBuilder<Data> {

    /**
     * The same instance for every call; build hands out this object, so later setters still reach
     * it without rerunning init.
     */
    private CoreObjNetworkVisitor coreObjNetworkVisitor;

    public CoreObjNetworkVisitorBuilder(String moduleTag) {
        coreObjNetworkVisitor = new CoreObjNetworkVisitor();
        coreObjNetworkVisitor.setRequestInitiator(moduleTag);
        // Default response type 1; setResponseType after construction replaces it.
        coreObjNetworkVisitor.setResponseType(1);
        coreObjNetworkVisitor.setNeedClearCookie(false);
    }

    public CoreObjNetworkVisitorBuilder setReadMode(int readMode) {
        coreObjNetworkVisitor.setReadMode(readMode);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setRetryTime(int times) {
        coreObjNetworkVisitor.setRetryTime(times);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setRequestType(int requestType) {
        coreObjNetworkVisitor.setRequestType(requestType);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setResponseType(int responseType) {
        coreObjNetworkVisitor.setResponseType(responseType);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setNeedCache(boolean needCache) {
        coreObjNetworkVisitor.setNeedCache(needCache);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setNeedEncrypt(boolean needEncrypt) {
        coreObjNetworkVisitor.setNeedEncrypt(needEncrypt);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setRequestInitiator(String requestInitiator) {
        coreObjNetworkVisitor.setRequestInitiator(requestInitiator);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setNeedX_REQUESTED_WITH(boolean needX_REQUESTED_WITH) {
        coreObjNetworkVisitor.setNeedX_REQUESTED_WITH(needX_REQUESTED_WITH);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setNeedToken(boolean needToken) {
        coreObjNetworkVisitor.setNeedToken(needToken);
        return this;
    }

    /**
     * Also forces request type 1, so an earlier setRequestType is overwritten; set a different
     * type after this call.
     */
    public CoreObjNetworkVisitorBuilder setBaseUrl(String baseUrl) {
        coreObjNetworkVisitor.setBaseUrl(baseUrl);
        coreObjNetworkVisitor.setRequestType(1);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setNeedClearCookie(boolean needClearCookie) {
        coreObjNetworkVisitor.setNeedClearCookie(needClearCookie);
        return this;
    }

    public CoreObjNetworkVisitorBuilder setTimeout(int timeout) {
        coreObjNetworkVisitor.setTimeout(timeout);
        return this;
    }

    public CoreObjNetworkVisitor build() {
        // Each build call runs init again on the same visitor.
        coreObjNetworkVisitor.init();
        return coreObjNetworkVisitor;
    }
}
