package com.talvilia.newmate;

import com.talvilia.newmate.http.ServerSetting;
import com.talvilia.newmate.stubserver.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/** The app as the tests start it: the server stand-in runs on a free port and the one setting points at it before the clients are set up. */
public class TestApp extends VTApp {
    static StubServer server;
    /** Another server to point at (e.g. a closed port), or null for the stand-in. */
    static String pointedAt;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = StubServer.start(0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty(ServerSetting.PROPERTY, pointedAt != null ? pointedAt : "http://127.0.0.1:" + server.port());
        super.onCreate();
    }
}
