/*
 * Parsed reply for one page of recommended books: a list of BookBean rows. Each row is a plain
 * bean with a getter and setter per key, which fastjson fills by setter name.
 */
package com.talvilia.newmate.model;

import java.util.List;

/**
 * GET /popularBooks?n=page: one page of recommended books. Parsed with fastjson.
 */
public class CoursesListResponse {
    /**
     * Null when the reply lacks the book key and empty when the page holds no books, so check for
     * both.
     */
    private List<BookBean> book;

    public List<BookBean> getBook() {
        return book;
    }

    public void setBook(List<BookBean> book) {
        this.book = book;
    }

    public static class BookBean {
        private String name;
        private String time;
        /**
         * The view count and price arrive as text; parse them before any sums or comparisons.
         */
        private String viewed_num;
        private String introduction;
        private String price;
        private String image;
        /**
         * setJump_link_youzan binds the snake_case key, so renaming it breaks the binding.
         */
        private String jump_link_youzan;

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

        public String getViewed_num() {
            return viewed_num;
        }

        public void setViewed_num(String viewed_num) {
            this.viewed_num = viewed_num;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getJump_link_youzan() {
            return jump_link_youzan;
        }

        public void setJump_link_youzan(String jump_link_youzan) {
            this.jump_link_youzan = jump_link_youzan;
        }
    }
}
