package com.sf.whatsticker.WebService;

import android.util.Log;

import com.sf.stickerfactory.Api.WS;

import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * Class for handling api calls done to sticker factory server. This is the base class for all api calls.
 * Please define your api call which extends BaseDM
 * */
public class BaseDM {
    //Flag to turn logger on or off
    private static final boolean showUrl = true;

    public static final String DUMMY_URL = "http://192.168.100.106:666";

    //Builds the url from the base url, the given query and a time stamp
    protected static String getApiUrl(String query) {
        // The timestamp goes after '#', so it is a fragment and never reaches the server. It makes
        // each string unique without changing the request sent.
        return getBaseUrl() + query + "#" + System.currentTimeMillis();
    }

    //using this method no timestamp is appended to your url
    protected static String getApiUrlWithoutTimeStamp(String query) {
        return getBaseUrl() + query;
    }

    //Method to log url
    private static void logUrl(String url) {
        // showUrl is a compile-time constant, so every endpoint is logged unless it is changed
        // here.
        if (showUrl) {
            Log.d("#BASEDM#", url);
        }
    }

    //using this method your call will be logged and posted without any body
    protected static void wsPost(String endpoint, Callback callback) {
        logUrl(endpoint);
        WS.get().postData(endpoint, callback);
    }

    //using this method your call will be logged and posted with given body
    protected static void wsPost(String endpoint, RequestBody requestBody, Callback callback) {
        logUrl(endpoint);
        WS.get().postData(endpoint, requestBody, callback);
    }

    //For executing your get api of type GET with logging
    protected static void wsGet(String endpoint, Callback callback) {
        logUrl(endpoint);
        WS.get().getdata(endpoint, callback);
    }

    //Base url for api calls
    protected static String getBaseUrl() {
        // Queries are appended straight after this, so it must end with '/' and queries must not
        // start with one.
        return "https://stickers.example/";
    }

}
