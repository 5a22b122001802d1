package com.talvilia.newmate.model;

import java.util.List;

/**
 * GET /coolCoinList: the coin packs on sale.
 */
public class RechargeModel {
    private String status;
    private List<CoinBean> coin;

    public String getStatus() {
        return status;
    }

    public List<CoinBean> getCoin() {
        return coin;
    }

    public static class CoinBean {
        private int coin;
        private String money;
        private int giveaway;
        // drawable id of the row icon, set by the page (not sent by the server)
        private transient int img;

        public int getCoin() {
            return coin;
        }

        public String getMoney() {
            return money;
        }

        public int getGiveaway() {
            return giveaway;
        }

        public int getImg() {
            return img;
        }

        public void setImg(int img) {
            this.img = img;
        }
    }
}
