package com.beldavia.app.cfmmckh.common;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ManagerUtil {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Asks the address service at host for the broker's account-opening address, on a new worker
     * thread: success gets the answer (flag, url) as a Map, or null for an empty answer; fail gets
     * the reason when the service can't be reached or its answer can't be read.
     */
    public static void getBeldaviaUrl(final String host, final String brokerId, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> info;
                try {
                    HttpUrl url = HttpUrl.get(host).newBuilder()
                            .addPathSegment("address")
                            .addQueryParameter("brokerId", brokerId)
                            .build();
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (!response.isSuccessful()) {
                            throw new IllegalStateException("HTTP " + response.code());
                        }
                        String body = response.body().string().trim();
                        info = body.isEmpty() ? null : JSON.parseObject(body);
                    }
                } catch (Exception e) {
                    callback.fail(e.toString());
                    return;
                }
                callback.success(info);
            }
        }).start();
    }
}
