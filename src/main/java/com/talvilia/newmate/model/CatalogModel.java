/*
 * Defines the catalogue data as nested beans: each DataBean is a group with a label string and its
 * rows, and each row holds a title and a course id.
 */
package com.talvilia.newmate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue list of a book's courses: groups labelled by a title, each with its course rows.
 */
public class CatalogModel {

    public static class DataBean {
        private String date;
        /**
         * Starts as an empty list so a group built by hand has no null list; setList can still
         * replace it with null.
         */
        private List<ListBean> list = new ArrayList<>();

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String title;
            private String course_id;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setCourse_id(String course_id) {
                this.course_id = course_id;
            }
        }
    }
}
