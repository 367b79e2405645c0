package com.sydevia.manager.request;

/**
 * The envelope of the app server's JSON answers: a result code (200 or 2000 for success), a
 * message and the data.
 *
 * @param <T> the data's type
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
