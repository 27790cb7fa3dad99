/*
 * Hands out one lazily made instance whose method shows a StartApp interstitial, building a new
 * StartAppAd for the given context on each call.
 */
package com.quavenex.freemusic.yardimcilar;

import android.content.Context;

import com.startapp.android.publish.adsCommon.StartAppAd;

public class AdsUtilClass {
    private static AdsUtilClass instance;

    public static AdsUtilClass getInstance() {
        if (instance == null) {
            instance = new AdsUtilClass();
        }
        return instance;
    }

    public void showInterstitialAdvertising(Context context) {
        new StartAppAd(context).showAd();
    }
}
