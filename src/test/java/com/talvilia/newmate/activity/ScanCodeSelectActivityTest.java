/*
 * Checks that the scanner screen finishes with RESULT_OK and the text of the first code it reads
 * in the "code" extra. Back finishes it with RESULT_CANCELED.
 */
package com.talvilia.newmate.activity;

import android.app.Activity;
import android.content.Intent;

import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.QrCodeFrame;
import com.talvilia.newmate.R;

import org.junit.Test;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D7: the scanner returns the code it reads (RESULT_OK, extra "code"). */
public class ScanCodeSelectActivityTest extends AppTest {
    /**
     * The frame size, used both to build each frame and to tell the view its dimensions.
     */
    private static final int W = 320;
    private static final int H = 240;

    @Test
    public void returnsTheIsbnItReads() {
        ScanCodeSelectActivity scan = start(ScanCodeSelectActivity.class);
        ZXingView view = scan.findViewById(R.id.qr_view);
        // A frame without a code leaves the screen open.
        view.processFrame(QrCodeFrame.nv21(null, W, H), W, H);
        assertFalse(scan.isFinishing());

        // A 13-digit ISBN frame is read and returned unchanged.
        view.processFrame(QrCodeFrame.nv21("9787500000101", W, H), W, H);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("9787500000101", result.getStringExtra("code"));
    }

    @Test
    public void backReturnsNoCode() {
        ScanCodeSelectActivity scan = start(ScanCodeSelectActivity.class);
        scan.findViewById(R.id.scan_code_back_img).performClick();
        assertTrue(scan.isFinishing());
        // Back sets no result of its own, so the code stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
