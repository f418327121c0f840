/*
 * Adapts OkHttp's callback, which runs on a background thread, to ApiCallBack. A transport error,
 * a non-2xx status, a read or parse exception, or a null parse each become onFail. A parsed object
 * becomes onSuccess. Both outcomes are posted to the main looper, so listeners may touch views.
 */
package com.sf.stickerfactory.Api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reads a response body as JSON of the given type and hands the result to the callback on the
 * main thread.
 */
public class ApiHandler<T> implements Callback {

    public interface ApiCallBack<T> {
        void onSuccess(T result);

        void onFail(String message);
    }

    /**
     * Handed to Gson as is, because the erased T cannot tell Gson what to build.
     */
    private final Type mType;
    private final ApiCallBack<T> mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ApiHandler(Type type, ApiCallBack<T> callBack) {
        mType = type;
        mCallBack = callBack;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fail(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Final so the posted Runnable can read it; it is assigned only on the parse path, and
        // every other path returns first.
        final T result;
        try {
            if (!response.isSuccessful()) {
                fail("HTTP " + response.code());
                return;
            }
            result = new Gson().fromJson(response.body().string(), mType);
        } catch (Exception e) {
            fail(e.getMessage());
            return;
        } finally {
            // Runs on every path, including the early returns, so the body is always released.
            response.close();
        }
        // Gson yields null for an empty body, so that case fails instead of handing null to
        // onSuccess.
        if (result == null) {
            fail("Empty response");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onSuccess(result);
            }
        });
    }

    private void fail(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onFail(message);
            }
        });
    }
}
