package com.sellarel.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (the real one can't be had): a small HTTP server on 127.0.0.1
 * that keeps its data in memory, loaded from the seed (class path resource /seed.json), and
 * computes every answer from that data and the request. Protocol: every call is a POST (form
 * fields, query parameters or multipart) to a path; the answer is HTTP 200 with
 * {"errcode": int, "errmsg": String, "result": payload}, errcode 0 = ok. Pictures, uploaded
 * files and a few web pages are served with GET. See {@link Router} for the paths.
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;

    private StubServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server with fresh seed data on port (0 = any free port). */
    public static StubServer start(int port) {
        try (InputStream seed = StubServer.class.getResourceAsStream("/seed.json")) {
            if (seed == null) {
                throw new IllegalStateException("class path resource /seed.json not found");
            }
            State state = new State(seed);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stub-server");
                thread.setDaemon(true);
                return thread;
            });
            http.setExecutor(executor);
            StubServer server = new StubServer(http, executor);
            http.createContext("/", new Router(state, server.baseUrl));
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server on the port given as the first argument (default 8080) until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stub server running at " + server.baseUrl()
                + " (doctor 13800000000 / 123456)");
    }
}
