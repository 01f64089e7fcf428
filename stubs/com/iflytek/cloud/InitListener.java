/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud, not served): told when a recognizer is ready (code 0).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
