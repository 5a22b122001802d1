/*
 * Lets the side menu turn eye-protection mode on or off.
 */
package com.talvilia.newmate.listener;

/**
 * Description: 侧滑菜单监听.
 */
public interface LeftMenuListener {
    void openProtectEyeMode();

    void closeProtectEyeMode();
}
