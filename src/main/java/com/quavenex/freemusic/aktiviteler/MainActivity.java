/*
 * Runs the main screen: a bottom navigation bar swaps a search fragment and a saved-songs fragment
 * into R.id.blank_fragment, and a JcPlayerView in the activity layout plays the songs passed to
 * oynatNesne. Because the player lives in the activity rather than in a fragment, it stays in
 * place across tab switches. When ConfManager.isAds() allows ads, the banner area tries the
 * Facebook Audience Network view first. On error it falls back to the Google Mobile Ads view, and
 * if that fails, to a StartApp banner. A one-shot timer may also show an interstitial five seconds
 * after creation.
 */
package com.quavenex.freemusic.aktiviteler;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavenex.freemusic.R;
import com.quavenex.freemusic.arayuzler.oynatArayuz;
import com.quavenex.freemusic.fragmentler.AramaFragment;
import com.quavenex.freemusic.fragmentler.BaseFragment;
import com.quavenex.freemusic.fragmentler.VarListFragment;
import com.quavenex.freemusic.modeller.Sarki;
import com.quavenex.freemusic.yardimcilar.AdsUtilClass;
import com.quavenex.freemusic.yardimcilar.ConfManager;
import com.quavenex.freemusic.yardimcilar.UtilClass;
import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the player view as both the status listener and the invalid-path listener;
 * every one of those callbacks is empty, so player events trigger nothing here.
 */
public class MainActivity extends AppCompatActivity implements oynatArayuz, JcPlayerView.JcPlayerViewStatusListener, JcPlayerView.OnInvalidPathListener {

    private JcPlayerView jcPlayerView;
    /**
     * Main-thread handler; stopRepeatingTask removes runnableCode from it on pause and on destroy.
     */
    Handler repeatHandler;
    /**
     * Written by the navigation listener just before it is applied to the action bar.
     */
    String currentTitle = "";
    private BottomNavigationView btmNavView;
    private Bundle bundle;
    private AdView faceAdView;
    private com.google.android.gms.ads.AdView goAdView;
    private CountDownTimer adTimer;

    /**
     * Built only when the Facebook banner reports an error, as the first fallback step.
     */
    AdRequest goAdRequest = null;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_);

        // Container for the Facebook view; the view is added to it only when ads are enabled.
        final RelativeLayout faceBanner = findViewById(R.id.adViewContainer);
        faceAdView = new AdView(this, getString(R.string.faceBanID), AdSize.BANNER_HEIGHT_50);

        goAdView = findViewById(R.id.adView);

        final LinearLayout startAppLayout = findViewById(R.id.mainLayout);

        repeatHandler = new Handler();

        // Shows the search fragment at launch; commitAllowingStateLoss does not throw if the
        // instance state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.blank_fragment, new AramaFragment()).commitAllowingStateLoss();
        getSupportActionBar().setTitle(getString(R.string.musics));

        btmNavView = findViewById(R.id.navigation_bottom);
        // Assumes the first child of the BottomNavigationView is its menu view; the search item is
        // then forced visible through it.
        BottomNavigationMenuView navMenuView = (BottomNavigationMenuView) btmNavView.getChildAt(0);
        View view = navMenuView.findViewById(R.id.nav_searched_list);
        view.setVisibility(View.VISIBLE);
        btmNavView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // An item id other than the two handled cases leaves this null.
                        BaseFragment selectedFragment = null;
                        switch (item.getItemId()) {

                            case R.id.nav_searched_list:
                                selectedFragment = new AramaFragment();
                                currentTitle = getString(R.string.find);
                                break;
                            case R.id.nav_downloaded_list:
                                selectedFragment = new VarListFragment();
                                currentTitle = getString(R.string.musics);
                                break;
                        }
                        // Every tab switch calls UtilClass.showAd before the fragment swap.
                        UtilClass.showAd(MainActivity.this.getApplicationContext());

                        // A new fragment instance is created on each selection, so a tab's
                        // fragment state is not carried over when the user switches back to it;
                        // returning true marks the item as selected.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.blank_fragment, selectedFragment);
                        getSupportActionBar().setTitle(currentTitle);
                        transaction.commit();
                        return true;
                    }
                });
        //Initiate JcPlayerView in onCreate() method
        jcPlayerView = findViewById(R.id.player_view);

        // The same activity instance serves as both listeners registered below.
        jcPlayerView.registerInvalidPathListener(this);

        jcPlayerView.registerStatusListener(this);

        // Only onFinish does work: it fires once, about 5000 ms after onCreate, unless onDestroy
        // cancels it; the ticks are ignored.
        adTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

                if (Boolean.valueOf(ConfManager.isAds())) {
                    //show ad
                    AdsUtilClass.getInstance().showInterstitialAdvertising(MainActivity.this.getApplicationContext());
                }
            }
        }.start();

        new ConfManager();

        // This check gates all three banners; when it is false, the else branch hides every ad
        // container.
        if (Boolean.valueOf(ConfManager.isAds())) {

            // The Facebook view is attached and loaded; its listener then decides whether the
            // fallback chain runs.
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
                    Banner startAppbanner = new Banner(MainActivity.this);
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
     * Removes any pending post of runnableCode from repeatHandler; it has no effect when nothing
     * is queued.
     */
    private void stopRepeatingTask() {
        repeatHandler.removeCallbacks(runnableCode);
    }


    @Override
    protected void onDestroy() {
        stopRepeatingTask();
        adTimer.cancel();
        super.onDestroy();
        if (jcPlayerView != null) {
            jcPlayerView.kill();
        }
    }

    @Override
    protected void onPause() {
        stopRepeatingTask();
        super.onPause();
        if (jcPlayerView != null) {
            jcPlayerView.createNotification();
        }
    }

    @Override
    public void onResume() {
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
    public void oynatNesne(int positionOfSarki, String isSaved, List<Sarki> listOfSarki) {

        jcPlayerView.setVisibility(View.VISIBLE);
        UtilClass.showAd(getApplicationContext());

        if (isSaved.equalsIgnoreCase("notsaved")) {
            try {
                final ArrayList<JcAudio> jcAudios = new ArrayList<>();
                jcAudios.add(JcAudio.createFromURL(listOfSarki.get(positionOfSarki).getIsim(), listOfSarki.get(positionOfSarki).getAdres()));
                jcPlayerView.initPlaylist(jcAudios);
                // The playlist holds one item, so index 0 is the chosen song whatever
                // positionOfSarki is.
                jcPlayerView.playAudio(jcPlayerView.getMyPlaylist().get(0));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isSaved.equalsIgnoreCase("saved")) {
            try {

                final ArrayList<JcAudio> jcAudios = new ArrayList<>();
                // The playlist mirrors listOfSarki in order, so positionOfSarki indexes it
                // directly; e.g. position 2 plays the third song.
                for (int i = 0; i < listOfSarki.size(); i++) {
                    jcAudios.add(JcAudio.createFromFilePath(listOfSarki.get(i).getIsim(), listOfSarki.get(i).getYol()));
                }
                jcPlayerView.initPlaylist(jcAudios);
                // Playback starts at the chosen song, but the whole list stays loaded, so the
                // player can move on to the other saved songs.
                jcPlayerView.playAudio(jcPlayerView.getMyPlaylist().get(positionOfSarki));
            } catch (Exception ex) {
                Log.e("MainActivity", String.valueOf(ex.getMessage()));
            }

        }
    }


    /**
     * Re-posts itself after running, so once posted it keeps repeating until stopRepeatingTask
     * removes it.
     */
    public Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            UtilClass.showAd(MainActivity.this.getApplicationContext());
            // repeat every 5 seconds
            repeatHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Required by JcPlayerViewStatusListener; this and the following status callbacks do nothing.
     */
    @Override
    public void onPreparedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onCompletedAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPausedStatus(JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudioStatus(JcStatus jcStatus) {

    }

    @Override
    public void onPlayingStatus(JcStatus jcStatus) {

    }

    @Override
    public void onTimeChangedStatus(JcStatus jcStatus) {

    }

    /**
     * An invalid audio path is ignored here: no message is shown and no song is skipped.
     */
    @Override
    public void onPathError(JcAudio jcAudio) {

    }
}
