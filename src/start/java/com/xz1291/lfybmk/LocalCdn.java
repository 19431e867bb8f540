package com.xz1291.lfybmk;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The game CDN on this machine: serves a folder on 127.0.0.1 (the query string is ignored).
 */
public class LocalCdn {
    private final HttpServer server;

    public LocalCdn(final File root) throws IOException {
        // Port 0 lets the system choose a free port; url() reads back the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The file is resolved from the URI path only, so a query such as ?v=3 does not change
            // which file is read.
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file answers 404 and an empty file answers 200. Both send -1 as the
            // length, which tells HttpServer that no body follows.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
