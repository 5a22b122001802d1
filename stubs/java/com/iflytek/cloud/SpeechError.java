/* Stand-in for iFlytek MSC (com.iflytek.cloud, not served): an error code and its description, as the listeners get it. */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }
}
