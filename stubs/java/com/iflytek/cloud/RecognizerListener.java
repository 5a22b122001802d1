/* Stand-in for iFlytek MSC (com.iflytek.cloud, not served): the recognizer's session callbacks, all on the main thread. */
package com.iflytek.cloud;

public interface RecognizerListener {
    /** Recording has started. */
    void onBeginOfSpeech();

    /** Recording has stopped. */
    void onEndOfSpeech();

    /** The session ended without a result. */
    void onError(SpeechError error);
}
