/*
 * Maps request failures to three local error codes. They form one contiguous range, so isHttpErr
 * is a simple check for 121 to 123.
 */
package com.dravaren.basesdk.network.base;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * 网络类错误码（与云端返回的业务错误码区分开）
 */
public class HttpErrCode {
    /** 无网络、域名解析失败、连接被拒绝或中断 */
    public static final int CONNECT_FAILED = 121;
    /** 请求超时 */
    public static final int TIMEOUT = 122;
    /** HTTP状态码不是2xx，或应答不是约定的JSON */
    public static final int SERVER_ERROR = 123;

    public static boolean isHttpErr(int code) {
        return code >= CONNECT_FAILED && code <= SERVER_ERROR;
    }

    /**
     * 把请求失败的异常换成错误码
     */
    public static int fromException(Throwable e) {
        // SocketTimeoutException is an InterruptedIOException, so a timeout gives 122. Any other
        // IOException gives 121, and anything else gives 123.
        if (e instanceof InterruptedIOException) {
            return TIMEOUT;
        }
        return e instanceof IOException ? CONNECT_FAILED : SERVER_ERROR;
    }
}
