/*
 * Builds the whole request view in the constructor from an HttpExchange. The query string is read
 * first and the body second, so a body field with the same key overwrites the query value in
 * params. A multipart body is split at its boundary into form fields and file uploads. A
 * form-encoded body, an untyped body, or a text/plain body containing "=" is parsed as key=value
 * pairs. Any other non-empty body becomes a single Upload under field "file", named by the "name"
 * query parameter. str treats empty text or "null" as absent, and integer parses through a double
 * and truncates, so "3.7" gives 3.
 */
package com.sellarel.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request as the handlers see it: the path, the parameters from the query string and
 * from a form-encoded or multipart body, and any uploaded files.
 */
final class Request {

    /** A file part of a multipart body, or a raw (non-form) body. */
    static final class Upload {
        String field;
        String fileName;
        String contentType;
        byte[] data;
    }

    final String method;
    final String path;
    /** "http://host:port" as the client addressed the server. */
    final String base;
    final Map<String, String> params = new LinkedHashMap<>();
    final List<Upload> uploads = new ArrayList<>();
    /** The signed-in doctor, set by the router for calls that carry a valid access_token. */
    com.google.gson.JsonObject doctor;

    Request(HttpExchange exchange, String fallbackBase) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        base = host == null || host.isEmpty() ? fallbackBase : "http://" + host;
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (lower.startsWith("multipart/")) {
            parseMultipart(body, boundaryOf(type));
        } else if (lower.startsWith("application/x-www-form-urlencoded") || lower.isEmpty()
                || lower.startsWith("text/plain") && new String(body, StandardCharsets.UTF_8).contains("=")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else {
            Upload upload = new Upload();
            upload.field = "file";
            upload.fileName = params.get("name");
            upload.contentType = type;
            upload.data = body;
            uploads.add(upload);
        }
    }

    /** The raw value, or null when the parameter was not sent. */
    String raw(String key) {
        return params.get(key);
    }

    /** The trimmed value; null when absent, empty or the text "null". */
    String str(String key) {
        String v = params.get(key);
        if (v == null) {
            return null;
        }
        v = v.trim();
        return v.isEmpty() || "null".equals(v) ? null : v;
    }

    boolean has(String key) {
        return params.containsKey(key);
    }

    Integer integer(String key) {
        String v = str(key);
        if (v == null) {
            return null;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    int integer(String key, int fallback) {
        Integer v = integer(key);
        return v == null ? fallback : v;
    }

    private void parseForm(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                String b = part.substring(9);
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** Splits the body at "--boundary"; each part has headers, a blank line and its content. */
    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                addPart(headers, content);
            }
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParam(line, "name");
                fileName = headerParam(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (fileName == null) {
            if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        } else {
            Upload upload = new Upload();
            upload.field = name;
            upload.fileName = fileName;
            upload.contentType = type;
            upload.data = content;
            uploads.add(upload);
        }
    }

    private static String headerParam(String line, String key) {
        for (String part : line.split(";")) {
            part = part.trim();
            if (part.startsWith(key + "=")) {
                String v = part.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
