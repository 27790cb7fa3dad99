// Stand-in for StartApp's StartAppAd (the ad service is not rebuilt here): the interstitial and
// the exit ad are plain visible placeholders that name StartApp.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.widget.Toast;

public class StartAppAd {
    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
    }

    public void showAd() {
        Toast.makeText(context, "StartApp interstitial ad", Toast.LENGTH_SHORT).show();
    }

    public static void onBackPressed(Context context) {
        Toast.makeText(context, "StartApp exit ad", Toast.LENGTH_SHORT).show();
    }
}
