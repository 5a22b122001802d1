/*
 * Parsed reply holding two lists, purchases (image, name, time) and recharges (coin, time),
 * exposed through getters only.
 */
package com.talvilia.newmate.model;

import java.util.List;

/**
 * GET /coinTransactionDetails: the user's course purchases and coin recharges.
 */
public class ConsumerDetail {
    /**
     * Null when the reply lacks the key, so check it before iterating.
     */
    private List<ConsumptionDetailBean> consumption_detail;
    private List<RechargeDetailBean> recharge_detail;

    public List<ConsumptionDetailBean> getConsumption_detail() {
        return consumption_detail;
    }

    public List<RechargeDetailBean> getRecharge_detail() {
        return recharge_detail;
    }

    public static class ConsumptionDetailBean {
        private String image;
        private String name;
        private String time;

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }
    }

    public static class RechargeDetailBean {
        /**
         * The coin amount is text, so parse it before any arithmetic.
         */
        private String coin;
        private String time;

        public String getCoin() {
            return coin;
        }

        public String getTime() {
            return time;
        }
    }
}
