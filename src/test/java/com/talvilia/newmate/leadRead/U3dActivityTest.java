/*
 * Drives U3dActivity: its home page, and the ToRightFragment recognition page shown in its
 * ViewPager. Tests launch the screen and move between pages by clicking. The recognition page's
 * camera is reached through its mCameraCtrl field, and show() feeds that camera QR frames until
 * the expected text or sound appears. They check the book details shown, switching the reading
 * library through a dialog, and the sound played when the recognition server cannot be reached.
 */
package com.talvilia.newmate.leadRead;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvilia.newmate.R;
import com.talvilia.newmate.constant.SysAudioConstant;
import com.talvilia.newmate.custom.FAQDialog;
import com.talvilia.newmate.main.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 U3dActivity with its HomeFragment, and C2 its recognition page ToRightFragment. */
public class U3dActivityTest extends ReadingTest {

    @Test
    public void homePageLeadsToRecognitionAndReportAndBackGoesHome() {
        U3dActivity lead = launch(U3dActivity.class);
        ViewPager pager = lead.findViewById(R.id.vp);
        lead.findViewById(R.id.lead_start_read).performClick();
        // Page 1 of the pager is the recognition page; page 0 is home.
        assertEquals(1, pager.getCurrentItem());
        lead.findViewById(R.id.to_left_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the page's delayed camera open
        // After moving back home, the recognition page's camera control holds no camera.
        assertNull(camera(ReflectionHelpers.getField(recognitionPage(lead), "mCameraCtrl")));

        lead.findViewById(R.id.lead_read_report).performClick();
        assertEquals(ReadingReportActivity.class.getName(), nextStarted(lead));

        // Back on the lead screen starts HomeActivity and finishes this one.
        lead.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), nextStarted(lead));
        assertTrue(lead.isFinishing());
    }

    @Test
    public void recognitionPageShowsTheBookAndSwitchesItsResources() {
        U3dActivity lead = launch(U3dActivity.class);
        lead.findViewById(R.id.lead_start_read).performClick();
        // Waits until the recognition page has opened its camera, then returns it to feed frames
        // to.
        Camera camera = recognitionCamera(lead);

        TextView name = lead.findViewById(R.id.book_name);
        TextView library = lead.findViewById(R.id.load_text);
        // Frames of book 101, page 2 are fed until the book's name shows.
        show(camera, "book:101:page:2", "the book", () -> name.getText().toString().contains("The Little Seed"));
        assertEquals("作者：Mia Hart", ((TextView) lead.findViewById(R.id.book_author)).getText().toString());
        assertEquals("出版社：Sunny Press", ((TextView) lead.findViewById(R.id.publishing_house)).getText().toString());
        until("the book's library", () -> "标准朗读".equals(library.getText().toString()));

        library.performClick();
        until("the libraries", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("童声朗读", ((TextView) choice.findViewById(R.id.resour_2)).getText().toString());
        choice.findViewById(R.id.view_2).performClick();
        choice.findViewById(R.id.tv_cancel).performClick();
        until("the switched library", () -> "童声朗读".equals(library.getText().toString()));
        // The library switch shows exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        String udid = com.dravaren.basesdk.VTBaseSDKManager.getInstance().getDeviceID();
        // The server keeps the choice under "<udid>:<book id>", here "2" for the second library.
        assertEquals("2", server().state().getAsJsonObject("repoChoices").get(udid + ":101").getAsString());

        // Closed again without a tap: the first row, drawn as chosen, is the one sent.
        library.performClick();
        // The check against choice waits for a new dialog, not the first one still recorded as
        // latest.
        until("the libraries again", () -> ShadowDialog.getLatestDialog() != choice && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        until("the first library", () -> "标准朗读".equals(library.getText().toString()));

        lead.findViewById(R.id.can_not_identify).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FAQDialog);
    }

    @Test
    public void unreachableRecognitionPlaysTheConnectionSound() {
        U3dActivity lead = launch(U3dActivity.class);
        lead.findViewById(R.id.lead_start_read).performClick();
        Camera camera = recognitionCamera(lead);
        pointAt("http://127.0.0.1:1");
        show(camera, "book:101:page:2", "the connection sound",
                () -> played.contains("1:" + SysAudioConstant.SYS_HTTPERROR_CONNECTFAILED.getId()));
        // When recognition fails, layout2 is left hidden.
        assertTrue(lead.findViewById(R.id.layout2).getVisibility() != View.VISIBLE);
    }

    /**
     * Returns the last ToRightFragment among the manager's fragments, or null if there is none.
     */
    private static Fragment recognitionPage(U3dActivity lead) {
        Fragment page = null;
        for (Fragment f : lead.getSupportFragmentManager().getFragments()) {
            page = f instanceof ToRightFragment ? f : page;
        }
        return page;
    }

    /** The camera the recognition page opens once it is shown. */
    private static Camera recognitionCamera(U3dActivity lead) {
        // mCameraCtrl is read by reflection; camera() then reads that control's mCamera field.
        Object cameraCtrl = ReflectionHelpers.getField(recognitionPage(lead), "mCameraCtrl");
        until("the camera", () -> camera(cameraCtrl) != null);
        return camera(cameraCtrl);
    }
}
