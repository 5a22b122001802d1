/* Stand-in for iFlytek MSC (com.iflytek.cloud, not served): a synthesizer with no cloud voice behind it. It "speaks" the text silently at the set speed, one character at a time, calling its listener as MSC does (begin, progress, completed). */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer extends SpeechEngine {
    /** Time for one character at the default speed 50. */
    private static final int CHAR_MS = 200;

    private SynthesizerListener listener;
    private String text = "";
    private int spoken;
    private boolean speaking;
    private boolean paused;

    private final Runnable beginTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) listener.onSpeakBegin();
            if (!paused) handler.postDelayed(tickTask, text.isEmpty() ? 0 : charMs());
        }
    };

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener l = listener;
            int len = text.length();
            if (spoken < len) {
                spoken++;
                if (l != null) l.onSpeakProgress(spoken * 100 / len, spoken - 1, spoken);
            }
            if (spoken >= len) {
                speaking = false;
                listener = null;
                if (l != null) l.onCompleted(null);
            } else {
                handler.postDelayed(this, charMs());
            }
        }
    };

    private SpeechSynthesizer() {
    }

    /** The init listener hears code 0 once the engine is up. */
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer().announceInit(listener);
    }

    /** Starts speaking text (stopping what was being spoken); returns 0. */
    public int startSpeaking(String text, SynthesizerListener l) {
        stopSpeaking();
        this.text = text == null ? "" : text;
        listener = l;
        spoken = 0;
        speaking = true;
        handler.post(beginTask);
        return 0;
    }

    public void stopSpeaking() {
        handler.removeCallbacks(beginTask);
        handler.removeCallbacks(tickTask);
        speaking = false;
        paused = false;
        listener = null;
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            handler.removeCallbacks(tickTask);
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            handler.postDelayed(tickTask, charMs());
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    /** "speed" runs 0..100; 50 is normal. */
    private int charMs() {
        int speed = intParam("speed", 50);
        return CHAR_MS * 50 / Math.max(speed, 1);
    }
}
