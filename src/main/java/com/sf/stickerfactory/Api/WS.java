/*
 * Lazily creates the single WS under a class lock, and every request goes through its one
 * OkHttpClient, so all calls share its connection pool and dispatcher. Requests are enqueued, so
 * callbacks arrive on OkHttp's threads rather than the caller's.
 */
package com.sf.stickerfactory.Api;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Holds the one OkHttp client of the app and queues requests on it.
 */
public class WS {

    private static WS sInstance;

    private final OkHttpClient mHttpClient = new OkHttpClient();

    private WS() {
    }

    public static synchronized WS get() {
        if (sInstance == null) {
            sInstance = new WS();
        }
        return sInstance;
    }

    public OkHttpClient getHttpClient() {
        return mHttpClient;
    }

    public void getdata(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        mHttpClient.newCall(request).enqueue(callback);
    }

    // Posts with an empty body
    public void postData(String url, Callback callback) {
        // A zero-length body with no media type, because OkHttp's post needs a non-null body.
        postData(url, RequestBody.create(null, new byte[0]), callback);
    }

    public void postData(String url, RequestBody requestBody, Callback callback) {
        Request request = new Request.Builder().url(url).post(requestBody).build();
        mHttpClient.newCall(request).enqueue(callback);
    }
}
