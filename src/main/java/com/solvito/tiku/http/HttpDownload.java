/*
 * Fetches the body of one URL with a plain GET and returns it as text. Timeouts, the status check
 * and decoding are left to HttpUtil.readBody.
 */
package com.solvito.tiku.http;

import com.solvito.tiku.util.HttpUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** A GET of one address; the cookie session is the app's (see ExamApplication). */
public class HttpDownload {

    private final String url;

    public HttpDownload(String url) {
        this.url = url;
    }

    public String getContent() throws IOException {
        // openConnection does not connect yet, so readBody can still set timeouts before the
        // request goes out.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        return HttpUtil.readBody(conn);
    }
}
