package com.calmevel.android.project.base;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Sends every connection to a host other than this machine (the map SDKs' own servers) to a
 * closed loopback port, so a test that starts the app's screens reaches nothing outside.
 */
public final class Loopback {

    private Loopback() {
    }

    public static void only() throws IOException {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        InetSocketAddress nowhere = new InetSocketAddress("127.0.0.1", closed);
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host) || "[::1]".equals(host)) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy("socket".equals(uri.getScheme())
                        ? Proxy.Type.SOCKS : Proxy.Type.HTTP, nowhere));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }
}
