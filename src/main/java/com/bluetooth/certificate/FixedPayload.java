/*
 * Supplies a constant payload: the bytes of a fixed four-character string, in the platform default
 * charset.
 */
package com.bluetooth.certificate;

public class FixedPayload {

    public byte[] getPayload() {
        return "2030".getBytes();
    }
}
