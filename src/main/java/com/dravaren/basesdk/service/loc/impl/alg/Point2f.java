/*
 * Mutable pair of float coordinates with public fields; toString prints them as, for example,
 * (1.5, 2.0).
 */
package com.dravaren.basesdk.service.loc.impl.alg;

/**
 * 二维浮点坐标
 */
public class Point2f {
    public float x;
    public float y;

    public Point2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
