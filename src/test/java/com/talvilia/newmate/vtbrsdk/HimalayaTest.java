/*
 * Checks two routes to VTAudioCtrl's getHimalayaAudio. A direct call with an id pair makes the
 * callback record either the track's URL or "fail" and the code. A recognised page whose data
 * names a track must open that track's URL on the player. answers keeps the callback results in
 * the order they arrive.
 */
package com.talvilia.newmate.vtbrsdk;

import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.dravaren.vtbrsdk.audio.himalaya.HimalayaAudioCallback;
import com.dravaren.vtbrsdk.audio.himalaya.HimalayaAudioEntity;
import com.dravaren.vtbrsdk.recognize.VTRecognizeMgr;
import com.talvilia.newmate.QrCodeFrame;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** C11: Himalaya audio through HimalayaService (Retrofit, RxJava2) from the server stand-in. */
public class HimalayaTest extends SdkTest {
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final HimalayaAudioCallback callback = new HimalayaAudioCallback() {
        @Override
        public void onGetAudioSuccess(HimalayaAudioEntity entity) {
            answers.add(entity.getUrl());
        }

        @Override
        public void onGetAudioFail(int code, String msg) {
            answers.add("fail " + code);
        }
    };

    @Test
    public void trackUrlComesBackOrTheFailure() {
        VTAudioCtrl.getInstance().getHimalayaAudio("20001", "2", callback);
        // The second call is made only after the first answer is in, so answers holds the success
        // first and the failure second.
        await("track", () -> answers.size() == 1);
        VTAudioCtrl.getInstance().getHimalayaAudio("20001", "9", callback); // no such track
        await("failure", () -> answers.size() == 2);
        assertEquals(Arrays.asList(base() + "/media/himalaya/20001/2.mp3", "fail 40401"), answers);
    }

    @Test
    public void pageNamingAHimalayaTrackPlaysIt() {
        VTRecognizeMgr mgr = new VTRecognizeMgr(RuntimeEnvironment.getApplication());
        mgr.startRecognize();
        mgr.onPreview(QrCodeFrame.nv21("book:103:page:3", 640, 480)); // the page's extra in data.json names the track
        await("page audio", () -> audio.contains("start 2 3"));
        // last(opened) is the newest data source given to the player; it must be track 1 of 20001,
        // the track the page names, and not the track asked for above.
        assertEquals(DataSource.toDataSource(base() + "/media/himalaya/20001/1.mp3"), last(opened));
        mgr.stopRecognize();
    }
}
