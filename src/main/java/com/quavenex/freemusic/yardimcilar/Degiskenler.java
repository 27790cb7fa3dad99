package com.quavenex.freemusic.yardimcilar;

public class Degiskenler {
    /** Milliseconds between the Start press and MainActivity. */
    public static final int SPLASH_TIME_OUT = 2000;
    /** The music folder under external storage. */
    public static final String REPOSITORY_PATH = "/FreeMusic/";
    /** UtilClass.showAd shows an interstitial on every N-th call. */
    public static final int ADS_CLICK_COUNT = 5;
    /** The app server's base address; it points at this machine. */
    public static String SERVER_URL = "http://localhost:8080/";
}
