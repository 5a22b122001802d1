/* Stand-in for iFlytek MSC (com.iflytek.cloud, not served): the synthesizer's playback callbacks, all on the main thread. */
package com.iflytek.cloud;

public interface SynthesizerListener {
    void onSpeakBegin();

    /** percent played so far; beginPos and endPos bound the text being spoken. */
    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** error is null when the whole text was spoken. */
    void onCompleted(SpeechError error);
}
