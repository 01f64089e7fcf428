/*
 * Stand-in for Apache Cordova 2.x's org.apache.cordova.api.LOG (not served): Cordova's log, written to Android's.
 */
package org.apache.cordova.api;

import android.util.Log;

public class LOG {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
