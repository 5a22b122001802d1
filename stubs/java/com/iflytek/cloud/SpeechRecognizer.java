/* Stand-in for iFlytek MSC (com.iflytek.cloud, not served): a recognizer with no cloud or microphone behind it. Each session hears nothing, so it ends as MSC ends a silent one: begin of speech, then (after vad_bos, or at stopListening) end of speech and error 10118. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer extends SpeechEngine {
    private static final int ERROR_NO_SPEECH = 10118;

    private RecognizerListener listener;

    private final Runnable beginTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onBeginOfSpeech();
        }
    };

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            RecognizerListener l = listener;
            listener = null;
            handler.removeCallbacks(this);
            if (l != null) {
                l.onEndOfSpeech();
                l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
            }
        }
    };

    private SpeechRecognizer() {
    }

    /** The init listener hears code 0 once the engine is up. */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer().announceInit(listener);
    }

    /** Starts a session (ending any running one silently); returns 0. */
    public int startListening(RecognizerListener l) {
        cancel();
        listener = l;
        handler.post(beginTask);
        handler.postDelayed(endTask, intParam("vad_bos", 5000));
        return 0;
    }

    /** Ends the recording now; the session closes as a silent one. */
    public void stopListening() {
        if (listener != null) {
            handler.removeCallbacks(endTask);
            handler.post(endTask);
        }
    }

    public void cancel() {
        handler.removeCallbacks(beginTask);
        handler.removeCallbacks(endTask);
        listener = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }

}
