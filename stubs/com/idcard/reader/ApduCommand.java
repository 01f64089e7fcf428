/*
 * Stand-in for the ID-card reader vendor's NFC SDK (com.idcard.reader, not served): reads a resident ID card over
 * NFC, answering the server's random (mode 0: first read, for the ID copy; mode 1: authentication read). The
 * vendor's reading needs its native card cryptography (com.example.javasecapi.JSecApi), which is not here, so no
 * read succeeds: every read ends with result code 1, a failed read, which the callers answer by asking for the card
 * to be taken away and read again.
 */
package com.idcard.reader;

import android.nfc.Tag;

import com.idcard.model.ApduResponse;

public class ApduCommand {
    public ApduResponse execute(Tag tag, short randomLength, byte[] random, int mode) {
        return new ApduResponse(1, null, null, null);
    }
}
