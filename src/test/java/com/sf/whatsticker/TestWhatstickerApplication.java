package com.sf.whatsticker;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of WhatstickerApplication: Fresco's SoLoader needs a native
 * library dir that Robolectric does not give, so it runs in test mode.
 */
public class TestWhatstickerApplication extends WhatstickerApplication {

    @Override
    public void onCreate() {
        // This is set before super.onCreate so it is already in place during the app's start-up.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
