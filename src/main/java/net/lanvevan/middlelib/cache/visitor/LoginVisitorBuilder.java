/*
 * Configures one LoginVisitor, created in the constructor with the initiator, response type 1 and
 * cookie clearing off. Each setter changes it and returns the builder. build() calls init() and
 * returns that same instance, so builder calls made after build() still change a visitor already
 * handed out.
 */
package net.lanvevan.middlelib.cache.visitor;

/**
 * 构建本地数据和缓存数据相关的Visitor分配器
 *
 * @param <Data> 返回表中的data
 */
public class LoginVisitorBuilder<Data> {
    private LoginVisitor visitor;

    public LoginVisitorBuilder(String initiator) {
        visitor = new LoginVisitor();
        visitor.setRequestInitiator(initiator);
        // This is only a default; calling responseType() before build() replaces it.
        visitor.setResponseType(1);
        visitor.setNeedClearCookie(false);
    }

    public LoginVisitorBuilder readMode(int mode) {
        visitor.setReadMode(mode);
        return this;
    }

    public LoginVisitorBuilder requestType(int type) {
        visitor.setRequestType(type);
        return this;
    }

    public LoginVisitorBuilder responseType(int type) {
        visitor.setResponseType(type);
        return this;
    }

    public LoginVisitorBuilder needCache(boolean needCache) {
        visitor.setNeedCache(needCache);
        return this;
    }

    public LoginVisitorBuilder needXRequestedWith(boolean needXRequestedWith) {
        visitor.setNeedX_REQUESTED_WITH(needXRequestedWith);
        return this;
    }

    public LoginVisitor build() {
        visitor.init();
        return visitor;
    }
}
