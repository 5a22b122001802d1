/* Replacement for OkGo 3 (not served): upload progress of a request body. */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    /** currentSize / totalSize, 0..1 */
    public float fraction;
}
