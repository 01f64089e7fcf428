/*
 * Carries one queued database request: an integer operation type, the operator that runs it, the
 * callback for its result, the data it acts on and a string naming who asked. The single type
 * parameter T binds operator, callback and data together, so the callback works on the same type
 * as the operator. All fields are plain settable properties.
 */
package net.lanvevan.middlelib.db.util;

import net.lanvevan.middlelib.cache.callback.ResultCallback;

/**
 * <pre>
 *     desc   : 一条排队的 DB 操作 (DBTask)
 * </pre>
 */
public class DBOperatorInfo<T> {

    private int opType;
    private DBOperator<T> operator;
    private ResultCallback<T> response;
    private T data;
    private String requestInitiator;

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public DBOperator<T> getOperator() {
        return operator;
    }

    public void setOperator(DBOperator<T> operator) {
        this.operator = operator;
    }

    public ResultCallback<T> getResponse() {
        return response;
    }

    public void setResponse(ResultCallback<T> response) {
        this.response = response;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getRequestInitiator() {
        return requestInitiator;
    }

    public void setRequestInitiator(String requestInitiator) {
        this.requestInitiator = requestInitiator;
    }
}
