/*
 * Hands the work to UrlFormatter, so the base URL is read again on every call.
 */
package com.sellarel.framework.network;

/**
 * Builds a full server URL from a path pattern, e.g.
 * build("/app/peekSummary?syncid=%s&access_token=%s", id, token).
 */
public class UrlBuilder {

    public static String build(String format, Object... args) {
        return UrlFormatter.format(format, args);
    }
}
