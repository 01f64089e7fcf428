/*
 * Carries the result of a request (a success flag, a message and an error code) and, optionally, a
 * BaseInterfaceBean with connection and login details. Gson maps each field to the JSON key named
 * in its SerializedName. Callers fill it either through the three-argument constructor, which
 * leaves baseInterfaceBean null, or through the setters.
 */
package net.lanvevan.middlelib.db;

import com.google.gson.annotations.SerializedName;

/**
 * 基本信息的全局变量并且作为object传参
 *
 */

public class BaseInfoBean {

    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    /**
     * The JSON key is errCode with a capital C, while the field and its accessors are spelled
     * errcode.
     */
    @SerializedName("errCode")
    private String errcode;

    @SerializedName("baseInterfaceBean")
    private BaseInterfaceBean baseInterfaceBean;

    public BaseInfoBean(boolean isSuccess, String message, String errcode) {
        this.success = isSuccess;
        this.message = message;
        this.errcode = errcode;
    }

    public BaseInfoBean() {

    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setBaseInterfaceBean(BaseInterfaceBean baseInterfaceBean) {
        this.baseInterfaceBean = baseInterfaceBean;
    }

    public BaseInterfaceBean getBaseInterfaceBean() {
        return baseInterfaceBean;
    }
}
