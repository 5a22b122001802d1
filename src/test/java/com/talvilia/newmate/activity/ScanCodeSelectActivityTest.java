package com.talvilia.newmate.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D7: the scanner returns the code it reads (RESULT_OK, extra "code"). */
public class ScanCodeSelectActivityTest extends AppTest {
    private static final int W = 320;
    private static final int H = 240;

    /** An NV21 preview frame: white, with a QR code of text in the middle (or none). */
    private static byte[] frame(String text) throws WriterException {
        byte[] nv21 = new byte[W * H * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, H - 40, H - 40);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        nv21[(y + 20) * W + x + (W - H) / 2 + 20] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void returnsTheIsbnItReads() throws WriterException {
        ScanCodeSelectActivity scan = start(ScanCodeSelectActivity.class);
        ZXingView view = scan.findViewById(R.id.qr_view);
        view.processFrame(frame(null), W, H);
        assertFalse(scan.isFinishing());

        view.processFrame(frame("9787500000101"), W, H);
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
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
