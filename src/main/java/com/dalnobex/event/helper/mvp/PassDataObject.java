/*
 * Carries one answer from the data layer: a success flag, a payload and a message, all fixed in
 * the constructor with no checks, so data and message can be null.
 */
package com.dalnobex.event.helper.mvp;

/** One result handed from the data layer to a presenter. */
public class PassDataObject<T> {
    private final boolean success;
    private final T data;
    private final String message;

    public PassDataObject(boolean success, T data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
