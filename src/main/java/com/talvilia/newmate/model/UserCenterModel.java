/*
 * Parsed response for the user center, made of a status, one UserInfoBean and the task rows
 * grouped per tab. Only getters are declared, so values come from deserialization straight into
 * the fields, and nothing here changes them later.
 */
package com.talvilia.newmate.model;

import java.util.List;

/**
 * GET /userCenter: the user's profile, banner and the five task tabs (lists of task rows).
 */
public class UserCenterModel {
    /**
     * Here status is an int, while the other responses in this package hold it as text.
     */
    private int status;
    private UserInfoBean user_info;
    /**
     * The outer index picks a tab and the inner list holds that tab's rows; either level is null
     * when absent.
     */
    private List<List<TaskListBean>> task_list;

    public int getStatus() {
        return status;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public List<List<TaskListBean>> getTask_list() {
        return task_list;
    }

    public static class UserInfoBean {
        private String avatar;
        private String name;
        private String birthday;
        /**
         * An int, so a missing value reads as 0.
         */
        private int integral;
        // banner image
        private String image;

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getBirthday() {
            return birthday;
        }

        public int getIntegral() {
            return integral;
        }

        public String getImage() {
            return image;
        }
    }

    public static class TaskListBean {
        private String name;
        private String detail;
        private String image;
        private String url;

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
