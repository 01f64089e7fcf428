/*
 * Holds the action names of broadcasts the app sends to itself, each under one shared action
 * namespace, and the sender permission a receiver can require so that only this app's broadcasts
 * reach it.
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
    /**
     * Unlike the other names it has no ACTION_ prefix, but its value sits in the same action
     * namespace.
     */
    public static final String DOWNLOAD_COMPLETE = "com.obbevo.baselib.action.DOWNLOAD_COMPLETE";
    /** 只收本应用发出的广播时，注册接收者所要的发送方权限（signature 级，见 AndroidManifest.xml） */
    public static final String PERMISSION = "net.lanvevan.zsjmt.permission.BROADCAST";
}
