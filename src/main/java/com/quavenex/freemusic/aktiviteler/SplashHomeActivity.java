/*
 * Shows the start screen with links to the license and the terms, initialises the ad SDKs,
 * analytics and UtilClass, and opens MainActivity after a delay once the start button is pressed.
 * The button's touch listener schedules a startMain runnable on repeatHandler. That runnable
 * starts MainActivity and finishes this activity, and onDestroy removes it so a pending launch
 * cannot outlive the screen. The banner area uses the same Facebook, then Google, then StartApp
 * fallback as MainActivity, gated by ConfManager.isAds(). A one-shot timer may show an
 * interstitial after five seconds.
 */
package com.quavenex.freemusic.aktiviteler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavenex.freemusic.R;
import com.quavenex.freemusic.yardimcilar.AdsUtilClass;
import com.quavenex.freemusic.yardimcilar.ConfManager;
import com.quavenex.freemusic.yardimcilar.Degiskenler;
import com.quavenex.freemusic.yardimcilar.UtilClass;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SplashHomeActivity extends Activity {

    private FirebaseAnalytics mFirebaseAnalytics;
    private TextView licenseInfoTxtView;
    private TextView tosTxtView;
    Handler repeatHandler;
    Button startButton;
    ProgressBar loadingBar;
    private AdView faceAdView;
    private com.google.android.gms.ads.AdView goAdView;
    private CountDownTimer adTimer;
    /**
     * Pending launch of MainActivity; it stays null until the first press and is replaced on each
     * later press.
     */
    private Runnable startMain;

    AdRequest goAdRequest = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // StartApp is initialised before super.onCreate, with its built-in splash ad turned off.
        StartAppSDK.init(this, getString(R.string.startAppID), true);
        StartAppAd.disableSplash();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tos);

        final RelativeLayout faceBanner = findViewById(R.id.adViewContainer);
        faceAdView = new AdView(this, getString(R.string.faceBanID), AdSize.BANNER_HEIGHT_50);

        final LinearLayout startAppLayout = findViewById(R.id.mainLayout);

        goAdView = findViewById(R.id.adView);

        startButton = findViewById(R.id.startButton);

        // Turns analytics collection on explicitly for this app instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        licenseInfoTxtView = findViewById(R.id.licenseInfoTxtView);
        tosTxtView = findViewById(R.id.tosTxtView);
        loadingBar = findViewById(R.id.loadingBar);

        // Hidden until the start button is pressed, and hidden again just before MainActivity
        // starts.
        loadingBar.setVisibility(View.GONE);

        // Each text view shows a single HTML link, and LinkMovementMethod makes the link respond
        // to taps.
        licenseInfoTxtView.setText(Html.fromHtml("<a href=\"https://creativecommons.org/licenses/by-sa/4.0/\"> " + getString(R.string.license) + "</a>"));
        licenseInfoTxtView.setMovementMethod(LinkMovementMethod.getInstance());

        tosTxtView.setText(Html.fromHtml("<a href=\"https://docs.google.com/document/d/TERMS_DOCUMENT_ID/edit?usp=sharing\"> " + getString(R.string.terms_of_service) + "</a>"));
        tosTxtView.setMovementMethod(LinkMovementMethod.getInstance());

        // Runs here, ahead of the UtilClass.showAd calls in MainActivity.
        UtilClass.init(getApplicationContext());

        repeatHandler = new Handler();

        // Initialises Google Mobile Ads with the app id before any Google banner request can be
        // made.
        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Returning true consumes every touch event, so the button acts only through this
        // listener. A press switches it to the accent colour, shows the loading bar and schedules
        // the launch; a release restores the primary colour.
        startButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    startButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    loadingBar.setVisibility(View.VISIBLE);
                    // MainActivity starts Degiskenler.SPLASH_TIME_OUT ms after the last ACTION_DOWN;
                    // a new press replaces the pending start, and onDestroy drops it.
                    repeatHandler.removeCallbacks(startMain);
                    startMain = new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                            Intent intent = new Intent(SplashHomeActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so Back in
                            // MainActivity does not return here.
                            finish();
                        }
                    };
                    repeatHandler.postDelayed(startMain, Degiskenler.SPLASH_TIME_OUT);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    startButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }

                return true;


            }
        });

        // Fires once, about 5000 ms after onCreate, unless onDestroy cancels it; the ticks are
        // unused.
        adTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                // Checked only when the timer ends, so the value ConfManager holds at that moment
                // decides whether the interstitial is shown.
                if (Boolean.valueOf(ConfManager.isAds())) {
                    //show ad
                    AdsUtilClass.getInstance().showInterstitialAdvertising(SplashHomeActivity.this.getApplicationContext());
                }
            }
        }.start();

        new ConfManager();

        // When this is false, the else branch hides all three banner containers and no ad view is
        // loaded.
        if (Boolean.valueOf(ConfManager.isAds())) {

            faceBanner.addView(faceAdView);
            faceAdView.loadAd();
            faceAdView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    faceBanner.setVisibility(View.GONE);
                    startAppLayout.setVisibility(View.GONE);
                    goAdView.setVisibility(View.GONE);
                    goAdRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                    goAdView.loadAd(goAdRequest);

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    goAdView.setVisibility(View.GONE);
                    faceBanner.setVisibility(View.VISIBLE);
                    startAppLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });

            goAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    faceBanner.setVisibility(View.GONE);
                    startAppLayout.setVisibility(View.GONE);
                    goAdView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    faceBanner.setVisibility(View.GONE);
                    goAdView.setVisibility(View.GONE);
                    startAppLayout.setVisibility(View.VISIBLE);
                    Banner startAppbanner = new Banner(SplashHomeActivity.this);
                    LinearLayout.LayoutParams bannerParameters =
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                    startAppLayout.addView(startAppbanner, bannerParameters);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });

        } else {
            faceBanner.setVisibility(View.GONE);
            goAdView.setVisibility(View.GONE);
            startAppLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Re-posts itself each time it runs, so it keeps going until stopRepeatingTask removes it.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            UtilClass.showAd(getApplicationContext());
            // repeat every 5 seconds
            repeatHandler.postDelayed(this, 5000);
        }
    };

    private void stopRepeatingTask() {
        repeatHandler.removeCallbacks(runnableCode);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
        repeatHandler.removeCallbacks(startMain);
        adTimer.cancel();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        if (Boolean.valueOf(ConfManager.isAds())) {
            //show ad
            StartAppAd.onBackPressed(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRepeatingTask();
    }
}
