/*
 * A client for one media HTTPS service that exposes nine book and audio lookups, each offered as a
 * pair of methods. Every method builds a GET ApiRequest for a fixed path, adds its arguments as
 * query parameters and hands the request to the inherited sender. The callback variant returns at
 * once and delivers the result to the given ApiCallback, while the _syncMode variant returns the
 * ApiResponse itself. Callers share the one instance from getInstance, and the scheme and host
 * reach that client only through init, so init has to run on it before any request is sent.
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
 * Adds no fields of its own, so the only state the request methods share is whatever HttpApiClient
 * keeps from init.
 */
public class HttpsApiClient_media extends HttpApiClient {
    /**
     * Used only in init; the request methods pass paths alone, so changing this value moves every
     * endpoint at once.
     */
    public static final String HOST = "media-service.example";  
    /**
     * Created eagerly when the class loads, but still unconfigured until init is called on it.
     */
    static HttpsApiClient_media instance = new HttpsApiClient_media();  
  
    /**
     * Returns the same object on every call, so every caller works on the configuration set by the
     * most recent init.
     */
    public static HttpsApiClient_media getInstance() {  
        return instance;  
    }  
    @Override  
    public void init(HttpClientBuilderParams httpClientBuilderParams) {  
        // Set before ServerSetting.apply, so anything that method writes to the same builder
        // fields takes precedence over these two values.
        httpClientBuilderParams.setScheme(Scheme.HTTPS);  
        httpClientBuilderParams.setHost(HOST);  
        // Must stay between the builder edits and super.init, because the parent only sees the
        // builder as it is when super.init runs.
        ServerSetting.apply(httpClientBuilderParams);
        // Hands the finished builder to the library.
        super.init(httpClientBuilderParams);  
    }  
  
  
  
     /** 
    * 蓝牙有声列表接口 
    * @param source  书籍来源  
    * @param user_id  用户id  
    * @param book_code  书籍编号  
    * @param apiCallback  回调  
    */  
    public void bluetoothAudioList(String source,String user_id,String book_code, ApiCallback apiCallback) {  
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/bluetoothAudioList");  
        // The fourth argument of addParam marks the parameter as required; here only source is
        // required, while user_id and book_code are optional.
        apiRequest.addParam("source",source, ParamPosition.QUERY, true);
        apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, false);
        apiRequest.addParam("book_code",book_code, ParamPosition.QUERY, false);
  
        // Returns without waiting, and the outcome arrives later through apiCallback.
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     * 蓝牙有声列表接口 
     * @param source  书籍来源  
     * @param user_id  用户id  
     * @param book_code  书籍编号  
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse bluetoothAudioList_syncMode(String source,String user_id,String book_code) {  
         // Builds the same request as bluetoothAudioList; for example, ("a", "u1", "b9") sends
         // source=a, user_id=u1 and book_code=b9 as query parameters on GET /bluetoothAudioList.
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/bluetoothAudioList");  
         apiRequest.addParam("source",source, ParamPosition.QUERY, true);
         apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, false);
         apiRequest.addParam("book_code",book_code, ParamPosition.QUERY, false);
   
         // Blocks the calling thread until the response is returned, so avoid calling it from a
         // thread that must stay responsive.
         return sendSyncRequest(apiRequest);  
     } 
    /** 
     * 蓝牙ISBN书籍接口 
     * @param user_id  id  
     * @param isbn  ISBN码号  
     * @param source  来源 
     * @param apiCallback  回调  
     */  
    public void bluetoothISBNbook(String user_id,String isbn,String source, ApiCallback apiCallback) {  
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/bluetoothISBNbook");  
        // The signature takes user_id first and source last, the reverse of bluetoothAudioList, so
        // positional calls are easy to mix up even though every argument is a String.
        apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, false);
        apiRequest.addParam("isbn",isbn, ParamPosition.QUERY, false);
        // Source is the only required parameter of this endpoint, even though it is added last.
        apiRequest.addParam("source",source, ParamPosition.QUERY, true);
  
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     * 蓝牙ISBN书籍接口 
      * @param user_id  id  
     * @param isbn  ISBN码号  
     * @param source  来源 
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse bluetoothISBNbook_syncMode(String user_id,String isbn,String source) {  
         // Mirrors bluetoothISBNbook, with the same parameter order and the same required flags.
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/bluetoothISBNbook");  
         apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, false);
         apiRequest.addParam("isbn",isbn, ParamPosition.QUERY, false);
         apiRequest.addParam("source",source, ParamPosition.QUERY, true);
         
         return sendSyncRequest(apiRequest);  
     }  
    /** 
     * 蓝牙书籍切换语言 
     * 
     * @param source  书籍来源 
     * @param book_id  书籍id 
     * @param language_code  蓝牙书籍语言编号 
     * @param apiCallback  回调  
     */  
    public void bluetoothLanguage(String source,String book_id,String language_code, ApiCallback apiCallback) {  
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/bluetoothLanguage");  
        // As with the other bluetooth calls, only source is required, and book_id and
        // language_code are sent as optional.
        apiRequest.addParam("source",source, ParamPosition.QUERY, true);
        apiRequest.addParam("book_id",book_id, ParamPosition.QUERY, false);
        apiRequest.addParam("language_code",language_code, ParamPosition.QUERY, false);
  
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     * 蓝牙书籍切换语言 
     * 
     * @param source  书籍来源 
     * @param book_id  书籍id 
     * @param language_code  蓝牙书籍语言编号 
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse bluetoothLanguage_syncMode(String source,String book_id,String language_code) {  
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/bluetoothLanguage");  
         apiRequest.addParam("source",source, ParamPosition.QUERY, true);
         apiRequest.addParam("book_id",book_id, ParamPosition.QUERY, false);
         apiRequest.addParam("language_code",language_code, ParamPosition.QUERY, false);
   
         return sendSyncRequest(apiRequest);  
     } 
    /** 
    * 获取书籍信息 
    * 
    * @param book_id  书籍id 
    * @param user_id  用户的id 
    * @param apiCallback  回调  
    */  
    public void book(String book_id,String user_id, ApiCallback apiCallback) {  
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/book");  
        // Both book_id and user_id are marked required here, unlike the bluetooth endpoints, where
        // user_id is optional.
        apiRequest.addParam("book_id",book_id, ParamPosition.QUERY, true);  
        apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, true);  
  
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     * 获取书籍信息 
     * 
      * @param book_id  书籍id 
     * @param user_id  用户的id 
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse book_syncMode(String book_id,String user_id) {  
         // Has the same parameters as book, and keeping the two methods identical is what lets
         // callers switch between the blocking and callback styles.
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/book");  
         apiRequest.addParam("book_id",book_id, ParamPosition.QUERY, true);  
         apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, true);  
         return sendSyncRequest(apiRequest);  
     }  
    /** 
     * 蓝牙codeBook接口 
     * 
     * @param book_code  书籍编号 
     * @param user_id  用户ID 
     * @param apiCallback  回调  
     */  
    public void btCodeBook(String book_code,String user_id, ApiCallback apiCallback) {  
        // Each path string is matched exactly, so the capitalisation of "/btCodeBook" must be kept
        // as it is.
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/btCodeBook");  
        apiRequest.addParam("book_code",book_code, ParamPosition.QUERY, true);  
        apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, true);  
  
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     * 蓝牙codeBook接口 
     * 
     * @param book_code  书籍编号 
     * @param user_id  用户ID 
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse btCodeBook_syncMode(String book_code,String user_id) {  
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/btCodeBook");  
         apiRequest.addParam("book_code",book_code, ParamPosition.QUERY, true);  
         apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, true);  
         return sendSyncRequest(apiRequest);  
     }  
    /** 
     * 蓝牙ISBN书籍接口 
     * 
     * @param isbn  ISBN码号  
     * @param user_id  用户ID 
     * @param apiCallback  回调  
     */  
    public void btISBNBook(String isbn,String user_id, ApiCallback apiCallback) {  
        // This path differs from "/bluetoothISBNbook" in both name and letter case; it also
        // requires isbn and user_id and sends no source.
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/btISBNBook");  
        apiRequest.addParam("isbn",isbn, ParamPosition.QUERY, true);  
        apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, true);  
  
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     * 蓝牙ISBN书籍接口 
     * 
     * @param isbn  ISBN码号  
     * @param user_id  用户ID 
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse btISBNBook_syncMode(String isbn,String user_id) {  
         // Mirrors btISBNBook, with both of its parameters required.
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/btISBNBook");  
         apiRequest.addParam("isbn",isbn, ParamPosition.QUERY, true);  
         apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, true);  
         return sendSyncRequest(apiRequest);  
     }  
    /** 
     * 跳转小程序接口 
     * @param source  来源 
     * @param apiCallback  回调  
     */  
    public void jumpApplet(String source, ApiCallback apiCallback) {  
        // Source is the only parameter, and it is required.
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/jumpApplet");  
        apiRequest.addParam("source",source, ParamPosition.QUERY, true);  
  
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     * 跳转小程序接口 
     * @param source  来源 
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse jumpApplet_syncMode(String source) {  
         // Sends the same single-parameter request as jumpApplet, but waits for and returns the
         // ApiResponse.
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/jumpApplet");  
         apiRequest.addParam("source",source, ParamPosition.QUERY, true);  
         return sendSyncRequest(apiRequest);  
     }  
    /** 
     * OID3的书籍接口 
     * 
     * @param code  oid3码 
     * @param user_id  用户ID 
     * @param apiCallback  回调  
     */  
    public void OID3book(String code,String user_id, ApiCallback apiCallback) {  
        // The path begins with an upper-case "OID3", and the code argument is sent under the query
        // name "code".
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/OID3book");  
        apiRequest.addParam("code",code, ParamPosition.QUERY, true);  
        apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, true);  
  
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     * OID3的书籍接口 
     * 
     * @param code  oid3码 
     * @param user_id  用户ID 
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse OID3book_syncMode(String code,String user_id) {  
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/OID3book");  
         apiRequest.addParam("code",code, ParamPosition.QUERY, true);  
         apiRequest.addParam("user_id",user_id, ParamPosition.QUERY, true);  
         return sendSyncRequest(apiRequest);  
     }  
    /** 
     *查询可跟读文本集合 
     * @param source  书籍来源  
     * @param book_code  书籍编号  
     * @param ordinary_code  普通码 
     * @param apiCallback  回调  
     */  
    public void voiceText(String source,String book_code,String ordinary_code, ApiCallback apiCallback) {  
        // Uses the same three-argument pattern as bluetoothAudioList, but its third parameter is
        // ordinary_code.
        ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/voiceText");  
        apiRequest.addParam("source",source, ParamPosition.QUERY, true);
        // Book_code and ordinary_code are both optional, so a call with only source is still
        // accepted.
        apiRequest.addParam("book_code",book_code, ParamPosition.QUERY, false);
        apiRequest.addParam("ordinary_code",ordinary_code, ParamPosition.QUERY, false);
  
        sendAsyncRequest(apiRequest, apiCallback);  
    }  
    /** 
     *查询可跟读文本集合 
      * @param source  书籍来源  
     * @param book_code  书籍编号  
     * @param ordinary_code  普通码 
     * @return ApiResponse 返回类型 
     */  
     public ApiResponse voiceText_syncMode(String source,String book_code,String ordinary_code) {  
         // Mirrors voiceText with identical parameter names and required flags.
         ApiRequest apiRequest = new ApiRequest(HttpMethod.GET, "/voiceText");  
         apiRequest.addParam("source",source, ParamPosition.QUERY, true);
         apiRequest.addParam("book_code",book_code, ParamPosition.QUERY, false);
         apiRequest.addParam("ordinary_code",ordinary_code, ParamPosition.QUERY, false);
         // Like the other _syncMode methods, this one returns whatever sendSyncRequest produces.
         return sendSyncRequest(apiRequest);  
     }  
}
