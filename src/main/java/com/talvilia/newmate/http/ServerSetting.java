package com.talvilia.newmate.http;

import android.net.Uri;

import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.BaseClientInitialParam;

/**
 * The one setting: the system property "newmate.server" (for example http://127.0.0.1:8080)
 * points every client of the app and of the SDK at that server. Without it the given hosts stay.
 */
public class ServerSetting {
    public static final String PROPERTY = "newmate.server";

    /** The server's base ("http://host:port", no trailing slash), or null when not set. */
    public static String server() {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /** The given url with its scheme and host replaced by the server's, when the setting is on. */
    public static String url(String givenUrl) {
        String server = server();
        if (server == null || givenUrl == null) {
            return givenUrl;
        }
        Uri given = Uri.parse(givenUrl);
        String rest = given.getEncodedPath() == null ? "" : given.getEncodedPath();
        if (given.getEncodedQuery() != null) {
            rest += "?" + given.getEncodedQuery();
        }
        return server + rest;
    }

    /**
     * Points an API-gateway client's params at the server, after the client set its own host. A
     * WebSocket client keeps its scheme.
     */
    public static void apply(BaseClientInitialParam params) {
        String server = server();
        if (server == null) {
            return;
        }
        Uri uri = Uri.parse(server);
        if (params.getScheme() != Scheme.WEBSOCKET) {
            params.setScheme("https".equals(uri.getScheme()) ? Scheme.HTTPS : Scheme.HTTP);
        }
        params.setHost(uri.getEncodedAuthority());
    }
}
