package com.talvilia.newmate.model;

/**
 * POST /course: "200" bought, "500" failed, "501" not enough coins, "502" already bought.
 */
public class BuyCourseResponse {
    private String status;

    public String getStatus() {
        return status;
    }
}
