/*
 * Configures one ApiVisitor, created in the constructor with the initiator and cookie clearing
 * off. Chained setters change it, and build() runs init() on it and returns it.
 */
package net.lanvevan.middlelib.cache.visitor;

/**
 * 构建本地数据和缓存数据相关的Visitor分配器
 *
 * @param <Data> 返回表中的data
 */
public class ApiVisitorBuilder<Data> {
    private ApiVisitor visitor;

    public ApiVisitorBuilder(String initiator) {
        visitor = new ApiVisitor();
        visitor.setRequestInitiator(initiator);
        visitor.setNeedClearCookie(false);
    }

    public ApiVisitorBuilder readMode(int mode) {
        visitor.setReadMode(mode);
        return this;
    }

    public ApiVisitorBuilder requestType(int type) {
        visitor.setRequestType(type);
        return this;
    }

    public ApiVisitorBuilder needCache(boolean needCache) {
        visitor.setNeedCache(needCache);
        return this;
    }

    public ApiVisitor build() {
        // init() sees every setting made before it.
        visitor.init();
        return visitor;
    }
}
