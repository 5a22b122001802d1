package com.dravaren.basesdk.api;

import com.dravaren.basesdk.service.loc.impl.alg.Point2f;

/**
 * 手指检测回调
 */
public interface FingerDetectCallback {
    /**
     * @param originPoints   指尖在帧中的坐标
     * @param relativePoints 指尖在书页中的坐标
     */
    void onFingerDetectSuccess(Point2f[] originPoints, Point2f[] relativePoints);

    void onFingerDetectFail(int errCode, String info);
}
