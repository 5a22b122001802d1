/*
 * Parsed coin pack order response: a status, the order number and one OrderStringBean holding the
 * payment request fields. Every field is read through getters only, and each value stays as the
 * server sent it, timestamp included as text.
 */
package com.talvilia.newmate.model;

import com.google.gson.annotations.SerializedName;

/**
 * POST /coinWechatPay: its status, the order number and the WeChat Pay request fields of a coin
 * pack order.
 */
public class UserPayWxModel {
    private String status;
    private String out_trade_no;
    private OrderStringBean orderString;

    public String getStatus() {
        return status;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public OrderStringBean getOrderString() {
        return orderString;
    }

    public static class OrderStringBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * "package" is a Java keyword and cannot name a field, so Gson's annotation maps that JSON
         * key onto packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
