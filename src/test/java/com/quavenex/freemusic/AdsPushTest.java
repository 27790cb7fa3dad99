/*
 * Robolectric tests of ads and push notifications. The ad tests start a local HTTP server through
 * TestSupport with a pair of flag values. They then check which ad views each screen shows, that
 * the timed interstitial and the exit ad appear as toasts, and that back finishes the activity
 * either way. One test counts interstitials from UtilClass.showAd. The last feeds RemoteMessage
 * bundles to MessagingService and reads the notifications it posts.
 */
package com.quavenex.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.messaging.RemoteMessage;
import com.quavenex.freemusic.Firebase.MessagingService;
import com.quavenex.freemusic.aktiviteler.MainActivity;
import com.quavenex.freemusic.aktiviteler.SplashHomeActivity;
import com.quavenex.freemusic.yardimcilar.Degiskenler;
import com.quavenex.freemusic.yardimcilar.UtilClass;
import com.startapp.android.publish.ads.banner.Banner;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsPushTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void adsOnFallBackToStartAppShowTheTimedInterstitialAndTheExitAd() throws Exception {
        HttpServer server = TestSupport.startServer(temp.getRoot(), "true", "true");
        // Both screens go through the same checks: adViewContainer and adView stay hidden while
        // mainLayout is shown with a StartApp Banner as its first child.
        for (Class<? extends Activity> screen : Arrays.asList(SplashHomeActivity.class, MainActivity.class)) {
            Activity activity = Robolectric.setupActivity(screen);
            // Idling runs the work the activity posted to the main looper during setup, so the
            // views are settled before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, visibility(activity, R.id.adViewContainer));
            assertEquals(View.GONE, visibility(activity, R.id.adView));
            assertEquals(View.VISIBLE, visibility(activity, R.id.mainLayout));
            assertTrue(((ViewGroup) activity.findViewById(R.id.mainLayout)).getChildAt(0) instanceof Banner);

            // Cleared so the toast read below must come from the five seconds of looper time that
            // follow, not from setup.
            ShadowToast.reset();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals("StartApp interstitial ad", ShadowToast.getTextOfLatestToast());
            // Back first shows the exit ad toast and still finishes the activity.
            activity.onBackPressed();
            assertEquals("StartApp exit ad", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
        server.stop(0);
    }

    @Test
    public void adsOffShowNoBannerNoInterstitialAndNoExitAd() throws Exception {
        // With "false" as the second value every ad view stays hidden, no toast appears at all,
        // and back still finishes.
        HttpServer server = TestSupport.startServer(temp.getRoot(), "false", "true");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, visibility(main, R.id.adViewContainer));
        assertEquals(View.GONE, visibility(main, R.id.adView));
        assertEquals(View.GONE, visibility(main, R.id.mainLayout));
        main.onBackPressed();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        server.stop(0);
    }

    @Test
    public void showAdShowsAnInterstitialOnEveryNthCallWhenAdsAreOn() throws Exception {
        HttpServer server = TestSupport.startServer(temp.getRoot(), "true", "true");
        Context context = RuntimeEnvironment.getApplication();
        // init zeroes showAd's count so the calls below start from one.
        UtilClass.init(context);
        for (int call = 1; call < 2 * Degiskenler.ADS_CLICK_COUNT; call++) {
            UtilClass.showAd(context);
            // Integer division gives the expected toast count: calls 1 to 4 expect 0 and calls 5
            // to 9 expect 1, since the loop stops before call 10.
            assertEquals(call / Degiskenler.ADS_CLICK_COUNT, ShadowToast.shownToastCount());
        }
        server.stop(0);
    }

    @Test
    public void pushMessagePostsANotificationThatOpensItsUrlOrTheApp() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New songs");
        message.putString("gcm.n.body", "Ten new songs to find");
        message.putString("url", "https://example.org/new");
        // The first message carries a title, a body and a url, and its notification must open that
        // url.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New songs", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new songs to find", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Uri.parse("https://example.org/new"), shadowOf(notification.contentIntent).getSavedIntent().getData());

        Bundle dataOnly = new Bundle();
        dataOnly.putString("url", "https://example.org/other");
        // A message with only a url posts nothing, so the manager still holds one notification.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(dataOnly));
        assertEquals(1, shadowOf(manager).size());
        message.remove("url");
        // Without a url, the notification read back under the same id 0 opens SplashHomeActivity
        // instead.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(message));
        Intent opened = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(SplashHomeActivity.class.getName(), opened.getComponent().getClassName());
    }
}
