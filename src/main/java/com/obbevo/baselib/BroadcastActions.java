/*
 * Action strings for in-app broadcasts. Senders and receivers must use these same constants.
 */
package com.obbevo.baselib;

/**
 * 应用内广播的 action
 */
public class BroadcastActions {
    public static final String ACTION_REFRESH = "com.obbevo.baselib.action.REFRESH";
    public static final String ACTION_RESET = "com.obbevo.baselib.action.RESET";
    public static final String ACTION_DATA_CHANGED = "com.obbevo.baselib.action.DATA_CHANGED";
    public static final String ACTION_MESSAGE_CHANGED = "com.obbevo.baselib.action.MESSAGE_CHANGED";
    public static final String ACTION_LOGOUT = "com.obbevo.baselib.action.LOGOUT";
    public static final String ACTION_LOCATION = "com.obbevo.baselib.action.LOCATION";
    public static final String DOWNLOAD_COMPLETE = "com.obbevo.baselib.action.DOWNLOAD_COMPLETE";
}
