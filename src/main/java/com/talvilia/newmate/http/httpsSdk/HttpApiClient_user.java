/*
 * Wraps the user-service HTTP API as one shared client. init points the underlying HttpApiClient
 * at HOST over HTTPS. Each endpoint method then builds an ApiRequest with a fixed HTTP method and
 * path, adds its arguments by name as query or form-body parameters, and hands the request to the
 * base class. Every endpoint comes in two forms that build the same request: the plain one sends
 * it asynchronously and reports through the given ApiCallback, while the _syncMode one waits and
 * returns the ApiResponse. Host and scheme are set only in init, so requests rely on init having
 * been called on the shared instance first.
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
 * Endpoint methods keep no per-call state beyond the local ApiRequest, so the same instance can
 * issue calls of different endpoints one after another.
 */
public class HttpApiClient_user extends HttpApiClient {
    /**
     * Host name handed to the builder params in init; endpoint paths below are appended to it.
     */
    public static final String HOST = "user.readerapi.example";
    /**
     * Created once when the class loads and shared by every caller through getInstance; the field
     * is neither final nor private, so other code in this package could reassign it.
     */
    static HttpApiClient_user instance = new HttpApiClient_user();

    /**
     * Returns the shared client as is and does not call init, so a caller that needs a configured
     * client must make sure init has been run on it.
     */
    public static HttpApiClient_user getInstance() {
        return instance;
    }

    /**
     * Sets scheme and host on the caller's builder params before the base client is built from
     * them, so the caller does not have to set either.
     */
    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams) {

        httpClientBuilderParams.setScheme(Scheme.HTTPS);

        httpClientBuilderParams.setHost(HOST);
        // Runs after the scheme and host are set, so anything ServerSetting writes to those fields
        // replaces the values above, and before super.init, so its settings are in place when the
        // base client reads the params.
        ServerSetting.apply(httpClientBuilderParams);

        // Must stay last: the base init consumes the params, and changes made to them after this
        // call are not part of the setup done here.
        super.init(httpClientBuilderParams);
    }

    /**
     * Takes no parameters, so the request is just a GET of that fixed path on HOST.
     */
    public void appleAppSitesAsociation(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/apple-app-site-association");
        sendAsyncRequest(request, callback);
    }

    /**
     * Same GET as the async form, but it waits on the calling thread and returns the response
     * instead of using a callback.
     */
    public ApiResponse appleAppSitesAsociation_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/apple-app-site-association");
        return sendSyncRequest(request);
    }
    /**
     * PATCH_FORM sends the parameters as form fields in the body rather than in the URL.
     */
    public void babyInfo(String user_id, String baby_sex, String baby_date_of_birth, String baby_name, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/babyInfo");
        // The last addParam argument flags whether a parameter is required; here only user_id is,
        // and the three baby fields are optional.
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("baby_sex", baby_sex, ParamPosition.BODY, false);
        request.addParam("baby_date_of_birth", baby_date_of_birth, ParamPosition.BODY, false);
        request.addParam("baby_name", baby_name, ParamPosition.BODY, false);
        sendAsyncRequest(request, callback);
    }

    /**
     * Builds exactly the same request as babyInfo; keep the two in step when parameters change.
     */
    public ApiResponse babyInfo_syncMode(String user_id, String baby_sex, String baby_date_of_birth, String baby_name) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/babyInfo");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("baby_sex", baby_sex, ParamPosition.BODY, false);
        request.addParam("baby_date_of_birth", baby_date_of_birth, ParamPosition.BODY, false);
        request.addParam("baby_name", baby_name, ParamPosition.BODY, false);
        return sendSyncRequest(request);
    }
    /**
     * user_id goes into the query string, because a GET request here carries no body parameters.
     */
    public void homePageRead(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/homePageRead");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking twin of homePageRead with the same single required query parameter.
     */
    public ApiResponse homePageRead_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/homePageRead");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * POST_FORM body with seven fields, of which only source is required. qrcode, code,
     * encryptedData, iv, type and deviceID are optional, so one method serves several login
     * variants.
     */
    public void login(String source, String qrcode, String code, String encryptedData, String iv, String type, String deviceID, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/login");
        // source is the only field flagged required; every other login field below is optional.
        request.addParam("source", source, ParamPosition.BODY, true);
        request.addParam("qrcode", qrcode, ParamPosition.BODY, false);
        request.addParam("code", code, ParamPosition.BODY, false);
        request.addParam("encryptedData", encryptedData, ParamPosition.BODY, false);
        request.addParam("iv", iv, ParamPosition.BODY, false);
        request.addParam("type", type, ParamPosition.BODY, false);
        request.addParam("deviceID", deviceID, ParamPosition.BODY, false);
        sendAsyncRequest(request, callback);
    }

    /**
     * Same seven body fields and flags as login; argument order must match the async form so
     * callers can switch between them.
     */
    public ApiResponse login_syncMode(String source, String qrcode, String code, String encryptedData, String iv, String type, String deviceID) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/login");
        request.addParam("source", source, ParamPosition.BODY, true);
        request.addParam("qrcode", qrcode, ParamPosition.BODY, false);
        request.addParam("code", code, ParamPosition.BODY, false);
        request.addParam("encryptedData", encryptedData, ParamPosition.BODY, false);
        request.addParam("iv", iv, ParamPosition.BODY, false);
        request.addParam("type", type, ParamPosition.BODY, false);
        request.addParam("deviceID", deviceID, ParamPosition.BODY, false);
        return sendSyncRequest(request);
    }
    /**
     * All three body fields are required here, unlike babyInfo, where only user_id is.
     */
    public void phone(String phone, String code, String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/phone");
        // Required, like code and user_id below.
        request.addParam("phone", phone, ParamPosition.BODY, true);
        request.addParam("code", code, ParamPosition.BODY, true);
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking twin of phone with the same three required body fields.
     */
    public ApiResponse phone_syncMode(String phone, String code, String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/phone");
        request.addParam("phone", phone, ParamPosition.BODY, true);
        request.addParam("code", code, ParamPosition.BODY, true);
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * PATCH_FORM with both user_id and qrcode required in the body.
     */
    public void qrcode(String user_id, String qrcode, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/qrcode");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("qrcode", qrcode, ParamPosition.BODY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse qrcode_syncMode(String user_id, String qrcode) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/qrcode");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("qrcode", qrcode, ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * GET with user_id required in the query; the path keeps its mixed-case spelling, which has to
     * match the server route.
     */
    public void readingReCord(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/readingReCord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse readingReCord_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/readingReCord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * GET with user_id as the only, required, query parameter.
     */
    public void readingTime(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/readingTime");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse readingTime_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/readingTime");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * Same shape as readingTime: a GET with a required user_id in the query string.
     */
    public void share(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/share");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse share_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/share");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * GET with a required user_id query parameter.
     */
    public void userCenter(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userCenter");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse userCenter_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userCenter");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * GET to /userInfo, which shares its path with userInfoEdit; only the HTTP method tells the
     * two endpoints apart.
     */
    public void userInfo(String source, String user_id, String phone, String code, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userInfo");
        // source and user_id are required; phone and code below are optional.
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        // Optional like code below, and it travels in the URL query rather than a body.
        request.addParam("phone", phone, ParamPosition.QUERY, false);
        request.addParam("code", code, ParamPosition.QUERY, false);
        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking twin of userInfo with the same query parameters and flags.
     */
    public ApiResponse userInfo_syncMode(String source, String user_id, String phone, String code) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userInfo");
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        request.addParam("phone", phone, ParamPosition.QUERY, false);
        request.addParam("code", code, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }
    /**
     * POST_FORM to /userInfo: the same path as the GET in userInfo, but it sends a form body to
     * edit the record instead of reading it.
     */
    public void userInfoEdit(String user_id, String type, String name, String sex, String birthday, String avatar, ApiCallback callback) {
        // POST_FORM here, versus GET in userInfo, is what routes this call to the edit handler on
        // the same path.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/userInfo");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        // user_id and type are required; name, sex, birthday and avatar are optional, so a call
        // can send only the fields being changed.
        request.addParam("type", type, ParamPosition.BODY, true);
        request.addParam("name", name, ParamPosition.BODY, false);
        request.addParam("sex", sex, ParamPosition.BODY, false);
        request.addParam("birthday", birthday, ParamPosition.BODY, false);
        request.addParam("avatar", avatar, ParamPosition.BODY, false);
        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking twin of userInfoEdit; the argument order must match the async form.
     */
    public ApiResponse userInfoEdit_syncMode(String user_id, String type, String name, String sex, String birthday, String avatar) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/userInfo");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("type", type, ParamPosition.BODY, true);
        request.addParam("name", name, ParamPosition.BODY, false);
        request.addParam("sex", sex, ParamPosition.BODY, false);
        request.addParam("birthday", birthday, ParamPosition.BODY, false);
        request.addParam("avatar", avatar, ParamPosition.BODY, false);
        return sendSyncRequest(request);
    }
    /**
     * GET with a required user_id query parameter.
     */
    public void userWTReadRecord(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userWTReadRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse userWTReadRecord_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userWTReadRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * Differs from userWTReadRecord only in its path; both send user_id as a required query
     * parameter.
     */
    public void userWTReadRecordData(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userWTReadRecordData");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse userWTReadRecordData_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userWTReadRecordData");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * PATCH_FORM with user_id and wt_openid both required in the body.
     */
    public void wantongOpenid(String user_id, String wt_openid, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/wantongOpenid");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("wt_openid", wt_openid, ParamPosition.BODY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse wantongOpenid_syncMode(String user_id, String wt_openid) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/wantongOpenid");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("wt_openid", wt_openid, ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    /**
     * GET with both user_id and isbn required as query parameters.
     */
    public void wantongReadingRecord(String user_id, String isbn, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/wantongReadingRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        request.addParam("isbn", isbn, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse wantongReadingRecord_syncMode(String user_id, String isbn) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/wantongReadingRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        request.addParam("isbn", isbn, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * PATCH_FORM whose two body fields, code and user_id, are both required; code is added first
     * here, unlike phone, where user_id comes last.
     */
    public void wechat(String code, String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/wechat");
        request.addParam("code", code, ParamPosition.BODY, true);
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking twin of wechat with the same two required body fields.
     */
    public ApiResponse wechat_syncMode(String code, String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/wechat");
        request.addParam("code", code, ParamPosition.BODY, true);
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }

}
