package com.telroro.LeListening;

import backend.BackendServer;
import java.io.IOException;
import java.nio.file.Paths;

/** Starts the backend stand-in once for the JVM and points the app's HTTP traffic at it through the proxy settings. */
public final class Backend {

    private static BackendServer sServer;

    private Backend() {
    }

    public static synchronized int start(int port) throws IOException {
        if (sServer == null) {
            System.setProperty("java.awt.headless", "true");
            sServer = new BackendServer(port, Paths.get("stubs/server/seed.json")).start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
            System.setProperty("http.nonProxyHosts", "");
        }
        return sServer.getPort();
    }

    public static BackendServer server() throws IOException {
        start(0);
        return sServer;
    }
}
