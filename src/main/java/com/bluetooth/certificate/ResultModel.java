/*
 * Mutable holder for one result: a label, a path string, raw ID bytes and an integer status, each
 * with a getter and setter. The toString output shows the path, bytes and status but leaves out
 * the label.
 */
package com.bluetooth.certificate;

import java.util.Arrays;

public class ResultModel {

    private String label = "";

    private String WZPath = "";

    /**
     * Null until set, and toString then prints it as "null" through Arrays.toString.
     */
    private byte[] IDData = null;

    /**
     * Starts at 3 until a caller sets another status.
     */
    private Integer status = 3;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getWZPath() {
        return WZPath;
    }

    public void setWZPath(String wZPath) {
        WZPath = wZPath;
    }

    public byte[] getIDData() {
        return IDData;
    }

    public void setIDData(byte[] iDData) {
        // Stores the caller's array reference itself, so later changes to that array show through
        // getIDData and toString.
        IDData = iDData;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ResultModel [WZPath=" + WZPath + ", IDData="
                + Arrays.toString(IDData) + ", status=" + status + "]";
    }

}
