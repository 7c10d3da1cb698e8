package com.dalnobex.event.networking;

/** The server's envelope: a status, a message and the data. */
public class BaseResponse<T> {
    private boolean status;
    private String msg;
    private T data;

    public boolean getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
