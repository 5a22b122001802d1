/* Stand-in for iFlytek MSC (com.iflytek.cloud, not served): the engine's init callback. */
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 means the engine is ready. */
    void onInit(int code);
}
