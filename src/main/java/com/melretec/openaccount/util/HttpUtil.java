/*
 * Sends each request asynchronously on one shared OkHttpClient; the callback runs on OkHttp's
 * dispatcher threads, not on the main thread.
 */
package com.melretec.openaccount.util;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    public static void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }
}
