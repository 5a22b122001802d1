/*
 * Parsed user info response: a status, two page address strings and one InfoBean with the account
 * and baby fields. Only getters exist, and every value, numbers such as coin and babyAge included,
 * is held as a String, so callers parse what they need.
 */
package com.talvilia.newmate.model;

/**
 * GET /userInfo: the user's account and baby profile, and the help and about pages.
 */
public class UserInfoModel {
    private String status;
    private String help_web_page;
    private String aboutus_web_page;
    /**
     * Null when the response has no info object, and each getter on it then cannot be reached.
     */
    private InfoBean info;

    public String getStatus() {
        return status;
    }

    public String getHelp_web_page() {
        return help_web_page;
    }

    public String getAboutus_web_page() {
        return aboutus_web_page;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String wechat;
        private String phone;
        private String avatar;
        private String babyName;
        private String babySex;
        private String babyBirth;
        private String babyAge;
        /**
         * Text, not a number, so a caller that parses it must handle null and non-numeric values.
         */
        private String coin;

        public String getWechat() {
            return wechat;
        }

        public String getPhone() {
            return phone;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBabyName() {
            return babyName;
        }

        public String getBabySex() {
            return babySex;
        }

        public String getBabyBirth() {
            return babyBirth;
        }

        public String getBabyAge() {
            return babyAge;
        }

        public String getCoin() {
            return coin;
        }
    }
}
