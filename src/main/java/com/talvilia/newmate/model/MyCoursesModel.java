/*
 * Parsed reply listing the user's bought courses: a status string and DataBean rows with id, name,
 * image, introduction and purchase time, read through getters only.
 */
package com.talvilia.newmate.model;

import java.util.List;

/**
 * GET /myCourseList: the courses the user bought.
 */
public class MyCoursesModel {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int, so a missing id reads as 0.
         */
        private int id;
        private String name;
        private String image;
        private String introduction;
        /**
         * Kept as the reply's text, unparsed.
         */
        private String purchase_time;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getPurchase_time() {
            return purchase_time;
        }
    }
}
