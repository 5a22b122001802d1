/*
 * Defines the two network calls that ExperienceModel performs. Each reports through its own
 * callback type, which has success, failure and error paths. ExperiencePresenter supplies an
 * implementation of both callback types.
 */
package com.talvilia.newmate.clickread.nobuylist;

public interface IExperienceModel {

    void getBookAndCourseFromNet(int book_id, BookAndCourseCallBack bookAndCourseCallBack);

    void buyCourseFromNet(int course_id, BuyCourseCallBack buyCourseCallBack);

    interface BookAndCourseCallBack {
        void getSuccess(String body, int statusCode);
        void getFail(String result, int statusCode, int failAction);
        void error(String exception, int failAction);
    }

    interface BuyCourseCallBack{
        void buySuccess(String body, int statusCode);
        void buyFail(String result, int statusCode, int failAction);
        void error(String exception, int failAction);
    }

}
