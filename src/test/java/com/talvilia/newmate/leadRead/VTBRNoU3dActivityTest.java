/*
 * Drives the lead-reading screen end to end through the ReadingTest helpers: launch it, create its
 * preview surface, call onInitSuccess, wait for a camera, then present code strings to that camera
 * with show() and poll with until() for the sounds recorded in played. One method covers the whole
 * reading loop for book 102, one reopens the reader twice, one starts offline, and one works the
 * settings drawer. The surface must exist and onInitSuccess must have run before a camera appears.
 * Only after that can pages be shown.
 */
package com.talvilia.newmate.leadRead;

import android.hardware.Camera;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.talvilia.newmate.R;
import com.talvilia.newmate.activity.FeedBackActivity;
import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.view.VTDrawLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C4: the reading loop without Unity, in act_main's drawer (MainFragment, PreviewFragment, SettingFragment). */
public class VTBRNoU3dActivityTest extends ReadingTest {

    @Test
    public void readsABookAfterTheLicenceIsGranted() {
        VTBRNoU3dActivity reader = launch(VTBRNoU3dActivity.class);
        surfaceCreated(reader.findViewById(R.id.sv_preview));
        reader.onInitSuccess(); // what follows a granted licence
        // until() polls the condition until it holds, labelled with what is awaited; show() below
        // needs the opened Camera, so nothing can be shown before this returns.
        until("the camera", () -> camera(reader.getCameraCtrl()) != null);
        Camera camera = camera(reader.getCameraCtrl());
        ProgressBar progress = reader.findViewById(R.id.pb_download_progress);
        View reading = reader.findViewById(R.id.ll_read_state);

        // A new book: its card, its resources downloaded and unzipped with the progress shown, then the
        // page they were asked for is read, with no page turned.
        show(camera, "book:102:page:2", "the page read after the download", () -> played.contains("2:2"));
        assertEquals("书名：Colours Everywhere", ((TextView) reader.findViewById(R.id.tv_bookName)).getText().toString());
        assertEquals("作者：Leo Brandt", ((TextView) reader.findViewById(R.id.tv_author)).getText().toString());
        // The bar left at 100 and book.json present under files/books/102 show the download and
        // unzip finished before the page was read.
        assertEquals(100, progress.getProgress());
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/102/book.json");
        assertTrue(book.isFile());
        until("the play controls", () -> reading.getVisibility() == View.VISIBLE);

        // Another page reads its audio.
        show(camera, "book:102:page:1", "the page audio", () -> played.contains("2:1"));

        // The label shows the action the button will do next: after a tap pauses, it reads 播放
        // (play) and the voice stops; a second tap resumes and it reads 暂停 (pause).
        TextView playCtrl = reader.findViewById(R.id.tv_play_ctrl);
        reader.findViewById(R.id.iv_play_ctrl).performClick();
        until("the pause", () -> "播放".equals(playCtrl.getText().toString()));
        assertFalse(VTAudioCtrl.getInstance().isVoicePlaying());
        reader.findViewById(R.id.iv_play_ctrl).performClick();
        until("the resume", () -> "暂停".equals(playCtrl.getText().toString()));

        // The replay is checked by count rather than contains, because "2:1" is already in played
        // from the first reading; e.g. a count of 1 before the tap must become 2.
        until("the page's end", () -> !VTAudioCtrl.getInstance().isVoicePlaying());
        int pageAudios = count("2:1");
        reader.findViewById(R.id.iv_replay).performClick();
        until("the page read again", () -> count("2:1") > pageAudios);
    }

    @Test
    public void reopenedReaderShowsTheSameBookAgain() {
        // Two launches in a row: the second visit must show the same book title as the first, and
        // closeScreens() between them ends the first reader so only one is open.
        for (int visit = 0; visit < 2; visit++) {
            VTBRNoU3dActivity reader = launch(VTBRNoU3dActivity.class);
            surfaceCreated(reader.findViewById(R.id.sv_preview));
            reader.onInitSuccess(); // what follows a granted licence
            until("the camera", () -> camera(reader.getCameraCtrl()) != null);
            TextView name = reader.findViewById(R.id.tv_bookName);
            show(camera(reader.getCameraCtrl()), "book:101:page:2", "the book", () -> name.getText().toString().contains("The Little Seed"));
            closeScreens();
        }
    }

    @Test
    public void offlineAtStartTellsSoAndAsksForNoLicence() {
        online(false);
        // The server's licenceRequests array length is taken before launch, so an unchanged length
        // afterwards proves the offline start sent no licence request.
        int asked = server().state().getAsJsonArray("licenceRequests").size();
        VTBRNoU3dActivity reader = launch(VTBRNoU3dActivity.class);
        until("the offline prompt", () -> played.contains("1:" + SysAudioConstant.SYS_STARTUP_NETWORK_OFF.getId()));
        assertEquals(asked, server().state().getAsJsonArray("licenceRequests").size());
        // No camera is opened while offline, since the licence step that leads to the camera never
        // runs.
        assertNull(camera(reader.getCameraCtrl()));
    }

    @Test
    public void settingsDrawerSwitchesEyeModeAndOpensCopyrightAndFeedback() {
        VTBRNoU3dActivity reader = launch(VTBRNoU3dActivity.class);
        VTDrawLayout drawer = reader.findViewById(R.id.vt_drawer_layout);
        reader.openSettingMenu(); // what MainFragment's settings icon calls
        // The drawer's open state is only reached as its scroller advances, so each poll steps it
        // with computeScroll before asking isDrawerOpen.
        until("the open drawer", () -> {
            drawer.computeScroll(); // as each drawn frame does (Robolectric draws none)
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        View eye = reader.findViewById(R.id.switch_eye);
        // Each tap on the eye switch flips the stored eye mode and fades the mask's background
        // alpha, to 204 when on and back to 0 when off.
        eye.performClick();
        assertTrue(prefs().isOpenEyeMode());
        View mask = reader.findViewById(R.id.translate);
        until("the darker screen", () -> mask.getBackground().getAlpha() == 204);
        eye.performClick();
        assertFalse(prefs().isOpenEyeMode());
        until("the lighter screen", () -> mask.getBackground().getAlpha() == 0);

        reader.findViewById(R.id.ll_copyright).performClick();
        reader.findViewById(R.id.ll_copyright).performClick(); // a second quick tap
        until("the copyright notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_copyright_app)).getText().length() > 0);

        reader.findViewById(R.id.ll_feedback).performClick();
        until("the feedback screen", () -> FeedBackActivity.class.getName().equals(nextStarted(reader)));
    }

    /**
     * Holds the lock on played while streaming it, so the count does not run while other code that
     * locks the same list adds to it.
     */
    private int count(String sound) {
        synchronized (played) {
            return (int) played.stream().filter(sound::equals).count();
        }
    }
}
