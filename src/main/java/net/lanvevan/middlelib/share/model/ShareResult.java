/*
 * Holds the code field that Gson reads from a QQ SDK result.
 */
package net.lanvevan.middlelib.share.model;

/**
 * QQ 平台返回结果
 */

public class ShareResult {
    private int code;

    public int getCode() {
        return code;
    }
}
