/* Replacement for the API gateway SDK's Android HttpApiClient (not served): the served core SDK's OkHttp3Client signs and sends. */
package com.alibaba.cloudapi.sdk.client;

/**
 * Base of the app's gateway clients. init(HttpClientBuilderParams), sendAsyncRequest(ApiRequest, ApiCallback)
 * and sendSyncRequest(ApiRequest) come from the served OkHttp3Client (its ApacheHttpClient cannot load on
 * Android, whose own org.apache.http classes clash with it). init throws SdkException without an app key;
 * requests are signed with the app secret and fail without one. Callbacks arrive on OkHttp's threads.
 */
public class HttpApiClient extends OkHttp3Client {
}
