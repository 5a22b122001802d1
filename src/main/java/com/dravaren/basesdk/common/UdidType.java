package com.dravaren.basesdk.common;

/**
 * 设备唯一标识(udid)的来源
 */
public enum UdidType {
    /** SDK自己生成的随机id，保存在SDK的SharedPreferences中 */
    DRAVAREN_ID
}
