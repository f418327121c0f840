/*
 * Sets up app-wide services once at process start. These are remote config with defaults plus an
 * asynchronous fetch that then initialises the ad SDK, Hawk storage without encryption, a local
 * CacheHelper, and the Fresco image pipeline with a shared OkHttp client and size-limited disk
 * caches. Static getters expose the application instance and the cache helper, which stay null
 * until onCreate has run. The low-memory and terminate callbacks clear the image caches.
 */
package com.sf.whatsticker;

import android.content.Context;
import android.support.annotation.NonNull;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.logging.FLog;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.memory.BitmapCounterConfig;
import com.facebook.imagepipeline.memory.BitmapCounterProvider;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Api.WS;
import com.sf.stickerfactory.BaseApplication;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.ScreenHelper;
import com.sf.whatsticker.database.CacheHelper;

import java.util.HashSet;
import java.util.Set;

public class WhatstickerApplication extends BaseApplication {

    public static final String TAG = WhatstickerApplication.class.getSimpleName();

    private static WhatstickerApplication sWhatstickerApplication;
    private static CacheHelper sCache ;

    @Override
    public void onCreate() {

        super.onCreate();

        // The fetch listener runs after onCreate has returned, whether or not the fetch succeeded.
        // The ad app id is read before activateFetched, so it comes from the values already active
        // (the XML defaults at first). Freshly fetched values only take effect for reads made
        // after activation.
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                MobileAds.initialize(WhatstickerApplication.this
                        , mFirebaseRemoteConfig.getString("ANDROID_AD_MOB"));

                Logger.d("ANDROID_AD_MOB : " + mFirebaseRemoteConfig.getString("ANDROID_AD_MOB"));

                mFirebaseRemoteConfig.activateFetched();
            }
        });




        // Set only here, so getPhotoApp and getContext return null if called before this point.
        sWhatstickerApplication = this;

        //to get view height easier;
        ScreenHelper.setApplicationContext(this);

        //init hawk preference
        Hawk.init(this)
                .setEncryption(new NoEncryption())
                .build();

        //init local cache
        sCache = new CacheHelper(this);

        //set server
        Config.setCurrentServer(1);

        // RequestLoggingListener together with the verbose FLog level logs every Fresco image
        // request and its stages.
        Set<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());

        FLog.setMinimumLoggingLevel(FLog.VERBOSE);


        // The main disk cache shrinks from 500 MB to 100 MB on low disk space and to 50 MB on very
        // low disk space. The small-image cache below follows the same steps at 100, 50 and 20 MB.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this).setMaxCacheSize(500 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(100 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(50 * ByteConstants.MB)
                .build();

        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(this).setMaxCacheSize(100 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(50 * ByteConstants.MB)
                .setMaxCacheSizeOnVeryLowDiskSpace(20 * ByteConstants.MB)
                .build();

        // Images are fetched through the same OkHttp client as the WS API, so both use its
        // settings and connection pool.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(this, WS.get().getHttpClient())
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setDiskCacheEnabled(true)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .setRequestListeners(listeners).build();

        // Caps the number of decoded bitmaps held at 384. The cap is set before Fresco.initialize
        // builds the pipeline.
        BitmapCounterProvider.initialize(BitmapCounterConfig.newBuilder().setMaxBitmapCount(384).build());

        Fresco.initialize(this, config);

        // getToken returns null while no token has been issued yet, which the log line then
        // reports.
        String mFirebaseIID = FirebaseInstanceId.getInstance().getToken();

        // the token itself is kept out of the log
        Logger.d("#### ID token :" + (mFirebaseIID != null ? "available" : "null"));

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Empties Fresco's memory and disk caches and then requests garbage collection, so that
        // released bitmaps can be reclaimed.
        Fresco.getImagePipeline().clearCaches();
        Fresco.getImagePipeline().clearMemoryCaches();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public static WhatstickerApplication getPhotoApp() {
        return sWhatstickerApplication;
    }

    public Context getContext() {
        return sWhatstickerApplication;
    }

    public static CacheHelper getCacheHelper() {
        return sCache;
    }

    public WhatstickerApplication() {
    }

    @Override
    public void onTerminate() {
        // Clears the image caches before the base class handles termination.
        Fresco.getImagePipeline().clearCaches();
        super.onTerminate();
    }

    /**
     * Overrides the base-class hook to report true; what that changes is decided in
     * BaseApplication.
     */
    @Override
    public boolean isMultiDex() {
        return true;
    }


}
