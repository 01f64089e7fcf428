/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud, not served): one piece of recognized speech, as JSON
 * {"ls": is last, "ws": [{"cw": [{"w": word}]}, ...]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
