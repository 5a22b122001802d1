/*
 * Sits between the activity and ExperienceModel: it forwards requests to the model and turns the
 * JSON replies into view calls. Every callback first checks viewIsLive. The view sets this flag
 * with viewIsLive() after creating the presenter and clears it with viewIsDestroy(), and replies
 * that arrive outside that window are dropped. Book replies are parsed with Gson; status "201"
 * means the book has no course, and any other status fills the details, the catalogue and the top
 * media from the same response. Purchase replies are matched on their status string.
 */
package com.talvilia.newmate.clickread.nobuylist;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talvilia.newmate.model.BuyCourseResponse;
import com.talvilia.newmate.model.CourserListAndDetailResponse;

public class ExperiencePresenter implements IExperiencePresenter{

    private boolean viewIsLive = false;
    private IExperienceModel iExperienceModel;
    private IExperienceView iExperienceView;
    private IExperienceModel.BookAndCourseCallBack bookAndCourseCallBack;
    private IExperienceModel.BuyCourseCallBack buyCourseCallBack;

    public ExperiencePresenter(IExperienceView iExperienceView){
        this.iExperienceView = iExperienceView;
        iExperienceModel = new ExperienceModel();

        bookAndCourseCallBack = new IExperienceModel.BookAndCourseCallBack() {
            @Override
            public void getSuccess(String body, int statusCode) {
                if (viewIsLive){
                    iExperienceView.hideNetProgress();
                    // A null body only hides the progress indicator, and the view gets no further
                    // call.
                    if (body != null){
                        CourserListAndDetailResponse response;
                        try {
                            response = new Gson().fromJson(body, CourserListAndDetailResponse.class);
                        } catch (JsonSyntaxException e) {
                            // A body that is not the expected JSON fails like a failed request.
                            iExperienceView.getBookInfoFail();
                            iExperienceView.getCourseListFail();
                            return;
                        }
                        if (response !=null ){
                            // With "201", showBookInfo is not called, so the view keeps empty
                            // details and course_id stays 0.
                            if (response.getStatus().equals("201")){
                                iExperienceView.bookNoHasCourse();
                            }else {
                                iExperienceView.showBookInfo(response);
                                iExperienceView.showCourseList(response);
                                // The top-level image URL is also what the view shows as the book
                                // cover.
                                iExperienceView.playAndShowTop(response.getImage());
                            }
                        }
                    }
                }
            }

            @Override
            public void getFail(String result, int statusCode, int failAction) {
                if (viewIsLive){
                    iExperienceView.hideNetProgress();
                    iExperienceView.getBookInfoFail();
                    iExperienceView.getCourseListFail();
                }
            }

            @Override
            public void error(String exception, int failAction) {
                if (viewIsLive){
                    iExperienceView.hideNetProgress();
                    iExperienceView.getBookInfoFail();
                    iExperienceView.getCourseListFail();
                }
            }
        };
        buyCourseCallBack = new IExperienceModel.BuyCourseCallBack() {
            @Override
            public void buySuccess(String body, int statusCode) {
                if (viewIsLive){
                    if (body!=null){
                        BuyCourseResponse response;
                        try {
                            response = new Gson().fromJson(body, BuyCourseResponse.class);
                        } catch (JsonSyntaxException e) {
                            iExperienceView.buyFail();
                            return;
                        }
                        if (response!=null){
                            // Status "200" shows the success dialog, "500" a failure toast, "501"
                            // the not-enough-coins flow and "502" the already-purchased toast. Any
                            // other status gives the user no feedback.
                            switch (response.getStatus()){
                                case "200":
                                    iExperienceView.buySuccess();
                                    break;
                                case "500":
                                    iExperienceView.buyFail();
                                    break;
                                case "501":
                                    iExperienceView.kuCoinNoEnough();
                                    break;
                                case "502":
                                    iExperienceView.alreadyPurchased();
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void buyFail(String result, int statusCode, int failAction) {
                if (viewIsLive){
                    // The numeric status code is matched in the same way as the body status; codes
                    // other than these three are ignored.
                    switch (statusCode){
                        case 500:
                            iExperienceView.buyFail();
                            break;
                        case 501:
                            iExperienceView.kuCoinNoEnough();
                            break;
                        case 502:
                            iExperienceView.alreadyPurchased();
                            break;
                    }
                }
            }

            @Override
            public void error(String exception, int failAction) {
                if (viewIsLive){
                    iExperienceView.buyFail();
                }
            }
        };
    }

    @Override
    public void viewIsLive() {
        viewIsLive = true;
    }

    @Override
    public void viewIsDestroy() {
        viewIsLive = false;
    }

    @Override
    public void getBookAndCourseInfo(int book_id) {
        // The progress call comes before the request, so the view can show it before any reply
        // arrives.
        iExperienceView.showNetProgress();
        iExperienceModel.getBookAndCourseFromNet(book_id, bookAndCourseCallBack);
    }

    @Override
    public void buyCourse(int course_id) {
        // Unlike the book request, the purchase shows no progress indicator.
        iExperienceModel.buyCourseFromNet(course_id,buyCourseCallBack);
    }

}
