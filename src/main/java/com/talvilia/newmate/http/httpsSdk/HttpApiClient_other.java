/*
 * Exposes a fixed set of HTTPS endpoints on one backend host as Java methods on a single shared
 * client built on the Alibaba Cloud API gateway SDK's HttpApiClient. The shared instance must go
 * through init before any request, because init is where the scheme, host and ServerSetting values
 * are written into the builder params that the base client is set up from. Each endpoint appears
 * as a pair. One method builds an ApiRequest and hands it to sendAsyncRequest with the caller's
 * callback. Its _syncMode twin builds the identical request and returns the ApiResponse from
 * sendSyncRequest. A new ApiRequest is made on every call, so the only state the methods share is
 * the base client that init configured.
 */
package com.talvilia.newmate.http.httpsSdk;

import com.alibaba.cloudapi.sdk.client.HttpApiClient;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.talvilia.newmate.http.ServerSetting;

/**
 * Extending the SDK client lets init adjust the builder params before the base setup runs, and
 * gives every endpoint method direct use of the inherited sendAsyncRequest and sendSyncRequest.
 */
public class HttpApiClient_other extends HttpApiClient {

    /**
     * init writes this host into the builder params, and with the scheme forced to HTTPS every
     * relative path used below is sent to this host over HTTPS.
     */
    public static final String HOST = "api.backend.example";

    /**
     * Created eagerly when the class loads, through the implicit public constructor. The field is
     * package-visible and not final, so getInstance returns whatever object the field holds at the
     * moment of the call.
     */
    static HttpApiClient_other instance = new HttpApiClient_other();

    /**
     * Hands back the shared object as is and does not initialize it, so callers depend on init
     * having been run on it before they send anything.
     */
    public static HttpApiClient_other getInstance() {
        return instance;
    }

    /**
     * The order of steps matters: scheme and host are set first, then ServerSetting.apply gets the
     * params, and only then does super.init consume them. Calling super.init any earlier would set
     * up the client without these values.
     */
    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams){
        httpClientBuilderParams.setScheme(Scheme.HTTPS);
        httpClientBuilderParams.setHost(HOST);
        // Runs after scheme and host are set, so any value it writes to those two fields replaces
        // the ones set just above.
        ServerSetting.apply(httpClientBuilderParams);
        super.init(httpClientBuilderParams);
    }

    /**
     * Sends a GET to /advertisementImage with type in the query string, then returns without
     * waiting; the outcome reaches the caller only through callback.
     */
    public void advertisementImage(String type,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/advertisementImage");
        // The trailing true marks the parameter as required in the SDK request model. The string
        // is passed on as given, and this method does no checks of its own.
        request.addParam("type",type, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    /**
     * Builds exactly the same request as the async form above but returns the ApiResponse from
     * sendSyncRequest, so the caller waits for the reply. The two bodies must be changed together
     * or the two modes will hit the endpoint differently.
     */
    public ApiResponse advertisementImage_syncMode(String type) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/advertisementImage");
        request.addParam("type",type, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * POST_FORM sends BODY-position params in a form-encoded request body, not in the URL. Both
     * ids are required strings.
     */
    public void appleCoinOrder(String userId,String productTypeId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/appleCoinOrder");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("product_type_id",productTypeId, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    /**
     * Synchronous twin of appleCoinOrder; its parameter keys and positions must stay identical to
     * those of the async form.
     */
    public ApiResponse appleCoinOrder_syncMode(String userId,String productTypeId) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/appleCoinOrder");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("product_type_id",productTypeId, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * Posts three required form fields. The key isBuy is camel-case, unlike the snake_case keys
     * next to it, and it must be sent exactly as written. Its value is a String, so the caller
     * chooses the text the server receives.
     */
    public void appleOrder(String orderId,String paymentVoucher,String isBuy,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/appleOrder");
        request.addParam("order_id",orderId, ParamPosition.BODY,true);
        request.addParam("payment_voucher",paymentVoucher, ParamPosition.BODY,true);
        request.addParam("isBuy",isBuy, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    /**
     * Same three-field form as appleOrder, sent synchronously; keep the keys in step with the
     * async form.
     */
    public ApiResponse appleOrder_syncMode(String orderId,String paymentVoucher,String isBuy) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/appleOrder");
        request.addParam("order_id",orderId, ParamPosition.BODY,true);
        request.addParam("payment_voucher",paymentVoucher, ParamPosition.BODY,true);
        request.addParam("isBuy",isBuy, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with book_id and user_id as required query parameters; no request body is sent.
     */
    public void btCourse(String bookId,String userId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/btCourse");
        request.addParam("book_id",bookId, ParamPosition.QUERY,true);
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse btCourse_syncMode(String bookId,String userId) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/btCourse");
        request.addParam("book_id",bookId, ParamPosition.QUERY,true);
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Posts user_id and chapter_id as required form fields to /chapterRecord.
     */
    public void chapterRecord(String userId,String chapterId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/chapterRecord");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("chapter_id",chapterId, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse chapterRecord_syncMode(String userId,String chapterId) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/chapterRecord");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("chapter_id",chapterId, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * This endpoint takes no parameters, so the request is only a method and a path before it is
     * sent.
     */
    public void classificationInfo(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/classificationInfo");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse classificationInfo_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/classificationInfo");

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with user_id as the only required query parameter.
     */
    public void coinTransactionDetails(String userId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/coinTransactionDetails");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse coinTransactionDetails_syncMode(String userId) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/coinTransactionDetails");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * PATCH_FORM uses the PATCH verb but still carries BODY params as a form-encoded body, just
     * like POST_FORM. out_trade_no is sent along with user_id.
     */
    public void coinWechatCheck(String userId,String outTradeNo,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/coinWechatCheck");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("out_trade_no",outTradeNo, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse coinWechatCheck_syncMode(String userId,String outTradeNo) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/coinWechatCheck");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("out_trade_no",outTradeNo, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * coin is taken as a String, so any number must be formatted by the caller before it reaches
     * this method; both fields are required form values.
     */
    public void coinWechatPay(String userId,String coin,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/coinWechatPay");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("coin",coin, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse coinWechatPay_syncMode(String userId,String coin) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/coinWechatPay");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("coin",coin, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * Posts to /collection. delCollection below uses the same path with DELETE, so only the HTTP
     * verb tells adding apart from removing.
     */
    public void collection(String userId,String pointReadingId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/collection");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("point_reading_id",pointReadingId, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse collection_syncMode(String userId,String pointReadingId) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/collection");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("point_reading_id",pointReadingId, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /coolCoinList.
     */
    public void coolCoinList(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/coolCoinList");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse coolCoinList_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/coolCoinList");

        return sendSyncRequest(request);
    }

    /**
     * Posts user_id and course_id as required form fields to /course.
     */
    public void course(String userId,String courseId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/course");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("course_id",courseId, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse course_syncMode(String userId,String courseId) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/course");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("course_id",courseId, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with user_id and book_id as required query parameters.
     */
    public void courseListAndDetail(String userId,String bookId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/courseListAndDetail");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);
        request.addParam("book_id",bookId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse courseListAndDetail_syncMode(String userId,String bookId) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/courseListAndDetail");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);
        request.addParam("book_id",bookId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /courses.
     */
    public void courses(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/courses");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse courses_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/courses");

        return sendSyncRequest(request);
    }

    /**
     * Posts to /followUpRecord, the same path that followUpRecord reads with GET; the verb tells
     * the two apart. All seven values are required form fields, and the keys, voerall included,
     * are sent exactly as spelled here.
     */
    public void createFollowUpRecord(String userId,String pointReadingId,String voice,String voiceId,String voerall,String integrity,String fluency,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/followUpRecord");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("point_reading_id",pointReadingId, ParamPosition.BODY,true);
        request.addParam("voice",voice, ParamPosition.BODY,true);
        request.addParam("voice_id",voiceId, ParamPosition.BODY,true);
        request.addParam("voerall",voerall, ParamPosition.BODY,true);
        request.addParam("integrity",integrity, ParamPosition.BODY,true);
        request.addParam("fluency",fluency, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking form of createFollowUpRecord. Its seven keys must match the async list one for one,
     * because each method builds its own request.
     */
    public ApiResponse createFollowUpRecord_syncMode(String userId,String pointReadingId,String voice,String voiceId,String voerall,String integrity,String fluency) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/followUpRecord");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("point_reading_id",pointReadingId, ParamPosition.BODY,true);
        request.addParam("voice",voice, ParamPosition.BODY,true);
        request.addParam("voice_id",voiceId, ParamPosition.BODY,true);
        request.addParam("voerall",voerall, ParamPosition.BODY,true);
        request.addParam("integrity",integrity, ParamPosition.BODY,true);
        request.addParam("fluency",fluency, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * Posts to /learningRecord, the same path that learningRecord reads with GET; only the verb
     * and where the params go (body here, query there) differ.
     */
    public void createLearningRecord(String userId,String courseId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/learningRecord");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("course_id",courseId, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse createLearningRecord_syncMode(String userId,String courseId) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/learningRecord");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("course_id",courseId, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * PATCH with a form body that holds only user_id.
     */
    public void cumulativeOnline(String userId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/cumulativeOnline");
        request.addParam("user_id",userId, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse cumulativeOnline_syncMode(String userId) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/cumulativeOnline");
        request.addParam("user_id",userId, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * DELETE on /collection. Here user_id and point_reading_id go in the query string, whereas
     * collection sends the same two keys in a form body.
     */
    public void delCollection(String userId,String pointReadingId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.DELETE, "/collection");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);
        request.addParam("point_reading_id",pointReadingId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    /**
     * Synchronous form of delCollection; it must keep the QUERY positions so that it matches the
     * async call.
     */
    public ApiResponse delCollection_syncMode(String userId,String pointReadingId) {
        ApiRequest request = new ApiRequest(HttpMethod.DELETE, "/collection");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);
        request.addParam("point_reading_id",pointReadingId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /followUpBookList.
     */
    public void followUpBookList(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpBookList");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse followUpBookList_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpBookList");

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET to /followUpRecord with user_id in the query string; it shares its path with
     * createFollowUpRecord's POST.
     */
    public void followUpRecord(String userId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpRecord");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse followUpRecord_syncMode(String userId) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpRecord");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /image.
     */
    public void image(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/image");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse image_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/image");

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET to /learningRecord with user_id in the query string; it shares its path with
     * createLearningRecord's POST.
     */
    public void learningRecord(String userId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/learningRecord");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse learningRecord_syncMode(String userId) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/learningRecord");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with user_id as the only required query parameter.
     */
    public void myCollection(String userId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCollection");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse myCollection_syncMode(String userId) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCollection");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with user_id as the only required query parameter.
     */
    public void myCourseList(String userId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCourseList");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse myCourseList_syncMode(String userId) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCourseList");
        request.addParam("user_id",userId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /productInstructions.
     */
    public void productInstructions(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/productInstructions");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse productInstructions_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/productInstructions");

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with machine_id as a required query parameter; it is the only endpoint here
     * keyed by machine_id instead of a user id.
     */
    public void protectstarLicense(String machineId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/protectstarLicense");
        request.addParam("machine_id",machineId, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse protectstarLicense_syncMode(String machineId) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/protectstarLicense");
        request.addParam("machine_id",machineId, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /recruitmentPromoters.
     */
    public void recruitmentPromoters(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/recruitmentPromoters");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse recruitmentPromoters_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/recruitmentPromoters");

        return sendSyncRequest(request);
    }

    /**
     * Uses POST_FORM rather than GET, so user_id and book_id travel in the form body.
     */
    public void shareInfo(String userId,String bookId,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/shareInfo");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("book_id",bookId, ParamPosition.BODY,true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse shareInfo_syncMode(String userId,String bookId) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/shareInfo");
        request.addParam("user_id",userId, ParamPosition.BODY,true);
        request.addParam("book_id",bookId, ParamPosition.BODY,true);
        return sendSyncRequest(request);
    }

    /**
     * Posts phone as the single required form field. The string is sent as given, with no
     * formatting or checks in this method.
     */
    public void shortMessage(String phone,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/shortMessage");
        request.addParam("phone",phone, ParamPosition.BODY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse shortMessage_syncMode(String phone) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/shortMessage");
        request.addParam("phone",phone, ParamPosition.BODY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET to /typeList with type as a required query parameter, the same key that
     * advertisementImage sends.
     */
    public void typeList(String type,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/typeList");
        request.addParam("type",type, ParamPosition.QUERY,true);

        sendAsyncRequest(request, callback);
    }

    public ApiResponse typeList_syncMode(String type) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/typeList");
        request.addParam("type",type, ParamPosition.QUERY,true);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /version.
     */
    public void version(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/version");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse version_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/version");

        return sendSyncRequest(request);
    }

    /**
     * All three values go in the query string. code and session are required, while weChat_user is
     * added with false, which makes it the only optional parameter in this class.
     */
    public void weChatReportHome(String code,String session,String weChatUser,ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/weChatReportHome");
        request.addParam("code",code, ParamPosition.QUERY,true);
        request.addParam("session",session, ParamPosition.QUERY,true);
        // The false flag marks this key as not required in the SDK request model, unlike every
        // other addParam call in this class.
        request.addParam("weChat_user",weChatUser, ParamPosition.QUERY,false);

        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking twin of weChatReportHome; it keeps the same required and optional flags as the
     * async form.
     */
    public ApiResponse weChatReportHome_syncMode(String code,String session,String weChatUser) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/weChatReportHome");
        request.addParam("code",code, ParamPosition.QUERY,true);
        request.addParam("session",session, ParamPosition.QUERY,true);
        request.addParam("weChat_user",weChatUser, ParamPosition.QUERY,false);

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /weChatUrl.
     */
    public void weChatUrl(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/weChatUrl");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse weChatUrl_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/weChatUrl");

        return sendSyncRequest(request);
    }

    /**
     * Sends a GET with no parameters to /yundianduvip.
     */
    public void yundianduvip(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/yundianduvip");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse yundianduvip_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/yundianduvip");

        return sendSyncRequest(request);
    }


}
