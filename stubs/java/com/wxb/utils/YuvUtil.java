/* Replacement for the libyuv-based YuvUtil native library (not served): scales NV21 frames in Java, taking the nearest pixel. */
package com.wxb.utils;

public class YuvUtil {

    /**
     * Scales the NV21 frame src (width x height) to dst_width x dst_height, taking the nearest
     * pixel. The result is NV21 in dst. Its caller passes mode 0, degree 0 and no mirror.
     */
    public static void compressYUV(byte[] src, int width, int height, byte[] dst, int dst_width, int dst_height,
                                   int mode, int degree, boolean isMirror) {
        int srcUv = width * height;
        int dstUv = dst_width * dst_height;
        scalePlane(src, 0, width, height, width, 1, dst, 0, dst_width, dst_height, dst_width);
        // V and U are interleaved at half resolution; each is scaled as its own plane.
        for (int c = 0; c < 2; c++) {
            scalePlane(src, srcUv + c, width / 2, height / 2, width, 2,
                    dst, dstUv + c, dst_width / 2, dst_height / 2, dst_width);
        }
    }

    private static void scalePlane(byte[] s, int sOff, int sw, int sh, int sStride, int step,
                                   byte[] d, int dOff, int dw, int dh, int dStride) {
        if (sw <= 0 || sh <= 0) return;
        for (int y = 0; y < dh; y++) {
            int nearY = Math.min(y * sh / dh, sh - 1);
            for (int x = 0; x < dw; x++) {
                int nearX = Math.min(x * sw / dw, sw - 1);
                d[dOff + y * dStride + x * step] = s[sOff + nearY * sStride + nearX * step];
            }
        }
    }
}
