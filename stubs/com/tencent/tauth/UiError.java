/*
 * Stand-in for Tencent's QQ open SDK (com.tencent.tauth, not served): why a QQ sign-in or share failed.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    /**
     * The SDK's UiError also has errorDetail, set by a three-argument constructor; this stub has
     * neither.
     */
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
