/*
 * Static request builders for the sticker server. Each method except the last builds its address
 * from BaseDM's base URL without a timestamp. It then passes it to wsGet or wsPost with an
 * ApiHandler that holds the expected reply type and the caller's callback. The reply type is
 * captured by an anonymous Gson TypeToken subclass, which keeps generic arguments such as
 * StandardClass<List<InspirationItem>> available at runtime. getWhatstickerData takes a full URL
 * and a plain OkHttp Callback, so its caller handles the raw response.
 */
package com.sf.whatsticker.WebService;

import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Api.ApiHandler;
import com.sf.stickerfactory.Api.StandardClass;
import com.sf.whatsticker.Models.InspirationItem;
import com.sf.whatsticker.Models.StickerFactorySticker;

import java.util.List;
import java.util.Locale;

import okhttp3.Callback;
import okhttp3.FormBody;

public class AppstoreDM extends BaseDM {
    public static void getInspirationList(ApiHandler.ApiCallBack<StandardClass<List<InspirationItem>>> callback) {
        // Language and country come from the device's default locale, so an English/US device
        // sends lang=en&country=US.
        String url = getApiUrlWithoutTimeStamp("api/?action=inspiration&lang=" + Locale.getDefault().getLanguage() + "&country=" + Locale.getDefault().getCountry());
        wsGet(url, new ApiHandler<StandardClass<List<InspirationItem>>>(new TypeToken<StandardClass<List<InspirationItem>>>() {
        }.getType(), callback));
    }

    public static void getSticker(String id, ApiHandler.ApiCallBack<StandardClass<StickerFactorySticker>> callback) {
        // The id is concatenated as is, without URL encoding, so it must already be safe inside a
        // query string.
        String url = getApiUrlWithoutTimeStamp("api/?action=get&id=" + id);
        wsGet(url, new ApiHandler<StandardClass<StickerFactorySticker>>(new TypeToken<StandardClass<StickerFactorySticker>>() {
        }.getType(), callback));
    }

    public static void postStickers(String host, String base64Data, ApiHandler.ApiCallBack<StandardClass<List<String>>> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("id", host)
                .add("content", Base64.encodeToString(base64Data.getBytes(), Base64.NO_WRAP))
                .build();
        wsPost(getApiUrlWithoutTimeStamp("api/?action=add"), formBody, new ApiHandler(new TypeToken<StandardClass<List<String>>>() {
        }.getType(), callback));
    }

    /**
     * Unlike postStickers, the data is sent exactly as passed, under html_data, together with the
     * action and source host, to the third-party endpoint.
     */
    public static void postWhatsticker(String action, String host, String base64Data, ApiHandler.ApiCallBack<StandardClass<StickerFactorySticker>> callback) {
        FormBody formBody = new FormBody.Builder()
                .add("action", action)
                .add("from", host)
                .add("html_data", base64Data)
                .build();
        Logger.d("Host : "+host);
        Logger.d("data : "+base64Data);
        wsPost(getApiUrlWithoutTimeStamp("api/thirdparty/?x=1"), formBody, new ApiHandler(new TypeToken<StandardClass<StickerFactorySticker>>() {
        }.getType(), callback));
    }

    /**
     * The URL is used as given and is not joined to the base address.
     */
    public static void getWhatstickerData(String url, Callback callback) {
        wsGet(url, callback);
    }
}
