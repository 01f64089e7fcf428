/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud, not served): why a recognizer stopped without a result.
 */
package com.iflytek.cloud;

public class SpeechError {
    /**
     * Holds only the description; the SDK's SpeechError also gives an error code (getErrorCode).
     */
    private final String errorDescription;

    SpeechError(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
