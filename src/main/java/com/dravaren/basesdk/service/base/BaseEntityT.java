/*
 * Generic envelope that Gson fills by reflection into private fields, read only through getters.
 */
package com.dravaren.basesdk.service.base;

/**
 * 云端应答的统一格式 {code, msg, info}，code 为 0 表示成功
 */
public class BaseEntityT<T> {
    /**
     * JSON with no code field leaves this at 0, which callers treat as success.
     */
    private long code;
    private String msg;
    private T info;

    public long getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getInfo() {
        return info;
    }
}
