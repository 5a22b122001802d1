package com.dravaren.vtbrsdk.listener;

import com.dravaren.basesdk.service.loc.impl.alg.Point2f;

/**
 * 手指点读回调。返回 true 表示业务方拦截，SDK不播放点读音频
 */
public interface IFingerDetectListener {
    /**
     * @param frameIds  命中的点读区域编号，没有点读数据时为 null
     * @param extraData 命中区域的扩展数据，与 frameIds 一一对应
     */
    boolean onFingerDetectSuccess(Point2f[] originPoints, Point2f[] relativePoints, int[] frameIds, String[] extraData);

    void onFingerDetectFail(int errCode, String info);
}
