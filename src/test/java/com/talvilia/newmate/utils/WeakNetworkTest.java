package com.talvilia.newmate.utils;

import android.os.Looper;

import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.listener.IAudioStateListener;
import com.talvilia.newmate.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** F3 weak network: request times sorted into normal, unstable, low and timeout, with their prompts. */
public class WeakNetworkTest extends AppTest {
    private final List<Integer> prompts = new ArrayList<>();
    private final IAudioStateListener listener = new IAudioStateListener() {
        @Override
        public void onAudioStart(int type, int id) {
            prompts.add(id);
        }

        @Override
        public void onAudioComplete(int type, int id) {
        }

        @Override
        public void onPlayAudio(String url) {
        }
    };

    @Before
    public void audio() {
        // The prompts are short sounds the device's player can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        VTAudioCtrl.getInstance().init(RuntimeEnvironment.getApplication());
        VTAudioCtrl.getInstance().registerAudioStateListener(listener);
        WeakNetwork.weakNetAudioLastTime = 0;
    }

    @After
    public void release() {
        VTAudioCtrl.getInstance().release();
    }

    private static void played() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void slowRequestsPlayTheirPrompts() {
        WeakNetwork weak = new WeakNetwork(RuntimeEnvironment.getApplication());
        assertEquals(WeakNetwork.NETWORK_NORMAL, weak.checkWeakNetwork(800));
        for (int i = 0; i < 3; i++) {
            assertEquals(WeakNetwork.NETWORK_NORMAL, weak.checkWeakNetwork(3000));
        }
        assertEquals(WeakNetwork.NETWORK_UNSTABLE, weak.checkWeakNetwork(3000)); // four slow in a row
        played();
        assertEquals(List.of(10043), prompts);

        assertEquals(WeakNetwork.NETWORK_LOW, weak.checkWeakNetwork(6000));
        played();
        assertEquals(List.of(10043, 10042), prompts);
        // Within 13 s of the last tip the timeout tip stays silent.
        assertEquals(WeakNetwork.NETWORK_TIMEOUT_NO_PLAY_VIDEO, weak.checkWeakNetwork(9000));
        WeakNetwork.weakNetAudioLastTime -= WeakNetwork.INTERVAL_TIPS; // the tip was 13 s ago (the throttle reads the wall clock)
        assertEquals(WeakNetwork.NETWORK_TIMEOUT, weak.checkWeakNetwork(9000));
        played();
        assertEquals(List.of(10043, 10042, 10042), prompts);
    }
}
