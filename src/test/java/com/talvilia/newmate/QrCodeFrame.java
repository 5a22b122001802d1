package com.talvilia.newmate;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

/** Camera preview frames for the tests: what a camera sees of a page printed with a QR code. */
public final class QrCodeFrame {
    private QrCodeFrame() {
    }

    /** A white width x height NV21 frame with the QR code of text in its middle, or with nothing for null. */
    public static byte[] nv21(String text, int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 255);
        if (text != null) {
            int size = Math.min(width, height) * 3 / 4;
            BitMatrix qr;
            try {
                qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            } catch (WriterException e) {
                throw new AssertionError(e);
            }
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (qr.get(x, y)) {
                        frame[(y + (height - size) / 2) * width + x + (width - size) / 2] = 0;
                    }
                }
            }
        }
        return frame;
    }
}
