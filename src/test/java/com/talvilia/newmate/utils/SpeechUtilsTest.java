/*
 * Runs ASRUtils recognition and then XFUtils synthesis through their singletons, recording each
 * listener callback in heard. Each is set up with init before its listener is set and before start
 * or speak. The main looper is advanced so that the posted callbacks run, and the test expects
 * begin, end, speak and completed in that order.
 */
package com.talvilia.newmate.utils;

import android.os.Looper;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.talvilia.newmate.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** F1 speech recognition (ASRUtils) and synthesis (XFUtils) through the iFlytek MSC stand-in. */
public class SpeechUtilsTest extends AppTest {
    /**
     * Callbacks append here in the order they run, so the final equality checks order as well as
     * content.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Moves the main looper's clock forward by ms and runs what falls due; a value of 0 runs only
     * what is already queued.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recognitionAndSynthesisReachTheirListeners() {
        ASRUtils asr = ASRUtils.getInstance();
        asr.init(RuntimeEnvironment.getApplication());
        asr.setListener(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
                heard.add("begin");
            }

            @Override
            public void onEndOfSpeech() {
                heard.add("end");
            }

            @Override
            public void onError(SpeechError error) {
            }
        });
        // Begin is recorded during the 100 ms after start, and end after stop once the queue is
        // run.
        asr.start();
        idleFor(100);
        asr.stop();
        idleFor(0);

        XFUtils tts = XFUtils.getInstance();
        tts.init(RuntimeEnvironment.getApplication());
        // The looper is run after init so that setting up the synthesizer is done before the
        // listener is set and speak is called.
        idleFor(0);
        tts.setListener(new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                heard.add("speak");
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
            }

            @Override
            public void onCompleted(SpeechError error) {
                heard.add("completed");
            }
        });
        tts.speak("你好");
        idleFor(1000);
        assertEquals(List.of("begin", "end", "speak", "completed"), heard);
    }
}
