// Stand-in for AdMob's AdSize: the banner size the app asks for; no ad is ever drawn at it here.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * No size is held here, unlike AdMob's BANNER, which is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();
}
