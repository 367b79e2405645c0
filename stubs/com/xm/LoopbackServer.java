// Not the maker's code: the HTTP server on this machine that the project's server stand-ins
// (com.xm.share.ShareServer, com.xm.cloud.CloudDiskServer, the SDK stand-in's alarm pictures) answer on,
// and the replies they share.
package com.xm;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LoopbackServer {

    private LoopbackServer() {
    }

    /** Serves every path with handler on a free port of this machine; gives "http://HOST:PORT". */
    public static String start(HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    public static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static JSONObject code(int code) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        return o;
    }

    public static JSONObject ok(Object data) {
        JSONObject o = code(2000);
        o.put("data", data);
        return o;
    }
}
