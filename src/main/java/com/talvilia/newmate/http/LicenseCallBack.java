/*
 * Progress hooks for the activation chain: one success call and one failure call for each of its
 * four stages.
 */
package com.talvilia.newmate.http;

public interface LicenseCallBack {
    void getLicenseSuccess();

    void getLicenseFail();

    void initializeSuccess();

    void initializeFail();

    void uploadLicenseSuccess();

    void uploadLicenseFail();

    void uploadOpenIdSuccess();

    void uploadOpenIdFail();
}
