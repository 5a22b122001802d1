/*
 * Parsed reply for a book's course page: top-level header fields, a DetailBean with the book's
 * facts and price, and the lesson list. Each lesson row reuses the pen page's lesson class and
 * adds its own status, so both replies share the lesson fields. Every class here exposes getters
 * only.
 */
package com.talvilia.newmate.model;

import com.talvilia.newmate.clickread.selectbook.BtCourseReponse;

import java.util.List;

/**
 * GET /courseListAndDetail: a book's course header, detail and course list ("201": no course).
 */
public class CourserListAndDetailResponse {
    /**
     * The outer status is a string ("201" for no course), unlike each lesson's int status.
     */
    private String status;
    private String title;
    private String smallTitle;
    // header media: a .jpg/.png image or an .mp4 video
    private String image;
    // "1": LearningTargetActivity lessons, "2": LearningTargetActivity3 lessons
    private String showPreView;
    /**
     * Top-level link; DetailBean carries its own youzanLink, and the two are read separately.
     */
    private String youzanLink;
    private DetailBean detail;
    /**
     * Null when the reply lacks the key.
     */
    private List<CourseListBean> courseList;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getSmallTitle() {
        return smallTitle;
    }

    public String getImage() {
        return image;
    }

    public String getShowPreView() {
        return showPreView;
    }

    public String getYouzanLink() {
        return youzanLink;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public static class DetailBean {
        private int id;
        private String name;
        private String author;
        private String publishing_house;
        private String paperback;
        private String audience;
        private String language;
        private String isbn;
        /**
         * Price and myCoin are strings, so compare them only after parsing to numbers; as text,
         * "12" sorts before "9".
         */
        private String price;
        private String myCoin;
        private String youzanLink;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getPublishing_house() {
            return publishing_house;
        }

        public String getPaperback() {
            return paperback;
        }

        public String getAudience() {
            return audience;
        }

        public String getLanguage() {
            return language;
        }

        public String getIsbn() {
            return isbn;
        }

        public String getPrice() {
            return price;
        }

        public String getMyCoin() {
            return myCoin;
        }

        public String getYouzanLink() {
            return youzanLink;
        }
    }

    /** A lesson: the pen page's lesson row (name, have_read_status, rule_url, pages) plus its status here. */
    public static class CourseListBean extends BtCourseReponse.CourseDetailBean.CourseListBean {
        // 1: may be tried, 0: only after buying
        private int status;

        /**
         * An int, so a missing status reads as 0, the "only after buying" case.
         */
        public int getStatus() {
            return status;
        }
    }
}
