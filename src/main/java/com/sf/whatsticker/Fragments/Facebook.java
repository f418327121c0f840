/*
 * Same WebView setup as AboutUs, but pointed at a Facebook mobile page: init configures the bound
 * mWebview and starts the load, and initView does nothing.
 */
package com.sf.whatsticker.Fragments;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.sf.stickerfactory.R;

public class Facebook extends BaseF {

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
        // A scale of 1 plus a wide view port lets the page open fitted to the screen width instead
        // of at its natural zoom.
        mWebview.setInitialScale(1);
        mWebview.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        mWebview.loadUrl("https://touch.facebook.com/pack-studio.example/");
    }
}
