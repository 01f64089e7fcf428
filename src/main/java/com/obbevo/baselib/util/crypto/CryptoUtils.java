/*
 * Converts text to and from Base64 of its UTF-8 bytes, builds HmacSHA256 and SHA-1 signatures, and
 * makes random alphanumeric strings. encode and decode invert each other because both use the
 * NO_WRAP flag. hmac and sign both pass their digest bytes through the shared hex helper, so they
 * return 64 and 40 lowercase hex characters respectively.
 */
package com.obbevo.baselib.util.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 编码、签名与随机串
 */
public class CryptoUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 存储前编码，可由 decode 还原
     */
    public static String encode(String value) {
        try {
            // NO_WRAP keeps the output on one line with no trailing newline, and it matches the
            // flag decode uses.
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String value) {
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, so the caller
            // gets null instead of an exception.
            return null;
        }
    }

    /**
     * 以 key 对 secret 做 HmacSHA256，结果为小写十六进制（第三方账号的登录凭证）
     */
    public static String hmac(String secret, String key) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The second argument is the HMAC key and the first is the message, so swapping them
        // changes the result.
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        return hex(mac.doFinal(secret.getBytes("UTF-8")));
    }

    /**
     * 请求签名：参数值与 timestamp、nonce、secret 一起按字典序排序后拼接，取 SHA-1 的小写十六进制
     */
    public static String sign(String secret, String timestamp, String nonce, String... values) {
        List<String> parts = new ArrayList<>();
        for (String value : values) {
            // Null values are skipped, but timestamp, nonce and secret are always added, even when
            // null.
            if (value != null) {
                parts.add(value);
            }
        }
        parts.add(timestamp);
        parts.add(nonce);
        parts.add(secret);
        // Sorting uses String natural order by UTF-16 code unit, so digits come before uppercase
        // and uppercase before lowercase; for example, parts b, A and 10 join as 10Ab.
        Collections.sort(parts);
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            joined.append(part);
        }
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 in CHARS. A length of 0 gives an
            // empty string, and a negative length throws from the StringBuilder constructor.
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff,
            // always two digits per byte.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
