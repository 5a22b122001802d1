/*
 * Wraps a fixed set of HTTPS endpoints on one API host as Java methods; each method builds an
 * ApiRequest from its arguments and hands it to the send methods inherited from the Alibaba Cloud
 * API gateway client. Every endpoint comes as a pair: a callback form that calls sendAsyncRequest
 * and returns nothing, and a _syncMode form that calls sendSyncRequest and returns the
 * ApiResponse, with both building the same HTTP method, path and parameters. One shared instance
 * is created when the class loads and is handed out by getInstance. The init method fixes scheme
 * and host on the builder params, lets ServerSetting adjust them, then passes them to the base
 * client; getInstance itself does not call init.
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
 * Adds no fields of its own beyond the host constant and the shared instance, so all connection
 * state lives in the inherited HttpApiClient and is configured only through init.
 */
public class HttpsApiClient_other extends HttpApiClient {
    /**
     * Host every request path below is resolved against, since init writes it into the builder
     * params before the base client is initialised; changing it here moves every endpoint at once
     * unless ServerSetting.apply overrides it afterwards.
     */
    public static final String HOST = "api.service.example";
    /**
     * Built eagerly during class initialisation, so the first call to getInstance never sees null
     * and no locking is needed to create it; the object exists before init has run, and init still
     * has to be called before requests are sent.
     */
    static HttpsApiClient_other instance = new HttpsApiClient_other();

    /**
     * Hands back the one shared client, so configuration done through init on it is seen by every
     * caller that uses this accessor.
     */
    public static HttpsApiClient_other getInstance() {
        return instance;
    }

    /**
     * Overrides the base init to force HTTPS and this host on whatever params the caller passes
     * in, so callers cannot pick another scheme or host through the params alone.
     */
    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams) {
        // Set before ServerSetting.apply runs, so any scheme or host that apply writes wins over
        // these two values.
        httpClientBuilderParams.setScheme(Scheme.HTTPS);
        httpClientBuilderParams.setHost(HOST);
        // Runs after the fixed settings and before super.init, so whatever it changes on the
        // params is already in place when the base client receives them; moving it below
        // super.init would leave its changes unused by the client.
        ServerSetting.apply(httpClientBuilderParams);
        // Must stay last: the base class is given the fully prepared params only once, after this
        // class and ServerSetting have both written to them.
        super.init(httpClientBuilderParams);
    }

    /**
     * advertisementImage接口描述：
     * @param type [广告类型 0无视力保护 1 启动页 2 章节 3启动选择]
     */
    public void advertisementImage(String type ,ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/advertisementImage");
        // The final true marks the parameter as required in the SDK's request model; every
        // parameter in this class is passed this way except weChat_user in the weChatReportHome
        // pair.
        request.addParam("type", type , ParamPosition.QUERY, true);
        // Returns at once; the outcome, success or failure, reaches the caller only through
        // apiCallBack, so code after this call cannot rely on the response having arrived.
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * advertisementImage接口描述：
     * @param type [广告类型 0无视力保护 1 启动页 2 章节 3启动选择]
     */
    public ApiResponse advertisementImage_syncMode(String type) {
        // Builds exactly the same request as the callback form above, so a change to the path or
        // parameters has to be made in both methods to keep them in step.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/advertisementImage");
        request.addParam("type", type , ParamPosition.QUERY, true);
        // Blocks the calling thread until the gateway answers, then hands the ApiResponse straight
        // back without inspecting its status.
        return sendSyncRequest(request);
    }
    /**
     * appleCoinOrder接口描述：
     * @param user_id [用户id]
     * @param product_type_id [产品Id(10酷币 15酷币 30酷币 ） ]
     */
    public void appleCoinOrder(String user_id,String product_type_id ,ApiCallback apiCallBack) {
        // POST_FORM sends the BODY parameters as form fields rather than in the URL, so user_id
        // and product_type_id do not appear in the query string.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/appleCoinOrder");
        // The two body fields are added in a fixed order, user_id then product_type_id; the same
        // order is used in the synchronous variant below.
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("product_type_id", product_type_id , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * appleCoinOrder接口描述：
     * @param user_id [用户id]
     * @param product_type_id [产品Id(10酷币 15酷币 30酷币 ） ]
     */
    public ApiResponse appleCoinOrder_syncMode(String user_id,String product_type_id) {
        // Same form POST as the callback version; only the delivery of the result differs, as a
        // returned ApiResponse instead of a callback.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/appleCoinOrder");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("product_type_id", product_type_id , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * appleOrder接口描述：
     * @param order_id [订单ID]
     * @param payment_voucher [支付凭证]
     * @param isBuy [值为字符串 &quot;1&quot; 表示是购买，&quot;0&quot;表示非自动购买下订阅时用]
     */
    public void appleOrder(String order_id,String payment_voucher,String isBuy ,ApiCallback apiCallBack) {
        // Sends three form fields to /appleOrder; isBuy is passed through untouched as a string,
        // so the caller must supply the exact text the server expects.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/appleOrder");
        request.addParam("order_id", order_id , ParamPosition.BODY, true);
        request.addParam("payment_voucher", payment_voucher , ParamPosition.BODY, true);
        // No check is made on isBuy here, so any string, including an empty one, is forwarded
        // as-is.
        request.addParam("isBuy", isBuy , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * appleOrder接口描述：
     * @param order_id [订单ID]
     * @param payment_voucher [支付凭证]
     * @param isBuy [值为字符串 &quot;1&quot; 表示是购买，&quot;0&quot;表示非自动购买下订阅时用]
     */
    public ApiResponse appleOrder_syncMode(String order_id,String payment_voucher,String isBuy) {
        // Mirrors the asynchronous appleOrder request field for field, in the same order, and
        // blocks until the answer arrives.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/appleOrder");
        request.addParam("order_id", order_id , ParamPosition.BODY, true);
        request.addParam("payment_voucher", payment_voucher , ParamPosition.BODY, true);
        request.addParam("isBuy", isBuy , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * btCourse接口描述：
     * @param book_id [点读书id]
     * @param user_id [用户id]
     */
    public void btCourse(String book_id,String user_id ,ApiCallback apiCallBack) {
        // Both identifiers travel in the query string of a GET; with book_id "7" and user_id "3",
        // the path becomes /btCourse?book_id=7&user_id=3, with the two parameters in the order
        // they are added.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/btCourse");
        request.addParam("book_id", book_id , ParamPosition.QUERY, true);
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * btCourse接口描述：
     * @param book_id [点读书id]
     * @param user_id [用户id]
     */
    public ApiResponse btCourse_syncMode(String book_id,String user_id) {
        // Synchronous twin of btCourse, building the same two-parameter GET.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/btCourse");
        request.addParam("book_id", book_id , ParamPosition.QUERY, true);
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * chapterRecord接口描述：
     * @param user_id [用户ID。]
     * @param chapter_id [章节ID]
     */
    public void chapterRecord(String user_id,String chapter_id ,ApiCallback apiCallBack) {
        // Records a chapter for a user through a form POST; both fields go in the body, so nothing
        // identifying ends up in the URL.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/chapterRecord");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("chapter_id", chapter_id , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * chapterRecord接口描述：
     * @param user_id [用户ID。]
     * @param chapter_id [章节ID]
     */
    public ApiResponse chapterRecord_syncMode(String user_id,String chapter_id) {
        // Same two body fields as the callback form, returned synchronously as an ApiResponse.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/chapterRecord");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("chapter_id", chapter_id , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }

    /**
     * Takes no arguments, so the request is a bare GET of the path with no query string at all.
     */
    public void classificationInfo(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/classificationInfo");
        sendAsyncRequest(request, apiCallBack);
    }

    /**
     * Parameterless synchronous GET; the caller gets the raw ApiResponse and parses it itself.
     */
    public ApiResponse classificationInfo_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/classificationInfo");
        return sendSyncRequest(request);
    }
    /**
     * coinTransactionDetails接口描述：
     * @param user_id [用户ID]
     */
    public void coinTransactionDetails(String user_id ,ApiCallback apiCallBack) {
        // Single-parameter GET; the user id is the only input and goes into the query string.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/coinTransactionDetails");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * coinTransactionDetails接口描述：
     * @param user_id [用户ID]
     */
    public ApiResponse coinTransactionDetails_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/coinTransactionDetails");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * coinWechatCheck接口描述：
     * @param user_id [用户ID]
     * @param out_trade_no [微信订单号]
     */
    public void coinWechatCheck(String user_id,String out_trade_no ,ApiCallback apiCallBack) {
        // PATCH_FORM, like POST_FORM, places the BODY parameters in a form-encoded body but uses
        // the PATCH verb; cumulativeOnline is the only other endpoint here that uses it.
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/coinWechatCheck");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("out_trade_no", out_trade_no , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * coinWechatCheck接口描述：
     * @param user_id [用户ID]
     * @param out_trade_no [微信订单号]
     */
    public ApiResponse coinWechatCheck_syncMode(String user_id,String out_trade_no) {
        // Synchronous PATCH with the same two body fields, user_id followed by out_trade_no.
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/coinWechatCheck");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("out_trade_no", out_trade_no , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * coinWechatPay接口描述：
     * @param user_id [用户ID。]
     * @param coin [金币数量]
     */
    public void coinWechatPay(String user_id,String coin ,ApiCallback apiCallBack) {
        // The coin amount is taken as a String and forwarded unparsed, so no numeric range check
        // happens on this side.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/coinWechatPay");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("coin", coin , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * coinWechatPay接口描述：
     * @param user_id [用户ID。]
     * @param coin [金币数量]
     */
    public ApiResponse coinWechatPay_syncMode(String user_id,String coin) {
        // Synchronous form POST carrying the same user_id and coin fields as the callback form.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/coinWechatPay");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("coin", coin , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * collection(增加收藏)接口描述：
     * @param user_id [用户ID]
     * @param point_reading_id [点读id]
     */
    public void collection(String user_id,String point_reading_id ,ApiCallback apiCallBack) {
        // Shares the /collection path with delCollection; only the verb and parameter position
        // differ, POST with body fields here and DELETE with query parameters there.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/collection");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("point_reading_id", point_reading_id , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * collection(增加收藏)接口描述：
     * @param user_id [用户ID]
     * @param point_reading_id [点读id]
     */
    public ApiResponse collection_syncMode(String user_id,String point_reading_id) {
        // Synchronous form POST to /collection with the same two body fields as the callback form.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/collection");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("point_reading_id", point_reading_id , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET; since nothing is added to the request, every call sends an identical
     * request.
     */
    public void coolCoinList(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/coolCoinList");
        sendAsyncRequest(request, apiCallBack);
    }

    public ApiResponse coolCoinList_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/coolCoinList");
        return sendSyncRequest(request);
    }
    /**
     * course接口描述：
     * @param user_id [用户id]
     * @param course_id [课程id]
     */
    public void course(String user_id,String course_id ,ApiCallback apiCallBack) {
        // Form POST tying a user to a course id; both values are required body fields.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/course");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("course_id", course_id , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * course接口描述：
     * @param user_id [用户id]
     * @param course_id [课程id]
     */
    public ApiResponse course_syncMode(String user_id,String course_id) {
        // Synchronous counterpart of course with identical body fields.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/course");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("course_id", course_id , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * courseListAndDetail接口描述：
     * @param user_id [用户ID]
     * @param book_id [课程id]
     */
    public void courseListAndDetail(String user_id,String book_id ,ApiCallback apiCallBack) {
        // The parameter named book_id is sent under that exact key even though the Javadoc above
        // calls it a course id; the server sees only the key and value written here.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/courseListAndDetail");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        request.addParam("book_id", book_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * courseListAndDetail接口描述：
     * @param user_id [用户ID]
     * @param book_id [课程id]
     */
    public ApiResponse courseListAndDetail_syncMode(String user_id,String book_id) {
        // Same two query parameters as the callback form, in the same order.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/courseListAndDetail");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        request.addParam("book_id", book_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET of the course list.
     */
    public void courses(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/courses");
        sendAsyncRequest(request, apiCallBack);
    }

    /**
     * Synchronous form of the parameterless course list request.
     */
    public ApiResponse courses_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/courses");
        return sendSyncRequest(request);
    }
    /**
     * createFollowUpRecord接口描述：
     * @param user_id [用户id]
     * @param point_reading_id [点读id]
     * @param voice [参考语音]
     * @param voice_id [广告母语语音]
     * @param voerall [总分]
     * @param integrity [完整度]
     * @param fluency [流利度]
     */
    public void createFollowUpRecord(String user_id,String point_reading_id,String voice,String voice_id,String voerall,String integrity,String fluency ,ApiCallback apiCallBack) {
        // The Java method name differs from the path: this form POST targets /followUpRecord, the
        // same path that followUpRecord reads with GET, so the two are told apart by verb alone.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/followUpRecord");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("point_reading_id", point_reading_id , ParamPosition.BODY, true);
        request.addParam("voice", voice , ParamPosition.BODY, true);
        request.addParam("voice_id", voice_id , ParamPosition.BODY, true);
        // Form key and Java parameter both use the name voerall; the server receives the key
        // spelled exactly as written here, so renaming it would change the request.
        request.addParam("voerall", voerall , ParamPosition.BODY, true);
        request.addParam("integrity", integrity , ParamPosition.BODY, true);
        // Seven body fields in total, every one marked required, all passed as strings, so scores
        // such as integrity or fluency are sent without any numeric conversion.
        request.addParam("fluency", fluency , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * createFollowUpRecord接口描述：
     * @param user_id [用户id]
     * @param point_reading_id [点读id]
     * @param voice [参考语音]
     * @param voice_id [广告母语语音]
     * @param voerall [总分]
     * @param integrity [完整度]
     * @param fluency [流利度]
     */
    public ApiResponse createFollowUpRecord_syncMode(String user_id,String point_reading_id,String voice,String voice_id,String voerall,String integrity,String fluency) {
        // Synchronous variant posting the same seven fields, in the same order, to
        // /followUpRecord.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/followUpRecord");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("point_reading_id", point_reading_id , ParamPosition.BODY, true);
        request.addParam("voice", voice , ParamPosition.BODY, true);
        request.addParam("voice_id", voice_id , ParamPosition.BODY, true);
        request.addParam("voerall", voerall , ParamPosition.BODY, true);
        request.addParam("integrity", integrity , ParamPosition.BODY, true);
        request.addParam("fluency", fluency , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * createLearningRecord接口描述：
     * @param user_id [用户ID。]
     * @param course_id [课程ID]
     */
    public void createLearningRecord(String user_id,String course_id ,ApiCallback apiCallBack) {
        // Form POST to /learningRecord, the path that learningRecord reads with GET; the verb
        // decides whether a record is written or listed.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/learningRecord");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("course_id", course_id , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * createLearningRecord接口描述：
     * @param user_id [用户ID。]
     * @param course_id [课程ID]
     */
    public ApiResponse createLearningRecord_syncMode(String user_id,String course_id) {
        // Synchronous write to /learningRecord with the same user_id and course_id body fields.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/learningRecord");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("course_id", course_id , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * cumulativeOnline接口描述：
     * @param user_id [用户ID]
     */
    public void cumulativeOnline(String user_id ,ApiCallback apiCallBack) {
        // PATCH with a single form field; apart from the verb it is built exactly like a one-field
        // POST_FORM request.
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/cumulativeOnline");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * cumulativeOnline接口描述：
     * @param user_id [用户ID]
     */
    public ApiResponse cumulativeOnline_syncMode(String user_id) {
        // Synchronous PATCH to /cumulativeOnline, carrying only user_id in the body.
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/cumulativeOnline");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * delCollection接口描述：
     * @param user_id [用户ID。]
     * @param point_reading_id [点读id]
     */
    public void delCollection(String user_id,String point_reading_id ,ApiCallback apiCallBack) {
        // DELETE on the same /collection path that collection POSTs to, but with its parameters in
        // the query string rather than a form body.
        ApiRequest request = new ApiRequest(HttpMethod.DELETE, "/collection");
        // QUERY position is used here, unlike the body fields of the POST to the same path; moving
        // these to BODY would change where the server has to look for them.
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        request.addParam("point_reading_id", point_reading_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * delCollection接口描述：
     * @param user_id [用户ID。]
     * @param point_reading_id [点读id]
     */
    public ApiResponse delCollection_syncMode(String user_id,String point_reading_id) {
        // Synchronous DELETE mirroring delCollection, with both identifiers in the query string.
        ApiRequest request = new ApiRequest(HttpMethod.DELETE, "/collection");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        request.addParam("point_reading_id", point_reading_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET of the follow-up book list.
     */
    public void followUpBookList(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpBookList");
        sendAsyncRequest(request, apiCallBack);
    }

    public ApiResponse followUpBookList_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpBookList");
        return sendSyncRequest(request);
    }
    /**
     * followUpRecord接口描述：
     * @param user_id [用户ID。]
     */
    public void followUpRecord(String user_id ,ApiCallback apiCallBack) {
        // Reads follow-up records with GET on the path that createFollowUpRecord writes to with a
        // form POST.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpRecord");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * followUpRecord接口描述：
     * @param user_id [用户ID。]
     */
    public ApiResponse followUpRecord_syncMode(String user_id) {
        // Synchronous read of /followUpRecord for one user id.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpRecord");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET of /image; the response is returned as-is for the caller to interpret.
     */
    public void image(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/image");
        sendAsyncRequest(request, apiCallBack);
    }

    public ApiResponse image_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/image");
        return sendSyncRequest(request);
    }
    /**
     * learningRecord接口描述：
     * @param user_id [用户Id]
     */
    public void learningRecord(String user_id ,ApiCallback apiCallBack) {
        // GET on /learningRecord with the user id in the query string, the read side of
        // createLearningRecord.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/learningRecord");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * learningRecord接口描述：
     * @param user_id [用户Id]
     */
    public ApiResponse learningRecord_syncMode(String user_id) {
        // Synchronous read of the learning records for one user id.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/learningRecord");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * myCollection接口描述：
     * @param user_id [用户ID]
     */
    public void myCollection(String user_id ,ApiCallback apiCallBack) {
        // Per-user GET of /myCollection; the user id is the only filter sent.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCollection");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * myCollection接口描述：
     * @param user_id [用户ID]
     */
    public ApiResponse myCollection_syncMode(String user_id) {
        // Synchronous form of myCollection.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCollection");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * myCourseList接口描述：
     * @param user_id [用户ID]
     */
    public void myCourseList(String user_id ,ApiCallback apiCallBack) {
        // Per-user GET of /myCourseList, built the same way as myCollection.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCourseList");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * myCourseList接口描述：
     * @param user_id [用户ID]
     */
    public ApiResponse myCourseList_syncMode(String user_id) {
        // Synchronous form of myCourseList.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCourseList");
        request.addParam("user_id", user_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET of /productInstructions.
     */
    public void productInstructions(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/productInstructions");
        sendAsyncRequest(request, apiCallBack);
    }

    /**
     * Synchronous form of productInstructions.
     */
    public ApiResponse productInstructions_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/productInstructions");
        return sendSyncRequest(request);
    }
    /**
     * protectstarLicense接口描述：
     * @param machine_id [机器号]
     */
    public void protectstarLicense(String machine_id ,ApiCallback apiCallBack) {
        // Single query parameter machine_id; no user id is sent with this request.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/protectstarLicense");
        request.addParam("machine_id", machine_id , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * protectstarLicense接口描述：
     * @param machine_id [机器号]
     */
    public ApiResponse protectstarLicense_syncMode(String machine_id) {
        // Synchronous GET with machine_id as its only query parameter.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/protectstarLicense");
        request.addParam("machine_id", machine_id , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET of /recruitmentPromoters.
     */
    public void recruitmentPromoters(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/recruitmentPromoters");
        sendAsyncRequest(request, apiCallBack);
    }

    /**
     * Synchronous form of recruitmentPromoters.
     */
    public ApiResponse recruitmentPromoters_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/recruitmentPromoters");
        return sendSyncRequest(request);
    }
    /**
     * shareInfo接口描述：
     * @param user_id [用户id]
     * @param book_id [点读书id]
     */
    public void shareInfo(String user_id,String book_id ,ApiCallback apiCallBack) {
        // Form POST with user_id and book_id in the body, built like the other two-field POSTs in
        // this class.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/shareInfo");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("book_id", book_id , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * shareInfo接口描述：
     * @param user_id [用户id]
     * @param book_id [点读书id]
     */
    public ApiResponse shareInfo_syncMode(String user_id,String book_id) {
        // Synchronous form POST to /shareInfo with the same two body fields.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/shareInfo");
        request.addParam("user_id", user_id , ParamPosition.BODY, true);
        request.addParam("book_id", book_id , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * shortMessage接口描述：
     * @param phone [电话号码。]
     */
    public void shortMessage(String phone ,ApiCallback apiCallBack) {
        // The phone number is the only input and travels in the form body, so it does not appear
        // in the URL.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/shortMessage");
        request.addParam("phone", phone , ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * shortMessage接口描述：
     * @param phone [电话号码。]
     */
    public ApiResponse shortMessage_syncMode(String phone) {
        // Synchronous form POST to /shortMessage; the caller gets the gateway's answer back
        // directly.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/shortMessage");
        request.addParam("phone", phone , ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * typeList接口描述：
     * @param type [分类类型]
     */
    public void typeList(String type ,ApiCallback apiCallBack) {
        // Uses the same single query key, type, as advertisementImage, but against /typeList.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/typeList");
        request.addParam("type", type , ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * typeList接口描述：
     * @param type [分类类型]
     */
    public ApiResponse typeList_syncMode(String type) {
        // Synchronous GET of /typeList with the type query parameter.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/typeList");
        request.addParam("type", type , ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET of /version.
     */
    public void version(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/version");
        sendAsyncRequest(request, apiCallBack);
    }

    /**
     * Synchronous form of version.
     */
    public ApiResponse version_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/version");
        return sendSyncRequest(request);
    }
    /**
     * weChatReportHome接口描述：
     * @param code [code]
     * @param session [session]
     * @param weChat_user [weChat_user]
     */
    public void weChatReportHome(String code,String session,String weChat_user ,ApiCallback apiCallBack) {
        // Three query parameters on a GET; code and session are marked required while weChat_user
        // is not.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/weChatReportHome");
        request.addParam("code", code , ParamPosition.QUERY, true);
        request.addParam("session", session , ParamPosition.QUERY, true);
        // The one parameter in this class passed with false, marking weChat_user as not required;
        // keep this flag identical in the synchronous variant below.
        request.addParam("weChat_user", weChat_user , ParamPosition.QUERY, false);
        sendAsyncRequest(request, apiCallBack);
    }
    /**
     * weChatReportHome接口描述：
     * @param code [code]
     * @param session [session]
     * @param weChat_user [weChat_user]
     */
    public ApiResponse weChatReportHome_syncMode(String code,String session,String weChat_user) {
        // Synchronous GET with the same three query parameters and the same required flags as the
        // callback form.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/weChatReportHome");
        request.addParam("code", code , ParamPosition.QUERY, true);
        request.addParam("session", session , ParamPosition.QUERY, true);
        // Passed with false, as in the callback version, so the two forms stay consistent.
        request.addParam("weChat_user", weChat_user , ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET of /weChatUrl.
     */
    public void weChatUrl(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/weChatUrl");
        sendAsyncRequest(request, apiCallBack);
    }

    /**
     * Synchronous form of weChatUrl.
     */
    public ApiResponse weChatUrl_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/weChatUrl");
        return sendSyncRequest(request);
    }

    /**
     * Parameterless GET of /yundianduvip, built like the other no-argument endpoints.
     */
    public void yundianduvip(ApiCallback apiCallBack) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/yundianduvip");
        sendAsyncRequest(request, apiCallBack);
    }

    /**
     * Synchronous form of yundianduvip, returning the ApiResponse unchanged.
     */
    public ApiResponse yundianduvip_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/yundianduvip");
        return sendSyncRequest(request);
    }
}
