/*
 * Holds a gateway reply mapped from JSON by Gson: a success flag, an error code, a message and a
 * nested BaseInterfaceBean with connection details. Each @SerializedName ties a field to its JSON
 * key.
 */
package net.lanvevan.baselib.db;

import com.google.gson.annotations.SerializedName;

/**
 * 基础信息，包含网关接口信息
 */
public class BaseInfoBean {

    // 成功标识
    @SerializedName("success")
    private boolean success;

    /**
     * The JSON key is "errCode" while the field and accessors use errcode.
     */
    @SerializedName("errCode")
    private String errcode;

    @SerializedName("message")
    private String message;

    @SerializedName("baseInterfaceBean")
    private BaseInterfaceBean baseInterfaceBean;

    /**
     * Arguments come as success, message, errcode, which differs from the field order, so the two
     * string arguments are easy to swap.
     */
    public BaseInfoBean(boolean success, String message, String errcode) {
        this.success = success;
        this.message = message;
        this.errcode = errcode;
    }

    /**
     * Lets Gson create the object before filling fields from JSON.
     */
    public BaseInfoBean() {
    }


    public void setSuccess(boolean s) {
        success = s;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setMessage(String m) {
        message = m;
    }

    public String getMessage() {
        return message;
    }

    public void setErrcode(String errcode){
        this.errcode = errcode;
    }

    public String getErrcode(){
        return errcode;
    }

    public void setBaseInterfaceBean(BaseInterfaceBean baseInterfaceBean) {
        this.baseInterfaceBean = baseInterfaceBean;
    }

    public BaseInterfaceBean getBaseInterfaceBean() {
        return baseInterfaceBean;
    }
}
