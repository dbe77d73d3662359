/*
 * Stand-in for the upgrade server: a small HTTP server on 127.0.0.1 that serves appversion.xml
 * (kept beside this file) at the path of the app's fixed URL. The app reaches it through the JVM's
 * proxy settings, http.proxyHost and http.proxyPort, which point at this server while it runs.
 */
package com.galnerex.shakedancemodule.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class UpgradeServerStandIn {
    public static final String PATH = "/upgrade/appversion.xml";

    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    public UpgradeServerStandIn() throws IOException {
        InputStream in = UpgradeServerStandIn.class.getResourceAsStream("appversion.xml");
        final byte[] body = in.readAllBytes();
        in.close();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** How many times appversion.xml was fetched. */
    public int requests() {
        return requests.get();
    }

    /** Stops serving; the proxy settings still point here, so a fetch now fails. */
    public void stop() {
        server.stop(0);
    }
}
