/*
 * Thin fluent wrapper around a jsoup Connection. url must be called first, because data and get
 * both use the connection that url creates.
 */
package com.sellarel.mcloud.html;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;

/**
 * Loads a web page and parses it (jsoup): create().url(address).data(key, value).get(). Blocks
 * until the page is read, so call it off the main thread.
 */
public class HtmlFetcher {

    /**
     * Applies to connecting and reading; a slower page makes get throw an IOException.
     */
    private static final int TIMEOUT_MS = 15000;

    private Connection connection;

    public static HtmlFetcher create() {
        return new HtmlFetcher();
    }

    public HtmlFetcher url(String url) {
        // Each call starts a fresh connection, dropping any parameters added before.
        connection = Jsoup.connect(url).timeout(TIMEOUT_MS);
        return this;
    }

    /**
     * Adds a query parameter.
     */
    public HtmlFetcher data(String key, String value) {
        connection.data(key, value);
        return this;
    }

    public Document get() throws IOException {
        return connection.get();
    }
}
