/*
 * Reads the base URL on each call; without args the pattern is used as it is, so a literal %
 * stays.
 */
package com.sellarel.framework.network;

/**
 * Formats a path pattern with String.format and puts the server's base URL in front of it.
 */
public class UrlFormatter {

    public static String format(String format, Object... args) {
        String path = (args == null || args.length == 0) ? format : String.format(format, args);
        return ApiUrlProvider.getBaseUrl() + path;
    }
}
