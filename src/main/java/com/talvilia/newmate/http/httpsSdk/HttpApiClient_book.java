/*
 * Wraps the book service's HTTPS endpoints in one shared API-gateway client. Callers get the
 * single instance from getInstance and call init once, which sets the scheme, the host and
 * whatever ServerSetting adds. After that they call the endpoint methods. Each endpoint comes as a
 * pair with the same path, HTTP method and parameters: the plain one passes the request to
 * sendAsyncRequest and reports back through the ApiCallback, and the _syncMode twin blocks in
 * sendSyncRequest and returns the ApiResponse. Every call builds a new ApiRequest, so requests
 * share no state beyond the client itself.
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

public class HttpApiClient_book extends  HttpApiClient{
    /**
     * Holds only the host name; init pairs it with the HTTPS scheme.
     */
    public static final  String HOST = "book.service.example";
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and
     * never null, even before init has run.
     */
    static HttpApiClient_book instance = new HttpApiClient_book ();
    public static  HttpApiClient_book getInstance() {
        return instance;
    }

    /**
     * Sets HTTPS and the host before ServerSetting.apply, so any scheme or host that apply writes
     * to the same params replaces these. super.init runs last so the base client is built from the
     * finished params. The endpoint methods depend on this having run, because nothing else sets
     * the scheme or host.
     */
    @Override
    public void init(HttpClientBuilderParams httpParams) {
        httpParams.setScheme(Scheme.HTTPS);
        httpParams.setHost(HOST);
        ServerSetting.apply(httpParams);
        super.init(httpParams);
    }

    /**
     * Sends GET /appletBookDetail with book_id and user_id in the query, both marked required by
     * the last addParam argument. The result comes back through apiCallback, not as a return
     * value.
     */
    public void appletBookDetail(String bookId, String userId, ApiCallback apiCallback) {
        String path = "/appletBookDetail";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("book_id", bookId, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Blocking twin of appletBookDetail: it builds the same request, but the calling thread waits
     * in sendSyncRequest for the ApiResponse.
     */
    public ApiResponse appletBookDetail_syncMode(String bookId, String userId) {
        String path = "/appletBookDetail";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("book_id", bookId, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * Sends only user_id, marked required, in the query of GET /bluetoothView.
     */
    public void bluetoothView(String userId, ApiCallback apiCallback) {
        String path = "/bluetoothView";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    public ApiResponse bluetoothView_syncMode(String userId) {
        String path = "/bluetoothView";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * Unlike most query parameters in this class, code is marked not required.
     */
    public void bookCode(String code, ApiCallback apiCallback) {
        String path = "/bookCode";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("code", code, ParamPosition.QUERY, false);
        sendAsyncRequest(request, apiCallback);
    }

    public ApiResponse bookCode_syncMode(String code) {
        String path = "/bookCode";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("code", code, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }
    
    /**
     * Takes no parameters, so the request is just GET /bookList with nothing added.
     */
    public void bookList(ApiCallback apiCallback) {
        String path = "/bookList";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        sendAsyncRequest(request, apiCallback);
    }

    public ApiResponse bookList_syncMode() {
        String path = "/bookList";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        return sendSyncRequest(request);
    }
    
    /**
     * The only non-GET call in this class. PATCH_FORM with ParamPosition.BODY sends id as a form
     * field in the request body, not in the query string.
     */
    public void browse(String id, ApiCallback apiCallback) {
        String path = "/browse";
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, path);
        request.addParam("id", id, ParamPosition.BODY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Sends the same form-body PATCH as browse, but waits for and returns the response.
     */
    public ApiResponse browse_syncMode(String id) {
        String path = "/browse";
        ApiRequest request = new ApiRequest(HttpMethod.PATCH_FORM, path);
        request.addParam("id", id, ParamPosition.BODY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * Takes userId first and bookId second, the reverse of appletBookDetail's argument order, so
     * call sites must match this order even though both values go out by name.
     */
    public void followUpTotalRecord(String userId, String bookId, ApiCallback apiCallback) {
        String path = "/followUpTotalRecord";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        request.addParam("book_id", bookId, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    public ApiResponse followUpTotalRecord_syncMode(String userId, String bookId) {
        String path = "/followUpTotalRecord";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        request.addParam("book_id", bookId, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * user_id is optional here, while bluetoothView marks the same parameter required.
     */
    public void libraryInfo(String userId, ApiCallback apiCallback) {
        String path = "/libraryInfo";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("user_id", userId, ParamPosition.QUERY, false);
        sendAsyncRequest(request, apiCallback);
    }

    public ApiResponse libraryInfo_syncMode(String userId) {
        String path = "/libraryInfo";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("user_id", userId, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }
    
    /**
     * n is a String and is sent as given; any numeric formatting or range check is left to the
     * caller.
     */
    public void popularBooks(String n, ApiCallback apiCallback) {
        String path = "/popularBooks";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("n", n, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    public ApiResponse popularBooks_syncMode(String n) {
        String path = "/popularBooks";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("n", n, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * Only source is required; book_name may be left out of the search.
     */
    public void searchBook(String source, String bookName, ApiCallback apiCallback) {
        String path = "/searchBook";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("book_name", bookName, ParamPosition.QUERY, false);
        sendAsyncRequest(request, apiCallback);
    }

    public ApiResponse searchBook_syncMode(String source, String bookName) {
        String path = "/searchBook";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("book_name", bookName, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }
    
    /**
     * All three filters are required and go out as plain string query values in the order age,
     * type, price.
     */
    public void searchBookList(String age, String type, String price, ApiCallback apiCallback) {
        String path = "/searchBookList";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("age", age, ParamPosition.QUERY, true);
        request.addParam("type", type, ParamPosition.QUERY, true);
        request.addParam("price", price, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Blocking form of searchBookList, with the same three required query parameters.
     */
    public ApiResponse searchBookList_syncMode(String age, String type, String price) {
        String path = "/searchBookList";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("age", age, ParamPosition.QUERY, true);
        request.addParam("type", type, ParamPosition.QUERY, true);
        request.addParam("price", price, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
}
