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
    private final List<String> heard = new ArrayList<>();

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recognitionEndsAfterTheSetSilenceOrAtStop() {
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
                heard.add("error " + error.getErrorCode());
            }
        });
        asr.start();
        idleFor(3900); // vad_bos is 4000 ms here
        assertEquals(List.of("begin"), heard);
        idleFor(200);
        assertEquals(List.of("begin", "end", "error 10118"), heard);

        heard.clear();
        asr.start();
        idleFor(100);
        asr.stop();
        idleFor(0);
        assertEquals(List.of("begin", "end", "error 10118"), heard);
    }

    @Test
    public void synthesisSpeaksTheTextAtTheSetSpeed() {
        XFUtils tts = XFUtils.getInstance();
        tts.init(RuntimeEnvironment.getApplication());
        idleFor(0); // init, then the parameters (speed 50: 200 ms a character)
        tts.setListener(new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                heard.add("begin");
            }

            @Override
            public void onSpeakProgress(int percent, int beginPos, int endPos) {
                heard.add(percent + "%");
            }

            @Override
            public void onCompleted(SpeechError error) {
                heard.add("completed " + error);
            }
        });
        tts.speak("你好");
        idleFor(250);
        assertEquals(List.of("begin", "50%"), heard);
        idleFor(200);
        assertEquals(List.of("begin", "50%", "100%", "completed null"), heard);
    }
}
