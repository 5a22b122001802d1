/*
 * Wraps the book-service HTTP API in the same pattern as the user client. A single static instance
 * is configured by init to reach HOST over HTTPS with settings from ServerSetting. Each endpoint
 * exists as an asynchronous method that reports through an ApiCallback and a _syncMode method that
 * waits and returns the ApiResponse. Both forms build an identical ApiRequest from a fixed method,
 * path and named parameters.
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
 *接口:搜索书本查询   source    book_name
 *接口:扫描简易码和普通二位码绑定图书   code=code
 *接口:热门图书列表   n
 */
public class HttpsApiClient_book extends HttpApiClient {
    /**
     * Host used by init; the endpoint paths below are resolved against it.
     */
    public static final String HOST = "book.readerapi.example";
    /**
     * Created once when the class loads and returned by getInstance; it is not final, so code in
     * this package could replace it.
     */
    static HttpsApiClient_book instance = new HttpsApiClient_book();

    /**
     * Returns the shared client without calling init; the host and scheme are set only when init
     * runs.
     */
    public static HttpsApiClient_book getInstance() {
        return instance;
    }

    /**
     * Fills in scheme and host on the caller's params, then applies ServerSetting, then builds the
     * base client, in that order.
     */
    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams) {
//支持https
        httpClientBuilderParams.setScheme(Scheme.HTTPS);

        httpClientBuilderParams.setHost(HOST);
        // Placed after the host and scheme are set, so any values ServerSetting writes there take
        // precedence, and before super.init, so they take effect.
        ServerSetting.apply(httpClientBuilderParams);

        super.init(httpClientBuilderParams);
    }


    /**
     * GET with book_id and user_id both required in the query string.
     */
    public void appletBookDetail(String book_id, String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/appletBookDetail");
        request.addParam("book_id", book_id, ParamPosition.QUERY, true);
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse appletBookDetail_syncMode(String book_id, String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/appletBookDetail");
        request.addParam("book_id", book_id, ParamPosition.QUERY, true);
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * GET with a single required user_id query parameter.
     */
    public void bluetoothView(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/bluetoothView");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse bluetoothView_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/bluetoothView");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    /**
     * The code query parameter is flagged optional, so the request is still built when the caller
     * passes no code.
     */
    public void bookCode(String code, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/bookCode");
        // Last argument false marks code as not required.
        request.addParam("code", code, ParamPosition.QUERY, false);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse bookCode_syncMode(String code) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/bookCode");
        request.addParam("code", code, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }

    /**
     * No parameters are added, so the request is a bare GET of /bookList.
     */
    public void bookList(ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/bookList");

        sendAsyncRequest(request, callback);
    }

    public ApiResponse bookList_syncMode() {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/bookList");

        return sendSyncRequest(request);
    }

    /**
     * PATCH_FORM with the one required field, id, in the form body.
     */
    public void browse(String id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/browse");
        request.addParam("id", id, ParamPosition.BODY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse browse_syncMode(String id) {
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, "/browse");
        request.addParam("id", id, ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }

    /**
     * GET with user_id and book_id both required.
     */
    public void followUpTotalRecord(String user_id, String book_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpTotalRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        request.addParam("book_id", book_id, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse followUpTotalRecord_syncMode(String user_id, String book_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/followUpTotalRecord");
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);
        request.addParam("book_id", book_id, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

    /**
     * Unlike most endpoints here, user_id is optional for this GET.
     */
    public void libraryInfo(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/libraryInfo");
        // false marks user_id as optional for this endpoint.
        request.addParam("user_id", user_id, ParamPosition.QUERY, false);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse libraryInfo_syncMode(String user_id) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/libraryInfo");
        request.addParam("user_id", user_id, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }

    /**
     * n is taken as a String and sent as is, so any number must be converted by the caller; it is
     * required.
     */
    public void popularBooks(String n, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/popularBooks");
        // Required query parameter; the value is not checked before sending.
        request.addParam("n", n, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse popularBooks_syncMode(String n) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/popularBooks");
        request.addParam("n", n, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

    /**
     * source is required, while book_name is optional.
     */
    public void searchBook(String source, String book_name, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/searchBook");
        request.addParam("source", source, ParamPosition.QUERY, true);
        // Optional; a search can be sent with only source set.
        request.addParam("book_name", book_name, ParamPosition.QUERY, false);
        sendAsyncRequest(request, callback);
    }

    public ApiResponse searchBook_syncMode(String source, String book_name) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/searchBook");
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("book_name", book_name, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }

    /**
     * GET with age, type and price all required in the query string.
     */
    public void searchBookList(String age, String type, String price, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/searchBookList");
        request.addParam("age", age, ParamPosition.QUERY, true);
        request.addParam("type", type, ParamPosition.QUERY, true);
        request.addParam("price", price, ParamPosition.QUERY, true);
        sendAsyncRequest(request, callback);
    }

    /**
     * Blocking twin of searchBookList with the same three required query parameters.
     */
    public ApiResponse searchBookList_syncMode(String age, String type, String price) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/searchBookList");
        request.addParam("age", age, ParamPosition.QUERY, true);
        request.addParam("type", type, ParamPosition.QUERY, true);
        request.addParam("price", price, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }

}
