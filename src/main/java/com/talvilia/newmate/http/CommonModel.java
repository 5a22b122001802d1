package com.talvilia.newmate.http;

/**
 * The envelope every OkGo reply carries: status ("200"/"202" success, else an error code) and msg.
 */
public class CommonModel {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
