package cn.zaltalor.sdk.wiiauth.net.bean.resquest;

/**
 * @description: 请求数据基类
 **/
public abstract class BaseBean {
}
