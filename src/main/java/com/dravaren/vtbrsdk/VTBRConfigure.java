/*
 * Holds process-wide static settings. VTBRSDKManager.initialize reads the id type at the moment it
 * is called, so a change only takes effect on the next initialize.
 */
package com.dravaren.vtbrsdk;

import com.dravaren.basesdk.common.UdidType;

/**
 * 点读SDK的配置，在 VTBRSDKManager.initialize 之前设置
 */
public class VTBRConfigure {
    private static UdidType sUdidType = UdidType.DRAVAREN_ID;
    private static boolean sFingerDdEnable = true; // 手指点读开关

    public static void setUdidType(UdidType udidType) {
        sUdidType = udidType;
    }

    public static UdidType getUdidType() {
        return sUdidType;
    }

    public static boolean isFingerDdEnable() {
        return sFingerDdEnable;
    }
}
