/*
 * Stand-in for the ID-card reader vendor's NFC SDK (com.idcard.model, not served): the outcome of a card read.
 * Result codes: 0 and 2 read, 1 and 3 failed (the card is to be taken away and read again).
 */
package com.idcard.model;

public class ApduResponse {
    private final int resultCode;
    private final String dn;
    private final String copyPath;
    private final byte[] idAuthData;

    public ApduResponse(int resultCode, String dn, String copyPath, byte[] idAuthData) {
        this.resultCode = resultCode;
        this.dn = dn;
        this.copyPath = copyPath;
        this.idAuthData = idAuthData;
    }

    public int getResultCode() {
        return resultCode;
    }

    /** The card's DN data. */
    public String getDn() {
        return dn;
    }

    /** The card's ID copy file (CTID .wz). */
    public String getCopyPath() {
        return copyPath;
    }

    /** The ID authentication data to send to the authentication server. */
    public byte[] getIdAuthData() {
        return idAuthData;
    }
}
