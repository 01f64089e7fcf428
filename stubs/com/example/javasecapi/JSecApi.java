/*
 * Stand-in for the card vendor's security library (com.example.javasecapi, native, not served): the SM3 digest and
 * the card's random computations. digest hands the algorithm to the platform's security providers: it works where one
 * has SM3 and else throws NoSuchAlgorithmException. RiCalc and ProtectRiResp are the vendor's own native
 * cryptography, which is not here: they fail (-1) without writing their output, and the callers stop the read.
 */
package com.example.javasecapi;

import java.security.MessageDigest;

public class JSecApi {
    public byte[] digest(String algorithm, byte[] data) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    /** Computes the card's 8-byte random from its 44-byte data, the copy file's random and hash, and the 2-byte info. */
    public static int RiCalc(byte[] cardData, byte[] fileRandom, byte[] fileHash, byte[] info, byte[] randomOut) {
        return -1;
    }

    /** Protects the card's answer to the mobile random with the card randoms into 32 bytes. */
    public static int ProtectRiResp(byte[] mobileRandom, byte[] random, byte[] cardRandom, byte[] answerOut) {
        return -1;
    }
}
