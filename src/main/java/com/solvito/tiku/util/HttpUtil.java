/*
 * Blocking HttpURLConnection helpers. post builds a URL-encoded form from key/value maps and
 * writes it. readBody, used by both post and HttpDownload, sets 15 s timeouts, rejects any non-2xx
 * status and returns the body decoded as UTF-8. Both work on the calling thread, which must not be
 * Android's main thread, where network access is refused.
 */
package com.solvito.tiku.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public class HttpUtil {

    /**
     * The 15000 ms applies separately to connecting and to each wait for data.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Posts the list as a form, each map one field under "key" with its "value", and returns the
     * body. The cookie session is the app's (see ExamApplication).
     */
    public static String post(String url, List<HashMap<String, String>> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (HashMap<String, String> param : params) {
            // The & goes only between pairs, so key/value maps a=1 and b=2 give a=1&b=2.
            if (form.length() > 0) {
                form.append('&');
            }
            // Key and value are both form-encoded as UTF-8, e.g. a space becomes + and & becomes
            // %26.
            form.append(URLEncoder.encode(param.get("key"), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.get("value"), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // With output enabled and no method set, HttpURLConnection sends the request as a POST.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // getOutputStream sends the headers, so the Content-Type must be set before it. Closing
        // the stream ends the body before readBody asks for the status.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return readBody(conn);
    }

    /** Reads the body of a 2xx answer as UTF-8; any other status is an IOException. */
    public static String readBody(HttpURLConnection conn) throws IOException {
        // Set before getResponseCode, which waits for the answer.
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int status = conn.getResponseCode();
            // Integer division keeps the hundreds digit: 204/100 is 2 and passes, while 304/100 is
            // 3 and throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The bytes are collected whole and decoded once, so a multi-byte character split
                // across two 4096-byte reads still decodes correctly.
                return body.toString("UTF-8");
            }
        } finally {
            // finally disconnects in every case: on success, on a status error and on a read
            // failure.
            conn.disconnect();
        }
    }
}
