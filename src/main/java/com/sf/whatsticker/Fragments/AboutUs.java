/*
 * Fragment whose layout is a single WebView; once init runs after mWebview is bound, it loads a
 * fixed page with JavaScript and DOM storage enabled. initView is empty, so all setup happens in
 * init.
 */
package com.sf.whatsticker.Fragments;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.sf.stickerfactory.R;

public class AboutUs extends BaseF {

    @BindView(R.id.webview)
    WebView mWebview;

    @Override
    public int getLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void init() {
        mWebview.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebview.getSettings();
        // Initial scale 1 together with a wide view port makes the page open zoomed out to fit its
        // width.
        mWebview.setInitialScale(1);
        mWebview.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        mWebview.loadUrl("https://pack-studio.example");
    }
}
