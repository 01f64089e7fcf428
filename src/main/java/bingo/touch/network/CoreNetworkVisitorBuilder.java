/*
 * Fluent builder that configures one CoreNetworkVisitor and hands it out after init. The
 * constructor tags requests with the module name and turns cookie clearing off; each setter
 * forwards its value and returns this for chaining, and build comes last.
 */
package bingo.touch.network;

import net.lanvevan.middlelib.model.ApiResponse;

public class CoreNetworkVisitorBuilder<Data extends ApiResponse> {

    /**
     * The one visitor every setter and build work on; build returns this same object, so setters
     * called afterwards still change it, but init is not run again.
     */
    private CoreNetworkVisitor coreNetworkVisitor;

    public CoreNetworkVisitorBuilder(String moduleTag) {
        coreNetworkVisitor = new CoreNetworkVisitor();
        coreNetworkVisitor.setRequestInitiator(moduleTag);
        coreNetworkVisitor.setNeedClearCookie(false);
    }

    public CoreNetworkVisitorBuilder setReadMode(int readMode) {
        coreNetworkVisitor.setReadMode(readMode);
        return this;
    }

    public CoreNetworkVisitorBuilder setRetryTime(int times) {
        coreNetworkVisitor.setRetryTime(times);
        return this;
    }

    public CoreNetworkVisitorBuilder setRequestType(int requestType) {
        coreNetworkVisitor.setRequestType(requestType);
        return this;
    }

    public CoreNetworkVisitorBuilder setResponseType(int responseType) {
        coreNetworkVisitor.setResponseType(responseType);
        return this;
    }

    public CoreNetworkVisitorBuilder setNeedCache(boolean needCache) {
        coreNetworkVisitor.setNeedCache(needCache);
        return this;
    }

    public CoreNetworkVisitorBuilder setNeedEncrypt(boolean needEncrypt) {
        coreNetworkVisitor.setNeedEncrypt(needEncrypt);
        return this;
    }

    public CoreNetworkVisitorBuilder setRequestInitiator(String requestInitiator) {
        coreNetworkVisitor.setRequestInitiator(requestInitiator);
        return this;
    }

    public CoreNetworkVisitorBuilder setNeedX_REQUESTED_WITH(boolean needX_REQUESTED_WITH) {
        coreNetworkVisitor.setNeedX_REQUESTED_WITH(needX_REQUESTED_WITH);
        return this;
    }

    public CoreNetworkVisitorBuilder setNeedToken(boolean needToken) {
        coreNetworkVisitor.setNeedToken(needToken);
        return this;
    }

    /**
     * A base URL also sets request type 1, so a setRequestType made before this call is
     * overwritten; call setRequestType afterwards to choose another type.
     */
    public CoreNetworkVisitorBuilder setBaseUrl(String baseUrl) {
        coreNetworkVisitor.setBaseUrl(baseUrl);
        coreNetworkVisitor.setRequestType(1);
        return this;
    }

    public CoreNetworkVisitorBuilder setNeedClearCookie(boolean needClearCookie) {
        coreNetworkVisitor.setNeedClearCookie(needClearCookie);
        return this;
    }

    public CoreNetworkVisitorBuilder setTimeout(int timeout) {
        coreNetworkVisitor.setTimeout(timeout);
        return this;
    }

    public CoreNetworkVisitor build() {
        // Calling build twice runs init twice on the same instance.
        coreNetworkVisitor.init();
        return coreNetworkVisitor;
    }
}
