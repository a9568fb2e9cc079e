/*
 * Stand-in for the recharge server, which can't be had here. It answers POST on each path that
 * RechargeApi names with an empty JSON object, and anything else with 404.
 */
package com.eldevel.suits.recharge;

import com.eldevel.suits.api.RechargeApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import retrofit2.http.POST;

public class RechargeServerStandIn {

    /** Starts the stand-in on 127.0.0.1 at the port; 0 picks a free one (see getAddress()). */
    public static HttpServer start(int port) throws IOException {
        final Set<String> paths = new HashSet<String>();
        for (Method method : RechargeApi.class.getMethods()) {
            paths.add("/" + method.getAnnotation(POST.class).value());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getRequestBody().readAllBytes();
                boolean known = "POST".equals(exchange.getRequestMethod())
                        && paths.contains(exchange.getRequestURI().getPath());
                byte[] body = (known ? "{}" : "").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(known ? 200 : 404, known ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("recharge stand-in on port " + server.getAddress().getPort());
    }
}
