/*
 * Holds the action string sent after the user's app list is edited.
 */
package com.obbevo.baselib;

public class Constants {
    /** 我的应用已编辑 */
    public static final String ACTION_APPS_EDITED = "com.obbevo.baselib.action.APPS_EDITED";
}
