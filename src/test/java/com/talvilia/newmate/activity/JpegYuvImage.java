package com.talvilia.newmate.activity;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The platform's JPEG encoder of camera frames, which Robolectric lacks (YuvImage's native
 * compressToJpeg writes nothing there): the frame's luminance as a grey JPEG.
 */
@Implements(YuvImage.class)
public class JpegYuvImage {
    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        BufferedImage grey = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
        byte[] yuv = image.getYuvData();
        for (int y = 0; y < rect.height(); y++) {
            for (int x = 0; x < rect.width(); x++) {
                int luma = yuv[(rect.top + y) * image.getWidth() + rect.left + x] & 0xff;
                grey.getRaster().setSample(x, y, 0, luma);
            }
        }
        try {
            return ImageIO.write(grey, "jpeg", stream);
        } catch (IOException e) {
            return false;
        }
    }
}
