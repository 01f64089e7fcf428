/*
 * Holds the action string for requesting a new location.
 */
package com.obbevo.baselib;

public class Config {
    /** 请求重新定位 */
    public static final String LOCATION_ACTION = "com.obbevo.baselib.action.REQUEST_LOCATION";
}
