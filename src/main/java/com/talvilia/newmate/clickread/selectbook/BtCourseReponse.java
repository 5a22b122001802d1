/*
 * Holds the parsed reply of the course request: a status string plus one course detail, which
 * carries the book's names, cover image, a lesson-page choice and the ordered lesson list. Each
 * class is a plain bean whose setter names match the reply's keys, so fastjson fills it through
 * the setters, and renaming a getter/setter pair unbinds that key. CourserListAndDetailResponse
 * extends the innermost lesson row, so fields added or renamed there also change that reply's
 * rows.
 */
package com.talvilia.newmate.clickread.selectbook;

import java.util.List;

/**
 * GET /btCourse: the course of a book and its lessons ("201" when the book has none). Parsed with fastjson.
 */
public class BtCourseReponse {
    private String status;
    /**
     * Null when the reply has no courseDetail key, so read status before dereferencing it.
     */
    private CourseDetailBean courseDetail;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public CourseDetailBean getCourseDetail() {
        return courseDetail;
    }

    public void setCourseDetail(CourseDetailBean courseDetail) {
        this.courseDetail = courseDetail;
    }

    public static class CourseDetailBean {
        // "1": LearningTargetActivity lessons, "2": LearningTargetActivity3 lessons
        private String showPreView;
        private String name;
        private String small_name;
        private String image;
        /**
         * Lessons in the reply's order; null when the key is absent and empty when the array is
         * empty.
         */
        private List<CourseListBean> courseList;

        public String getShowPreView() {
            return showPreView;
        }

        public void setShowPreView(String showPreView) {
            this.showPreView = showPreView;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSmall_name() {
            return small_name;
        }

        public void setSmall_name(String small_name) {
            this.small_name = small_name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListBean> courseList) {
            this.courseList = courseList;
        }

        public static class CourseListBean {
            private String name;
            /**
             * Kept as an int, so a missing key reads as 0, the same as an explicit 0.
             */
            private int have_read_status;
            private String rule_url;
            /**
             * Page count of the lesson; also 0 when the key is absent.
             */
            private int pages;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getHave_read_status() {
                return have_read_status;
            }

            public void setHave_read_status(int have_read_status) {
                this.have_read_status = have_read_status;
            }

            public String getRule_url() {
                return rule_url;
            }

            public void setRule_url(String rule_url) {
                this.rule_url = rule_url;
            }

            public int getPages() {
                return pages;
            }

            public void setPages(int pages) {
                this.pages = pages;
            }
        }
    }
}
