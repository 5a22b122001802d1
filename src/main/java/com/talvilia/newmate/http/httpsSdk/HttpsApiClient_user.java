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

public class HttpsApiClient_user extends HttpApiClient {
    public static final String HOST = "user.apigateway.example";

    /**
     * A single instance is created eagerly and shared by every caller. getInstance does not call
     * init, so HTTPS and HOST take effect only once init has run on this instance.
     */
    static HttpsApiClient_user instance = new HttpsApiClient_user();

    public static HttpsApiClient_user getInstance() {return instance;}

    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams) {
        // Scheme and host are written into the caller's params before super.init, so any values
        // the caller set for these two are overwritten. Moving these lines after super.init would
        // let the base client be built with the caller's values instead.
        httpClientBuilderParams.setScheme(Scheme.HTTPS);
        httpClientBuilderParams.setHost(HOST);
        ServerSetting.apply(httpClientBuilderParams);
        super.init(httpClientBuilderParams);
    }

    public void appleAppSitesAsociation(ApiCallback callback) {
        // This request takes no parameters; only the fixed path on HOST is fetched.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/apple-app-site-association");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse appleAppSitesAsociation_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/apple-app-site-association");

        // The _syncMode methods block the calling thread until the response arrives, so keep them
        // off the UI thread. The async twins return at once and deliver the result to the
        // callback.
        return sendSyncRequest(request);
    }

    /**
    * 增加、编辑 宝宝信息
    * @param user_id (body) 用户ID 
    * @param baby_sex (body) 宝宝性别 
    * @param baby_date_of_birth (body) 宝宝生日 
    * @param baby_name (body) 宝宝名字 
    */
    public void babyInfo(String user_id, String baby_sex, String baby_date_of_birth, String baby_name, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/babyInfo");
        // The last addParam argument marks a field as required. Here only user_id is required, so
        // a call may change any subset of the baby fields.
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("baby_sex", baby_sex, ParamPosition.BODY, false);
        request.addParam("baby_date_of_birth", baby_date_of_birth, ParamPosition.BODY, false);
        request.addParam("baby_name", baby_name, ParamPosition.BODY, false);

        sendAsyncRequest(request, callback);
    }

    /**
    * 增加、编辑 宝宝信息
    * @param user_id (body) 用户ID 
    * @param baby_sex (body) 宝宝性别 
    * @param baby_date_of_birth (body) 宝宝生日 
    * @param baby_name (body) 宝宝名字 
    */
    public ApiResponse babyInfo_syncMode(String user_id, String baby_sex, String baby_date_of_birth, String baby_name) {
        // This builds the same request as babyInfo. Any change to the path, method or fields must
        // be made in both methods.
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/babyInfo");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("baby_sex", baby_sex, ParamPosition.BODY, false);
        request.addParam("baby_date_of_birth", baby_date_of_birth, ParamPosition.BODY, false);
        request.addParam("baby_name", baby_name, ParamPosition.BODY, false);

        return sendSyncRequest(request);
    }

    /**
    * 首页阅读
    * @param user_id (query) 用户id 
    */
    public void homePageRead(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/homePageRead");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 首页阅读
    * @param user_id (query) 用户id 
    */
    public ApiResponse homePageRead_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/homePageRead");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        return sendSyncRequest(request);
    }

    /**
    * 小程序登录
    * @param source (body) 小程序服务，微信-1 ，支付宝-2 
    * @param qrcode (body) 小程序二维码码参数 
    * @param code (body) 微信官方的登录临时凭证 
    * @param encryptedData (body) 加密用户信息 
    * @param iv (body) 加密算法的初始向量 
    * @param type (body) 类型，微信-1 ，支付宝-2 
    * @param deviceID (body) 设备编号 
    */
    public void login(String source, String qrcode, String code, String encryptedData, String iv, String type, String deviceID, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/login");
        // Only source is required. The other six fields are optional, so the same method serves
        // both source 1 (WeChat) and source 2 (Alipay).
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
    * 小程序登录
    * @param source (body) 小程序服务，微信-1 ，支付宝-2 
    * @param qrcode (body) 小程序二维码码参数 
    * @param code (body) 微信官方的登录临时凭证 
    * @param encryptedData (body) 加密用户信息 
    * @param iv (body) 加密算法的初始向量 
    * @param type (body) 类型，微信-1 ，支付宝-2 
    * @param deviceID (body) 设备编号 
    */
    public ApiResponse login_syncMode(String source, String qrcode, String code, String encryptedData, String iv, String type, String deviceID) {
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/login");
        // The sync login must send the same required and optional fields as login, or the two
        // entry points will behave differently.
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
    * 绑定手机号
    * @param phone (body) 手机号 
    * @param code (body) 验证码 
    * @param user_id (body) 用户ID 
    */
    public void phone(String phone, String code, String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/phone");
        // All three fields are required. The phone number, its verification code and user_id are
        // sent together in one PATCH body.
        request.addParam("phone", phone, ParamPosition.BODY, true);
        request.addParam("code", code, ParamPosition.BODY, true);
        request.addParam("user_id", user_id, ParamPosition.BODY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 绑定手机号
    * @param phone (body) 手机号 
    * @param code (body) 验证码 
    * @param user_id (body) 用户ID 
    */
    public ApiResponse phone_syncMode(String phone, String code, String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/phone");
        request.addParam("phone", phone, ParamPosition.BODY, true);
        request.addParam("code", code, ParamPosition.BODY, true);
        request.addParam("user_id", user_id, ParamPosition.BODY, true);

        return sendSyncRequest(request);
    }

    /**
    * 编辑二维码接口 
    * @param user_id (body) 用户ID 
    * @param qrcode (body) 用户二维码 
    */
    public void qrcode(String user_id, String qrcode, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/qrcode");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("qrcode", qrcode, ParamPosition.BODY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 编辑二维码接口 
    * @param user_id (body) 用户ID 
    * @param qrcode (body) 用户二维码 
    */
    public ApiResponse qrcode_syncMode(String user_id, String qrcode) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/qrcode");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("qrcode", qrcode, ParamPosition.BODY, true);

        return sendSyncRequest(request);
    }

    /**
    * 用户绘本阅读记录
    * @param user_id (query) 用户id 
    */
    public void readingReCord(String user_id, ApiCallback callback) {
        // The mixed case in this path is kept as the server expects it. Paths are sent exactly as
        // written, so correcting the spelling would point at a different endpoint.
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/readingReCord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 用户绘本阅读记录
    * @param user_id (query) 用户id 
    */
    public ApiResponse readingReCord_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/readingReCord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        return sendSyncRequest(request);
    }

    /**
    * 获取阅读时长
    * @param user_id (query) 用户id 
    */
    public void readingTime(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/readingTime");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 获取阅读时长
    * @param user_id (query) 用户id 
    */
    public ApiResponse readingTime_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/readingTime");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        return sendSyncRequest(request);
    }

    /**
    * 分享页面信息
    * @param user_id (query) 用户id 
    */
    public void share(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/share");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 分享页面信息
    * @param user_id (query) 用户id 
    */
    public ApiResponse share_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/share");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        return sendSyncRequest(request);
    }

    /**
    * 用户中心
    * @param user_id (query) 用户id 
    */
    public void userCenter(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userCenter");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 用户中心
    * @param user_id (query) 用户id 
    */
    public ApiResponse userCenter_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userCenter");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        return sendSyncRequest(request);
    }

    /**
    * 用户信息
    * @param source (query) 从哪个服务 (微信-1)（支付宝-2） 
    * @param user_id (query) 用户ID 
    * @param phone (query) 手机号 
    * @param code (query) 验证码 
    */
    public void userInfo(String source, String user_id, String phone, String code, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userInfo");
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        // Here phone and code travel in the query string. The phone method sends the same two
        // fields in the body instead.
        request.addParam("phone", phone, ParamPosition.QUERY, false);
        request.addParam("code", code, ParamPosition.QUERY, false);

        sendAsyncRequest(request, callback);
    }

    /**
    * 用户信息
    * @param source (query) 从哪个服务 (微信-1)（支付宝-2） 
    * @param user_id (query) 用户ID 
    * @param phone (query) 手机号 
    * @param code (query) 验证码 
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
    * 编辑用户个人信息 
    * @param user_id (body) 用户ID 
    * @param type (body) 1 编辑姓名 2 编辑性别 3 编辑生日 4编辑头像 
    * @param name (body) 名字 
    * @param sex (body) 性别 
    * @param birthday (body) 生日 
    * @param avatar (body) 用户头像 
    */
    public void userInfoEdit(String user_id, String type, String name, String sex, String birthday, String avatar, ApiCallback callback) {
        // This uses the same path as userInfo but with POST_FORM instead of GET. The two endpoints
        // differ only by method, so changing the method here turns the call into a read.
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, "/userInfo");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        // The type code chooses what is edited: 1 is name, 2 is sex, 3 is birthday and 4 is
        // avatar. The four value fields are all optional, so a call can carry just the one that
        // matches type.
        request.addParam("type", type, ParamPosition.BODY, true);
        request.addParam("name", name, ParamPosition.BODY, false);
        request.addParam("sex", sex, ParamPosition.BODY, false);
        request.addParam("birthday", birthday, ParamPosition.BODY, false);
        request.addParam("avatar", avatar, ParamPosition.BODY, false);

        sendAsyncRequest(request, callback);
    }

    /**
    * 编辑用户个人信息 
    * @param user_id (body) 用户ID 
    * @param type (body) 1 编辑姓名 2 编辑性别 3 编辑生日 4编辑头像 
    * @param name (body) 名字 
    * @param sex (body) 性别 
    * @param birthday (body) 生日 
    * @param avatar (body) 用户头像 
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
    * 绑定完万童分享页
    * @param user_id (query) 用户id 
    */
    public void userWTReadRecord(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userWTReadRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 绑定完万童分享页
    * @param user_id (query) 用户id 
    */
    public ApiResponse userWTReadRecord_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userWTReadRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        return sendSyncRequest(request);
    }

    /**
    * 绑定万童用户数据
    * @param user_id (query) 用户id 
    */
    public void userWTReadRecordData(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userWTReadRecordData");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 绑定万童用户数据
    * @param user_id (query) 用户id 
    */
    public ApiResponse userWTReadRecordData_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/userWTReadRecordData");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        return sendSyncRequest(request);
    }

    /**
    * 绑定万童openid 
    * @param user_id (body) 用户ID 
    * @param wt_openid (body) 微信openid 
    */
    public void wantongOpenid(String user_id, String wt_openid, ApiCallback callback) {
        // Both fields are required. The wt_openid is tied to the given user_id in a single PATCH.
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/wantongOpenid");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("wt_openid", wt_openid, ParamPosition.BODY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 绑定万童openid 
    * @param user_id (body) 用户ID 
    * @param wt_openid (body) 微信openid 
    */
    public ApiResponse wantongOpenid_syncMode(String user_id, String wt_openid) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/wantongOpenid");
        request.addParam("user_id", user_id, ParamPosition.BODY, true);
        request.addParam("wt_openid", wt_openid, ParamPosition.BODY, true);

        return sendSyncRequest(request);
    }

    /**
    * 详情页万童阅读记录
    * @param user_id (query) 用户id 
    * @param isbn (query) isbn码 
    */
    public void wantongReadingRecord(String user_id, String isbn, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/wantongReadingRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        // Both user_id and isbn are required and go in the query string, so each call looks up one
        // book for one user.
        request.addParam("isbn", isbn, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 详情页万童阅读记录
    * @param user_id (query) 用户id 
    * @param isbn (query) isbn码 
    */
    public ApiResponse wantongReadingRecord_syncMode(String user_id, String isbn) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/wantongReadingRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        request.addParam("isbn", isbn, ParamPosition.QUERY, true);

        return sendSyncRequest(request);
    }

    /**
    * 微信unionId 
    * @param code (body) 微信登录的code 
    * @param user_id (body) 用户ID 
    */
    public void wechat(String code, String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/wechat");
        // Both fields are required. The WeChat login code is sent together with user_id in the
        // body.
        request.addParam("code", code, ParamPosition.BODY, true);
        request.addParam("user_id", user_id, ParamPosition.BODY, true);

        sendAsyncRequest(request, callback);
    }

    /**
    * 微信unionId 
    * @param code (body) 微信登录的code 
    * @param user_id (body) 用户ID 
    */
    public ApiResponse wechat_syncMode(String code, String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/wechat");
        request.addParam("code", code, ParamPosition.BODY, true);
        request.addParam("user_id", user_id, ParamPosition.BODY, true);

        return sendSyncRequest(request);
    }

}
