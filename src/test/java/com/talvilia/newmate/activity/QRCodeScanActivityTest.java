/*
 * Checks the activation scanner, which reads codes straight from frames fed into its ZXing view
 * and sends them to the test server's licence service. Each refusal plays a new sound, held in a
 * static MediaPlayer, and shows a dialog chosen by the code. The tests count the server's
 * "licenceRequests" to tell whether a request was made at all. Further tests cover an unreachable
 * service, no network, leaving the screen before the answer arrives, and the two navigation
 * buttons.
 */
package com.talvilia.newmate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.QrCodeFrame;
import com.talvilia.newmate.R;
import com.talvilia.newmate.clickread.selectbook.BluetoothActivity;
import com.talvilia.newmate.main.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B6: activation by a scanned code; the licence service refuses every code. */
public class QRCodeScanActivityTest extends AppTest {

    /**
     * Feeds a 300 by 300 NV21 frame straight to the scanner view, bypassing the camera.
     */
    private static void scan(QRCodeScanActivity scan, String code) throws Exception {
        ((ZXingView) scan.findViewById(R.id.zxingview)).processFrame(QrCodeFrame.nv21(code, 300, 300), 300, 300);
    }

    /** The screen's current sound. */
    private static MediaPlayer sound() {
        try {
            // mediaPlayer is a static field, which is why it is read with a null target.
            Field f = QRCodeScanActivity.class.getDeclaredField("mediaPlayer");
            f.setAccessible(true);
            return (MediaPlayer) f.get(null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    private static int licenceRequests() {
        return server().state().getAsJsonArray("licenceRequests").size();
    }

    private static AlertDialog refusal(String code, QRCodeScanActivity scan) throws Exception {
        // The request count and the current sound are taken first, so the wait below detects a new
        // request and the assert after it detects a new player.
        int before = licenceRequests();
        MediaPlayer prompt = sound();
        scan(scan, code);
        await("the refusal of " + code, () -> licenceRequests() > before && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A refusal replaces the MediaPlayer instead of reusing the one that was playing.
        assertNotSame(prompt, sound());
        assertTrue(sound().isPlaying());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void eachRefusalShowsItsDialog() throws Exception {
        QRCodeScanActivity scan = start(QRCodeScanActivity.class);
        // Runs 600 ms of queued main-looper work before the first scan.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // A LIMIT code gives the limit text and shows both the button row and the warning.
        AlertDialog limit = refusal("NMQR-LIMIT-0001", scan);
        assertEquals(scan.getString(R.string.license_limit), ((TextView) limit.findViewById(R.id.licensedescrib)).getText().toString());
        assertEquals(View.VISIBLE, limit.findViewById(R.id.btnll).getVisibility());
        assertEquals(View.VISIBLE, limit.findViewById(R.id.warn).getVisibility());
        // Rescan dismisses the dialog, so the next refusal can show its own.
        limit.findViewById(R.id.rescan).performClick();
        assertFalse(limit.isShowing());

        AlertDialog failed = refusal("NMQR-FAIL-0001", scan);
        // A FAIL code gives a two-line failure text and hides the warning.
        assertEquals("激活失败\n请重新扫描", ((TextView) failed.findViewById(R.id.licensedescrib)).getText().toString());
        assertEquals(View.GONE, failed.findViewById(R.id.warn).getVisibility());
        failed.findViewById(R.id.rescan).performClick();

        // Any other code counts as invalid: the dialog has no buttons and closes by itself within
        // the 4 s idled below.
        AlertDialog invalid = refusal("SOME-OTHER-CODE", scan);
        assertEquals(scan.getString(R.string.license_invalid), ((TextView) invalid.findViewById(R.id.licensedescrib)).getText().toString());
        assertEquals(View.GONE, invalid.findViewById(R.id.btnll).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(invalid.isShowing());
        // No refusal stores the app as authorised.
        assertFalse(prefs().getBoolean("isAppAuth", false));
    }

    @Test
    public void anUnreachableLicenceServiceGivesTheNetworkPromptAndScansOn() throws Exception {
        QRCodeScanActivity scan = start(QRCodeScanActivity.class);
        // Nothing listens on port 1 of localhost, so the licence request cannot connect.
        pointAt("http://127.0.0.1:1");
        MediaPlayer prompt = sound();
        scan(scan, "NMQR-LIMIT-0001");
        // The network prompt shows up only as a change of sound; no dialog is showing.
        await("the network prompt", () -> sound() != prompt);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Scanning starts again after 500 ms: the next frame is read and tried again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Pointing back at the test server lets the same code be refused normally, which proves
        // scanning resumed.
        pointAt(null);
        refusal("NMQR-LIMIT-0001", scan);
    }

    @Test
    public void offlineItPromptsAndAsksNobody() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen plays its disconnection prompt as soon as it starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        QRCodeScanActivity scan = start(QRCodeScanActivity.class);
        assertTrue(sound().isPlaying()); // the disconnection prompt
        int before = licenceRequests();
        scan(scan, "NMQR-LIMIT-0001");
        // The real-time sleep gives a background request time to reach the server, and the count
        // stays the same.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, licenceRequests());
    }

    @Test
    public void aRefusalAfterLeavingTheScreenIsDropped() throws Exception {
        ActivityController<QRCodeScanActivity> c = Robolectric.buildActivity(QRCodeScanActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int before = licenceRequests();
        scan(c.get(), "SOME-OTHER-CODE");
        // The screen is destroyed before the licence answer comes back.
        c.pause().stop().destroy();
        await("the licence request", () -> licenceRequests() > before);
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the refusal arrives
        // The late refusal must not show its dialog on the destroyed screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void buttonsLeadHomeAndToThePen() {
        QRCodeScanActivity scan = start(QRCodeScanActivity.class);
        scan.findViewById(R.id.ib_bluetooth).performClick();
        assertEquals(BluetoothActivity.class.getName(), nextStarted(scan));
        scan.findViewById(R.id.qr_scan_back_img).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(scan));
        // Only the back button, which leads home, is checked for finishing the screen.
        assertTrue(scan.isFinishing());
    }
}
