/*
 * Gson-mapped response envelope: an application code, a message and a payload of type Data, plus a
 * dataIsNull flag that can be set but has no getter.
 */
package net.lanvevan.middlelib.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<Data> {
    /**
     * 错误代码
     */
    @SerializedName("code")
    private Integer code;
    /**
     * 错误信息
     */
    @SerializedName("message")
    private String message;
    //返回对应的数据实体类
    @SerializedName("data")
    private Data data;
    @SerializedName("dataIsNull")
    private boolean dataIsNull;

    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Boxed Integer, so it is null when the JSON has no code, and comparing it with an int unboxes
     * it.
     */
    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data){
        this.data = data;
    }

    public void setDataIsNull(boolean dataIsNull){
        this.dataIsNull = dataIsNull;
    }
}
