/*
 * Screen callbacks a presenter drives: network progress, book and course results or failures,
 * playback of a URL, and purchase outcomes.
 */
package com.talvilia.newmate.clickread.nobuylist;

import com.talvilia.newmate.model.CourserListAndDetailResponse;

public interface IExperienceView {

    void showNetProgress();

    void hideNetProgress();

    void showBookInfo(CourserListAndDetailResponse courserList);

    void getBookInfoFail();

    void showCourseList(CourserListAndDetailResponse courserListAndDetail);

    void getCourseListFail();

    void playAndShowTop(String url);

    void kuCoinNoEnough();

    void buySuccess();

    void buyFail();

    void alreadyPurchased();

    void bookNoHasCourse();
}
