/*
 * Presenter contract for loading book courses, buying one, and view lifecycle.
 */
package com.talvilia.newmate.clickread.nobuylist;

public interface IExperiencePresenter {

     void getBookAndCourseInfo(int book_id);

     void buyCourse(int buyCourseId);

     void viewIsLive();
     void viewIsDestroy();
}
