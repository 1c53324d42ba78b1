package com.lanbero.gamesdk.common.beans;

/**
 * Server reply envelope: meta carries errCode and message, and data carries the payload, typed by
 * the listener's type argument.
 */
public class HttpData<T> {
    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }

    public static class Meta {
        private int errCode;
        private String message;

        public int getErrCode() {
            return errCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
