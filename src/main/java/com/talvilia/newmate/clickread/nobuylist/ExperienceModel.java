/*
 * Carries out the two network calls of the purchase screen and passes the SDK's ApiCallback
 * results on to the presenter's callbacks. Both ApiCallbacks are built once in the constructor and
 * read the stored callback field only when a reply arrives, so each reply goes to the callback
 * that was set last for its kind of request. The user id is read from shared preferences once, at
 * construction. Every reply reaches the success callback with code 200, whatever the HTTP status
 * was, and every exception reaches the failure callback with its message.
 */
package com.talvilia.newmate.clickread.nobuylist;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.talvilia.newmate.VTApp;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_other;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.utils.SharedPreferencesUtils;

public class ExperienceModel implements IExperienceModel{

    private ApiCallback onNetResultListener;
    private BookAndCourseCallBack bookAndCourseCallBack;
    private String userId;
    private ApiCallback buyNetResult;
    private BuyCourseCallBack buyCourseCallBack;

    public ExperienceModel() {
        // The id is read only here, so a change in shared preferences after construction is not
        // seen by later requests.
        userId = SharedPreferencesUtils.getString(VTApp.mContext, "user_id", "");
        onNetResultListener = new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                // A failed request reports statusCode 0 and failAction -1.
                if (bookAndCourseCallBack != null)
                    bookAndCourseCallBack.getFail(e.getMessage(), 0, -1);
            }

            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                // The body is decoded to a string before it is handed to the presenter, which
                // parses it as JSON.
                String toString = HttpByteToString.getResultString(apiResponse);
                if (bookAndCourseCallBack != null)
                    bookAndCourseCallBack.getSuccess(toString,200);
            }
        };
        buyNetResult = new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                if (buyCourseCallBack != null){
                    buyCourseCallBack.buyFail(e.getMessage(), 0, 0);
                }
            }

            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                String toString = HttpByteToString.getResultString(apiResponse);
                if (buyCourseCallBack != null){
                    buyCourseCallBack.buySuccess(toString, 200);
                }
            }
        };
    }

    @Override
    public void getBookAndCourseFromNet(int book_id, BookAndCourseCallBack bookAndCourseCallBack) {
        this.bookAndCourseCallBack = bookAndCourseCallBack;
        // The book id is sent as its decimal string.
        HttpApiClient_other.getInstance().courseListAndDetail(userId, book_id+"", onNetResultListener);
    }

    @Override
    public void buyCourseFromNet(int course_id, BuyCourseCallBack buyCourseCallBack) {
        this.buyCourseCallBack = buyCourseCallBack;
        // Storing the callback before sending makes it the one that buyNetResult reports to.
        HttpsApiClient_other.getInstance().course(userId, course_id+"",buyNetResult);
    }

}
