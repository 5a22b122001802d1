/* Replacement for the libyuv-based YuvUtil native library (not served): scales, rotates and mirrors NV21 frames in Java. */
package com.wxb.utils;

public class YuvUtil {

    /**
     * Scales the NV21 frame src (width x height) to dst_width x dst_height, then rotates it
     * clockwise by degree (0, 90, 180, 270; 90 and 270 swap the output's width and height) and
     * mirrors it left-right when isMirror is set. The result is NV21 in dst.
     *
     * @param mode 0 takes the nearest pixel (fastest); 1 to 3 interpolate bilinearly
     */
    public static void compressYUV(byte[] src, int width, int height, byte[] dst, int dst_width, int dst_height,
                                   int mode, int degree, boolean isMirror) {
        degree = ((degree % 360) + 360) % 360;
        boolean transform = degree != 0 || isMirror;
        byte[] scaled = transform ? new byte[dst_width * dst_height * 3 / 2] : dst;
        int srcUv = width * height;
        int dstUv = dst_width * dst_height;
        scalePlane(src, 0, width, height, width, 1, scaled, 0, dst_width, dst_height, dst_width, mode);
        // V and U are interleaved at half resolution; each is scaled as its own plane.
        for (int c = 0; c < 2; c++) {
            scalePlane(src, srcUv + c, width / 2, height / 2, width, 2,
                    scaled, dstUv + c, dst_width / 2, dst_height / 2, dst_width, mode);
        }
        if (transform) {
            boolean swap = degree == 90 || degree == 270;
            int outW = swap ? dst_height : dst_width;
            transformPlane(scaled, 0, dst_width, dst_height, 1, dst, 0, outW, degree, isMirror);
            transformPlane(scaled, dstUv, dst_width / 2, dst_height / 2, 2, dst, dstUv, outW / 2, degree, isMirror);
        }
    }

    private static void scalePlane(byte[] s, int so, int sw, int sh, int sStride, int step,
                                   byte[] d, int dOff, int dw, int dh, int dStride, int mode) {
        if (sw <= 0 || sh <= 0) return;
        for (int y = 0; y < dh; y++) {
            float fy = Math.max(0f, (y + 0.5f) * sh / dh - 0.5f);
            int y0 = Math.min((int) fy, sh - 1);
            int y1 = Math.min(y0 + 1, sh - 1);
            float ay = fy - y0;
            int nearY = Math.min(y * sh / dh, sh - 1);
            for (int x = 0; x < dw; x++) {
                int v;
                if (mode == 0) {
                    int nearX = Math.min(x * sw / dw, sw - 1);
                    v = s[so + nearY * sStride + nearX * step] & 0xff;
                } else {
                    float fx = Math.max(0f, (x + 0.5f) * sw / dw - 0.5f);
                    int x0 = Math.min((int) fx, sw - 1);
                    int x1 = Math.min(x0 + 1, sw - 1);
                    float ax = fx - x0;
                    float top = (s[so + y0 * sStride + x0 * step] & 0xff) * (1 - ax) + (s[so + y0 * sStride + x1 * step] & 0xff) * ax;
                    float bottom = (s[so + y1 * sStride + x0 * step] & 0xff) * (1 - ax) + (s[so + y1 * sStride + x1 * step] & 0xff) * ax;
                    v = Math.round(top * (1 - ay) + bottom * ay);
                }
                d[dOff + y * dStride + x * step] = (byte) v;
            }
        }
    }

    /**
     * Copies a w x h plane (pixels of step bytes) rotated clockwise by degree and then mirrored,
     * into a destination whose rows are outW pixels wide.
     */
    private static void transformPlane(byte[] s, int so, int w, int h, int step, byte[] d, int dOff, int outW,
                                       int degree, boolean mirror) {
        boolean swap = degree == 90 || degree == 270;
        int outH = swap ? w : h;
        for (int oy = 0; oy < outH; oy++) {
            for (int x = 0; x < outW; x++) {
                int ox = mirror ? outW - 1 - x : x;
                int ix, iy;
                if (degree == 90) {
                    ix = oy;
                    iy = h - 1 - ox;
                } else if (degree == 180) {
                    ix = w - 1 - ox;
                    iy = h - 1 - oy;
                } else if (degree == 270) {
                    ix = w - 1 - oy;
                    iy = ox;
                } else {
                    ix = ox;
                    iy = oy;
                }
                int si = so + (iy * w + ix) * step;
                int di = dOff + (oy * outW + x) * step;
                for (int k = 0; k < step; k++) {
                    d[di + k] = s[si + k];
                }
            }
        }
    }
}
