/*
 * Provides shared helpers for activities: sending a sticker pack to an external app through an
 * enable-sticker-pack intent, logging analytics events, building string Bundles, showing short
 * messages, and a session-gated full-screen interstitial ad. createFullPageBanner must run before
 * logEvent does anything, because it is the only place the analytics instance is set. The ad
 * listener either shows the loaded ad or calls showFullPageBannerAction when the ad is skipped,
 * fails to load or is closed. Subclasses override that method to continue their own flow.
 */
package com.sf.whatsticker.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Activity.BaseActivity;
import com.sf.stickerfactory.R;

/**
 * Base class for all activity
 */
public abstract class Base extends BaseActivity {


    /**
     * Request code passed to startActivityForResult, so subclasses can recognise the result of the
     * add-pack request in onActivityResult.
     */
    public static final int ADD_PACK = 200;
    private InterstitialAd mInterstitialAd;
    private FirebaseAnalytics mFirebaseAnalytics ;

    @Override
    protected void initView(Bundle savedInstanceState) {

    }


    /**
     * Sends the pack id, the authority of the sticker content provider and the display name. If no
     * installed app handles the action, a long toast reports the error instead of the exception
     * propagating.
     */
    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.sf.stickerfactory.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPackName);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }

    }



    /**
     * Events are silently dropped until createFullPageBanner has set the analytics instance.
     */
    public void logEvent(String name, Bundle params){
        if (mFirebaseAnalytics != null)
        mFirebaseAnalytics.logEvent(name, params);
    }
    /**
     * Passing null starts a new Bundle. Passing an existing one adds the pair to it and returns
     * the same object, so calls can be chained to collect several pairs.
     */
    public Bundle buildBundle(Bundle bundle , String key , String value ){

        if (bundle == null){
            bundle = new Bundle() ;
        }

        bundle.putString( key , value);
        return bundle ;

    }
    protected void showSnackbar(@NonNull String text) {

        // android.R.id.content is the activity's root content frame. The toast is the fallback
        // when it is not found.
        View rootView = this.findViewById(android.R.id.content);

        if (null != rootView) {
            Snackbar.make(rootView, text, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this , text , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * session is the show interval: 1 shows every loaded ad, and a larger value shows it only on
     * every session-th call, as decided by checkIfSessionMatches. Loading starts at once with the
     * ad unit id read from remote config.
     */
    protected  void createFullPageBanner(final int session){

        mInterstitialAd = new InterstitialAd(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        Logger.d(FirebaseRemoteConfig.getInstance()
                .getString("ANDROID_adUnitId_fullpage"));

        mInterstitialAd.setAdUnitId(FirebaseRemoteConfig.getInstance()
                .getString("ANDROID_adUnitId_fullpage"));

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);


        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Logger.d("onAdLoaded");

                // When the ad is not due, the flow continues exactly as if it had been shown and
                // closed.
                if (checkIfSessionMatches(session)) {
                    mInterstitialAd.show();
                } else {
                    showFullPageBannerAction();
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.d("onAdFailedToLoad : " + errorCode);
                showFullPageBannerAction();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Logger.d("onAdOpened");

            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Logger.d("onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Logger.d("onAdClosed");
                showFullPageBannerAction();
            }
        });

    }

    protected void showFullPageBannerAction() {

    }

    /**
     * Keeps a counter under session_count in the AdMobFullPageBanner preferences. Example with
     * session 3 and the stored count starting at 1: the first call stores 2 and returns false, and
     * the second stores 3 and returns false. The third finds 3 equal to 3, resets the count to 1
     * and returns true, so the ad shows once in three calls. A session below the stored count
     * stores 2 and returns false. Session 1 returns true without reading preferences, and the
     * show_never flag makes any other session return false.
     */
    private boolean checkIfSessionMatches(final int session) {

        if (session == 1) {
            return true;
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("AdMobFullPageBanner", MODE_PRIVATE);
            if (sharedPreferences.getBoolean("show_never", false)) {
                return false;
            } else {
                int currentSession = sharedPreferences.getInt("session_count", 1);
                if (session == currentSession) {
                    SharedPreferences.Editor myEditor = sharedPreferences.edit();
                    myEditor.putInt("session_count", 1);
                    myEditor.apply();
                    return true;
                } else if (session > currentSession) {
                    SharedPreferences.Editor myEditor = sharedPreferences.edit();
                    myEditor.putInt("session_count", currentSession + 1);
                    myEditor.apply();
                    return false;
                } else {
                    SharedPreferences.Editor myEditor = sharedPreferences.edit();
                    myEditor.putInt("session_count", 2);
                    myEditor.apply();
                    return false;
                }

            }

        }

    }

}
