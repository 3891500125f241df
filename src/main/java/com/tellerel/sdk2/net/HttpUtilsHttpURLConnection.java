/*
 * Sends a form-encoded POST and returns the response body as a UTF-8 string. The parameters are
 * URL-encoded into a "key=value&key=value" body and written in one go. The reply is read whether
 * the status is success or error, so a server error body reaches the caller as ordinary text
 * rather than as an exception.
 */
package com.tellerel.sdk2.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST (application/x-www-form-urlencoded, UTF-8)，返回响应正文。
 */
public class HttpUtilsHttpURLConnection {

    /**
     * A null params map gives an empty body, and a null value is sent as an empty string, so
     * {a=null} becomes "a=". Pairs follow HashMap iteration order.
     */
    public static String HttpPost(String url, HashMap<String, ?> params) throws IOException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        byte[] bodyBytes = body.toString().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(bodyBytes);
            os.close();
            // Statuses of 400 and above read the error stream, so a 404 page comes back as the
            // return value.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // When there is no stream to read, the result is an empty string.
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // This runs after every return or exception, so the connection is always disconnected.
            conn.disconnect();
        }
    }
}
