/*
 * Wraps the media service's HTTPS endpoints in a shared API-gateway client that is set up like the
 * book client but points at its own host. Callers take the instance from getInstance, call init
 * once, then use the endpoint methods. Every endpoint here is a GET with query parameters. Each
 * comes as an async method that answers through an ApiCallback and a _syncMode twin that returns
 * the ApiResponse, and both halves of a pair send an identical request. Several endpoints require
 * source and leave the identifying parameters optional; book, btCodeBook, btISBNBook and OID3book
 * require every parameter.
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

public class HttpApiClient_media extends  HttpApiClient{
    /**
     * Holds only the host name; the HTTPS scheme is added in init.
     */
    public static final  String HOST = "media.service.example";
    /**
     * Built when the class loads, so getInstance hands out this one object from the start, before
     * init has configured it.
     */
    static HttpApiClient_media instance = new HttpApiClient_media();
    public static  HttpApiClient_media getInstance() {
        return instance;
    }

    /**
     * Follows the same order as the book client: scheme and host first, then ServerSetting.apply,
     * which can overwrite them, then super.init to build the client from the final params.
     * Requests depend on this having been called once.
     */
    @Override
    public void init(HttpClientBuilderParams httpParams) {
        httpParams.setScheme(Scheme.HTTPS);
        httpParams.setHost(HOST);
        ServerSetting.apply(httpParams);
        super.init(httpParams);
    }

    /**
     * source is required, while user_id and book_code are optional, so a caller can send source
     * alone.
     */
    public void bluetoothAudioList(String source, String userId, String bookCode, ApiCallback apiCallback) {
        String path = "/bluetoothAudioList";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, false);
        request.addParam("book_code", bookCode, ParamPosition.QUERY, false);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Blocking form of bluetoothAudioList; it returns the ApiResponse instead of calling back.
     */
    public ApiResponse bluetoothAudioList_syncMode(String source, String userId, String bookCode) {
        String path = "/bluetoothAudioList";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, false);
        request.addParam("book_code", bookCode, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }
    
    /**
     * The parameter order is userId, isbn, source, and only source is required; compare
     * btISBNBook, which takes isbn first and requires both isbn and user_id.
     */
    public void bluetoothISBNbook(String userId, String isbn, String source, ApiCallback apiCallback) {
        String path = "/bluetoothISBNbook";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("user_id", userId, ParamPosition.QUERY, false);
        request.addParam("isbn", isbn, ParamPosition.QUERY, false);
        request.addParam("source", source, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Sends the same request as bluetoothISBNbook but waits on sendSyncRequest for the result.
     */
    public ApiResponse bluetoothISBNbook_syncMode(String userId, String isbn, String source) {
        String path = "/bluetoothISBNbook";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("user_id", userId, ParamPosition.QUERY, false);
        request.addParam("isbn", isbn, ParamPosition.QUERY, false);
        request.addParam("source", source, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * source is required; book_id and language_code are optional and go out only as query
     * parameters.
     */
    public void bluetoothLanguage(String source, String bookId, String languageCode, ApiCallback apiCallback) {
        String path = "/bluetoothLanguage";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("book_id", bookId, ParamPosition.QUERY, false);
        request.addParam("language_code", languageCode, ParamPosition.QUERY, false);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Blocking twin of bluetoothLanguage with the same required and optional flags.
     */
    public ApiResponse bluetoothLanguage_syncMode(String source, String bookId, String languageCode) {
        String path = "/bluetoothLanguage";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("book_id", bookId, ParamPosition.QUERY, false);
        request.addParam("language_code", languageCode, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }
    
    /**
     * Sends GET /book with book_id and user_id, both required, in the same argument order as
     * appletBookDetail on the book client.
     */
    public void book(String bookId, String userId, ApiCallback apiCallback) {
        String path = "/book";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("book_id", bookId, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Waits for and returns the response to the same /book query.
     */
    public ApiResponse book_syncMode(String bookId, String userId) {
        String path = "/book";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("book_id", bookId, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * Looks a book up by book_code, with both book_code and user_id marked required, unlike
     * bluetoothAudioList, where book_code is optional.
     */
    public void btCodeBook(String bookCode, String userId, ApiCallback apiCallback) {
        String path = "/btCodeBook";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("book_code", bookCode, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Blocking form of btCodeBook, with the same two required parameters.
     */
    public ApiResponse btCodeBook_syncMode(String bookCode, String userId) {
        String path = "/btCodeBook";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("book_code", bookCode, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * isbn and user_id are both required here, and isbn comes first in the argument list.
     */
    public void btISBNBook(String isbn, String userId, ApiCallback apiCallback) {
        String path = "/btISBNBook";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("isbn", isbn, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Sends the same ISBN query as btISBNBook but returns the ApiResponse directly.
     */
    public ApiResponse btISBNBook_syncMode(String isbn, String userId) {
        String path = "/btISBNBook";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("isbn", isbn, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * Takes source as its only parameter, and it is required.
     */
    public void jumpApplet(String source, ApiCallback apiCallback) {
        String path = "/jumpApplet";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Blocking twin of jumpApplet.
     */
    public ApiResponse jumpApplet_syncMode(String source) {
        String path = "/jumpApplet";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * Sends code and user_id, both required, to GET /OID3book.
     */
    public void OID3book(String code, String userId, ApiCallback apiCallback) {
        String path = "/OID3book";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("code", code, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Waits on sendSyncRequest for the /OID3book response instead of using a callback.
     */
    public ApiResponse OID3book_syncMode(String code, String userId) {
        String path = "/OID3book";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("code", code, ParamPosition.QUERY, true);
        request.addParam("user_id", userId, ParamPosition.QUERY, true);
        return sendSyncRequest(request);
    }
    
    /**
     * source is required, while book_code and ordinary_code are optional, so either code can be
     * left out.
     */
    public void voiceText(String source, String bookCode, String ordinaryCode, ApiCallback apiCallback) {
        String path = "/voiceText";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("book_code", bookCode, ParamPosition.QUERY, false);
        request.addParam("ordinary_code", ordinaryCode, ParamPosition.QUERY, false);
        sendAsyncRequest(request, apiCallback);
    }

    /**
     * Blocking form of voiceText with the same one required and two optional query parameters.
     */
    public ApiResponse voiceText_syncMode(String source, String bookCode, String ordinaryCode) {
        String path = "/voiceText";
        ApiRequest request = new ApiRequest(HttpMethod.GET, path);
        request.addParam("source", source, ParamPosition.QUERY, true);
        request.addParam("book_code", bookCode, ParamPosition.QUERY, false);
        request.addParam("ordinary_code", ordinaryCode, ParamPosition.QUERY, false);
        return sendSyncRequest(request);
    }
    
}
