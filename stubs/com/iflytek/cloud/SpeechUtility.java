/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud, not served): the SDK's set-up, which must come before a
 * recognizer is made. The params ("appid=...") name the app's account at iFlytek's speech cloud, which the
 * stand-in does not reach.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }
}
