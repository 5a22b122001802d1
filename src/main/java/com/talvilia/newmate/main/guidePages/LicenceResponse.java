package com.talvilia.newmate.main.guidePages;

/**
 * GET /protectstarLicense: the activation QR code id bound to a machine id. Parsed with fastjson.
 */
public class LicenceResponse {
    private String status;
    private String qrcode_id;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQrcode_id() {
        return qrcode_id;
    }

    public void setQrcode_id(String qrcode_id) {
        this.qrcode_id = qrcode_id;
    }
}
