package com.quavenex.freemusic.yardimcilar;

import android.util.Log;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

/**
 * The remote settings: each new ConfManager fetches the server's conf off the main thread. Until
 * an answer comes, and when the server can't be reached, both flags are "false".
 */
public class ConfManager {
    private static volatile String ads = "false";
    private static volatile String button = "false";

    public ConfManager() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject conf = new JSONObject(new Scanner(new URL(Degiskenler.SERVER_URL + "conf").openStream(), "UTF-8").useDelimiter("\\A").next());
                    ads = conf.optString("ads", "false");
                    button = conf.optString("button", "false");
                } catch (Exception e) {
                    Log.e("ConfManager", String.valueOf(e.getMessage()));
                    ads = "false";
                    button = "false";
                }
            }
        }).start();
    }

    public static String isAds() {
        return ads;
    }

    public static String isButton() {
        return button;
    }
}
