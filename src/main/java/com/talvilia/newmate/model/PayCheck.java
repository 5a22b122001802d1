package com.talvilia.newmate.model;

/**
 * PATCH /coinWechatCheck: the order's result ("200" paid, "500" not paid) and the coin balance.
 */
public class PayCheck {
    private String status;
    private String my_coin;

    public String getStatus() {
        return status;
    }

    public String getMy_coin() {
        return my_coin;
    }
}
