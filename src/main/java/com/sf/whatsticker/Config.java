package com.sf.whatsticker;

import com.sf.whatsticker.WebService.BaseDM;

/**
 * Chooses the server the images are loaded from: 0 is the development server, 1 the store.
 */
public class Config {

    /**
     * Both entries end with a slash, so callers append paths without a leading one.
     */
    private static final String[] SERVERS = {BaseDM.DUMMY_URL + "/", "https://stickers.example/"};

    private static int sCurrentServer = 1;

    /**
     * Only 0 or 1; any other value makes getEndPoint throw.
     */
    public static void setCurrentServer(int server) {
        sCurrentServer = server;
    }

    public static String getEndPoint() {
        return SERVERS[sCurrentServer];
    }
}
