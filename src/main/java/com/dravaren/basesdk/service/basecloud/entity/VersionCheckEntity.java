/*
 * Read-only result of a version check: whether a newer version exists and where to download it.
 */
package com.dravaren.basesdk.service.basecloud.entity;

/**
 * 应用版本检查结果
 */
public class VersionCheckEntity {
    private boolean hasNewVersion;
    private String downloadUrl;

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
