package com.sf.stickerfactory;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * Base application: installs multidex when the subclass asks for it and sets up the logger.
 */
public abstract class BaseApplication extends Application {

    public abstract boolean isMultiDex();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This happens in attachBaseContext, before onCreate, so secondary dex classes are
        // loadable from the start; isMultiDex must not rely on state that onCreate sets.
        if (isMultiDex()) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Added once per process, here.
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
