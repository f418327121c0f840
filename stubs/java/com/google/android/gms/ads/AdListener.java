// Stand-in for AdMob's AdListener: the callbacks the app overrides, each doing nothing by default.
// Here only onAdFailedToLoad is ever called, as no ad is served.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
