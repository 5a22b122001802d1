/*
 * Exercises VTAudioCtrl's voice handling with every item played from the same short asset. The
 * tests compare the audio log of "start TYPE ID" and "complete TYPE ID" entries, and the list of
 * opened sources, after each idleFor step. They cover pause and resume of system sounds, which
 * voice may cut in by priority, the start times of items in a page sequence, listeners that
 * unregister inside their callback, and VTMediaPlayer releasing the player it used before.
 */
package com.talvilia.newmate.vtbrsdk;

import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.audio.base.AudioItem;
import com.dravaren.vtbrsdk.audio.base.PageAudio;
import com.dravaren.vtbrsdk.audio.base.VTMediaPlayer;
import com.dravaren.vtbrsdk.listener.IAudioStateListener;
import com.talvilia.newmate.constant.SysAudioConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** C8: the SDK's audio engine (VTAudioCtrl over the ExoPlayer replacement over MediaPlayer). */
public class SdkAudioTest extends SdkTest {
    private final VTAudioCtrl ctrl = VTAudioCtrl.getInstance();

    /**
     * Every voice plays the same asset, so items differ only in id, priority and start time in
     * seconds, which are the things these tests vary.
     */
    private static AudioItem voice(int id, int priority, float startTime) {
        return new AudioItem(id, "sys/br_showcover.mp3", AudioItem.SRC_ASSETS, AudioItem.TYPE_VOICE, priority, startTime, false);
    }

    @Test
    public void systemSoundsPlayPauseResumeAndReportStartAndEnd() {
        ctrl.playSysAudios(SysAudioConstant.WELCOME_AUDIOS); // background music and the prologue
        idleFor(0);
        assertEquals(Arrays.asList("start 1 10001"), audio);
        // Two sources are opened but only one start is logged: the background music is opened
        // beside the prologue, and only the prologue's start is reported.
        assertEquals(2, opened.size());
        assertTrue(ctrl.isVoicePlaying());

        sdk.pauseAllAudio();
        idleFor(MEDIA_MS * 2);
        assertFalse(ctrl.isVoicePlaying());
        assertEquals(1, audio.size());
        sdk.resumeAllAudio();
        idleFor(MEDIA_MS);
        // Resume starts the voice again, so its start is logged a second time, and its completion
        // follows within one more MEDIA_MS.
        assertEquals(Arrays.asList("start 1 10001", "start 1 10001", "complete 1 10001"), audio);
        assertFalse(ctrl.isVoicePlaying());

        ctrl.playSysAudio(SysAudioConstant.SYS_NETWORK_TIMEOUT);
        idleFor(0);
        sdk.stopAllAudio();
        idleFor(MEDIA_MS);
        // After stopAllAudio the newest entry is still the start, so a stopped voice logs no
        // completion.
        assertEquals("start 1 10042", audio.get(audio.size() - 1));
        assertFalse(ctrl.isVoicePlaying());
    }

    @Test
    public void lowerPriorityVoiceWaitsUntilTheVoiceEnds() {
        ctrl.playSysAudio(SysAudioConstant.SYS_NETWORK_TIMEOUT); // a prompt, priority 3
        idleFor(0);
        ctrl.playSysAudio(SysAudioConstant.SHOWCOVER_AUDIOS[0]); // a tip, priority 1
        ctrl.playPageAudio(new PageAudio(VTAudioCtrl.TYPE_PAGE_READING_AUDIO, 2, new AudioItem[]{voice(7, 2, 0)}));
        ctrl.playSysAudios(SysAudioConstant.SYS_RES_DOWNLOAD_START_TIPS); // effect + tip: all or nothing
        idleFor(0);
        // Only the priority 3 prompt has started and only its source has opened; the priority 1
        // tip, the priority 2 page voice and the two-item tip set were all held back.
        assertEquals(Arrays.asList("start 1 10042"), audio);
        assertEquals(1, opened.size());

        ctrl.playSysAudio(SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED); // an equal priority cuts in
        idleFor(MEDIA_MS);
        assertEquals(Arrays.asList("start 1 10042", "start 1 10051", "complete 1 10051"), audio);
        ctrl.playSysAudio(SysAudioConstant.SHOWCOVER_AUDIOS[0]);
        idleFor(0);
        // With the cutting-in prompt complete, a tip asked for now starts; it is the fourth entry,
        // after the three shown above.
        assertEquals("start 1 10003", audio.get(3));
    }

    @Test
    public void sequenceItemsStartAtTheirStartTimes() {
        // A starts at once and lasts 1 s; B starts 2.5 s into the sequence, C at 4 s.
        ctrl.playPageAudio(new PageAudio(VTAudioCtrl.TYPE_PAGE_READING_AUDIO, 2,
                new AudioItem[]{voice(1, 2, 0), voice(2, 2, 2.5f), voice(3, 2, 4f)}));
        idleFor(0);
        assertEquals(Arrays.asList("start 2 1"), audio);
        // Item 2 is due 2.5 s in: 2400 ms later nothing new is logged, and the next 100 ms reaches
        // the 2500 ms mark and its start.
        idleFor(2400);
        assertEquals(1, audio.size());
        assertTrue("a waiting item still counts as playing", ctrl.isVoicePlaying());
        idleFor(100);
        assertEquals(Arrays.asList("start 2 1", "start 2 2"), audio);

        sdk.pauseAllAudio(); // B's second; the wait for C stops while paused
        idleFor(MEDIA_MS * 3);
        sdk.resumeAllAudio();
        idleFor(MEDIA_MS);
        // Resume logs B's start a second time, as with the system sounds above.
        assertEquals(Arrays.asList("start 2 1", "start 2 2", "start 2 2"), audio);
        idleFor(500);
        assertEquals("start 2 3", audio.get(3));
        idleFor(MEDIA_MS);
        assertEquals("complete 2 3", audio.get(4));

        // Replay begins the sequence again from its first item.
        ctrl.replayPageAudio();
        idleFor(0);
        assertEquals("start 2 1", audio.get(5));

        // 1200 ms puts item 1 past its 1 s length while item 2, due at 2.5 s, is still waiting.
        idleFor(1200); // 1 has played, 2 waits
        ctrl.playSysAudio(SysAudioConstant.SYS_NETWORK_TIMEOUT); // a new sequence: 2 and 3 no longer start
        idleFor(5000);
        // From index 6 on, only the prompt's start and completion appear over 5 s, which is past
        // the 2.5 s and 4 s marks of the replaced items.
        assertEquals(Arrays.asList("start 1 10042", "complete 1 10042"), audio.subList(6, audio.size()));
    }

    @Test
    public void listenersThatLeaveInTheirCallbackMakeNoOtherMissIt() {
        List<String> heard = new CopyOnWriteArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            // Both listeners unregister from inside onAudioStart and both must still hear that
            // first start, so removing a listener during a callback must not skip the next one.
            ctrl.registerAudioStateListener(new IAudioStateListener() {
                @Override
                public void onAudioStart(int type, int id) {
                    heard.add(name);
                    ctrl.unRegisterAudioStateListener(this); // each leaves at its first sound
                }

                @Override
                public void onAudioComplete(int type, int id) {
                }

                @Override
                public void onPlayAudio(String url) {
                }
            });
        }
        ctrl.playSysAudio(SysAudioConstant.SYS_NETWORK_TIMEOUT);
        idleFor(0);
        assertEquals(Arrays.asList("a", "b"), heard);
    }

    @Test
    public void mediaPlayerReleasesTheLastPlayerOnPlayAndOnRelease() {
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // The create listener keeps each new player's shadow in creation order, so index 0 is the
        // first player and index 1 the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        VTMediaPlayer player = new VTMediaPlayer();
        player.init(RuntimeEnvironment.getApplication());
        player.playAudio(voice(1, 2, 0));
        await("the first playing", () -> players.size() == 1 && players.get(0).getState() == State.STARTED);
        player.playAudio(voice(2, 2, 0));
        // The second playAudio must end the first player, state END, and play on a newly created
        // one rather than reuse it.
        await("the first released, the second playing", () -> players.size() == 2
                && players.get(0).getState() == State.END && players.get(1).getState() == State.STARTED);
        player.release();
        // release ends the player in use as well, so no player is left open.
        await("the second released", () -> players.get(1).getState() == State.END);
    }
}
