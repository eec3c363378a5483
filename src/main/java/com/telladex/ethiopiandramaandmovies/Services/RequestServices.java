/*
 * Builds a query string from an ordered list of key-value pairs and runs the GET on a new thread,
 * with fifteen-second connect and read timeouts. The outcome is posted to the main looper, so the
 * callbacks may touch views.
 */
package com.telladex.ethiopiandramaandmovies.Services;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import kotlin.Pair;

/**
 * Sends a GET of the url with the params added as query parameters, off the main thread, and
 * answers on the main thread: successCallback with the body on a 2xx response, failedCallback
 * otherwise.
 */
public class RequestServices {

    /**
     * Applied to connecting and to reading separately, so a slow request can take longer than this
     * in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private final List<Pair<String, String>> params;
    private final String url;

    public RequestServices(List<Pair<String, String>> params, String url) {
        this.params = params;
        this.url = url;
    }

    public void sendGetRequest(final RequestCallBack callBack) {
        // Created on the calling thread but bound to the main looper, so it works whichever thread
        // calls.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String response;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    int code = connection.getResponseCode();
                    success = code >= 200 && code < 300;
                    // Only a 2xx body is read; any other code reports just its status, for example
                    // "HTTP 404".
                    response = success ? read(connection.getInputStream()) : "HTTP " + code;
                    connection.disconnect();
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a timeout, becomes the exception's
                    // message; a null message turns into the text "null".
                    response = String.valueOf(e.getMessage());
                }
                final boolean succeeded = success;
                final String result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            callBack.successCallback(result);
                        } else {
                            callBack.failedCallback(result);
                        }
                    }
                });
            }
        }).start();
    }

    private String buildUrl() throws Exception {
        StringBuilder builder = new StringBuilder(url);
        // Joins an existing query with '&', and starts a new one with '?' otherwise.
        char separator = url.contains("?") ? '&' : '?';
        for (Pair<String, String> param : params) {
            // Keys and values are form-encoded, so a value "a b" is sent as a+b. Pairs keep their
            // list order, and a repeated key is sent twice.
            builder.append(separator)
                    .append(URLEncoder.encode(param.getFirst(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getSecond(), "UTF-8"));
            separator = '&';
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // The bytes are decoded once, at the end, so a multibyte character split across two reads
        // stays intact.
        return out.toString("UTF-8");
    }
}
