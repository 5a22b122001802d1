/*
 * Offers one shared WebSocket gateway client. The instance is built when the class loads, init
 * fixes its connection settings before handing them to the SDK, and myCourseList builds a GET
 * request that goes out through the inherited asynchronous send, with the reply delivered to the
 * callback.
 */
package com.talvilia.newmate.http.httpsSdk;

import com.alibaba.cloudapi.sdk.client.WebSocketApiClient;
import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.WebSocketClientBuilderParams;
import com.talvilia.newmate.http.ServerSetting;

public class WebSocketApiClient_other extends WebSocketApiClient {
    public static final String HOST = "other.apigateway.example";

    /**
     * Built once at class load; callers of getInstance share whatever object this field holds.
     */
    static WebSocketApiClient_other instance = new WebSocketApiClient_other();

    public static WebSocketApiClient_other getInstance() {return instance;}

    @Override
    public void init(WebSocketClientBuilderParams webSocketClientBuilderParams) {
        // Scheme and host overwrite the caller's values before super.init, so this client always
        // connects over WebSocket to HOST (or the server setting's host).
        webSocketClientBuilderParams.setScheme(Scheme.WEBSOCKET);
        webSocketClientBuilderParams.setHost(HOST);
        // Runs after the scheme and host are set, so any values it writes to these params replace
        // them.
        ServerSetting.apply(webSocketClientBuilderParams);
        super.init(webSocketClientBuilderParams);
    }

    /**
    * 我的课程
    * @param user_id (query) 用户ID 
    */
    public void myCourseList(String user_id, ApiCallback callback) {
        ApiRequest request = new ApiRequest(HttpMethod.GET, "/myCourseList");
        // user_id is marked required and is sent in the query string.
        request.addParam("user_id", user_id, ParamPosition.QUERY, true);

        sendAsyncRequest(request, callback);
    }

}
