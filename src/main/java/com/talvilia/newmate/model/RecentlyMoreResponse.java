/*
 * Holds the recently learned books as a list of RecordBean rows, each carrying a book id, name,
 * time, read count, introduction and image string. Every field has a getter and a setter, so the
 * parser fills values by property name, and those names match the JSON keys underscores included.
 */
package com.talvilia.newmate.model;

import java.util.List;

/**
 * GET /learningRecord: the books the user learned lately. Parsed with fastjson.
 */
public class RecentlyMoreResponse {
    /**
     * Nothing initializes this list, so it stays null when the response has no record key.
     */
    private List<RecordBean> record;

    public List<RecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    public static class RecordBean {
        /**
         * Held as int, so a missing id leaves 0 rather than null.
         */
        private int book_id;
        private String name;
        private String time;
        /**
         * Kept as text; a caller that needs a number must parse it and handle null.
         */
        private String read_times_num;
        private String introduction;
        private String image;

        public int getBook_id() {
            return book_id;
        }

        public void setBook_id(int book_id) {
            this.book_id = book_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRead_times_num() {
            return read_times_num;
        }

        public void setRead_times_num(String read_times_num) {
            this.read_times_num = read_times_num;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
