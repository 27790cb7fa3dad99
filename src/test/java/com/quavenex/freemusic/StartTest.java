/*
 * Runs the app's two screens under Robolectric and advances the main looper's clock by hand. The
 * first test checks the splash screen's two links. It then shows that two taps on the start button
 * open MainActivity once, SPLASH_TIME_OUT after the taps, and finish the splash. It also shows
 * that leaving a second splash with back before that delay opens nothing. The second test switches
 * bottom-navigation tabs and checks which fragment fills blank_fragment and what the action bar
 * title reads.
 */
package com.quavenex.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quavenex.freemusic.aktiviteler.MainActivity;
import com.quavenex.freemusic.aktiviteler.SplashHomeActivity;
import com.quavenex.freemusic.fragmentler.AramaFragment;
import com.quavenex.freemusic.fragmentler.VarListFragment;
import com.quavenex.freemusic.yardimcilar.Degiskenler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startOpensMainActivityOnceAfterTimeOutAndFinishesSplash() {
        SplashHomeActivity splash = Robolectric.setupActivity(SplashHomeActivity.class);
        // getUrls() lists the URL spans in the text, so these checks need the views to hold real
        // links, not plain text.
        assertEquals("https://creativecommons.org/licenses/by-sa/4.0/", ((TextView) splash.findViewById(R.id.licenseInfoTxtView)).getUrls()[0].getURL());
        assertTrue(((TextView) splash.findViewById(R.id.tosTxtView)).getUrls()[0].getURL().startsWith("https://docs.google.com/"));

        // Two taps in a row must still give a single start, which the null check after a further
        // full delay confirms.
        press(splash);
        press(splash);
        // The clock has not moved since setup, so 100 ms before the delay ends nothing may have
        // started yet; the next 100 ms reach the delay exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Degiskenler.SPLASH_TIME_OUT - 100));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getNextStartedActivity removes the intent it returns, so a later call sees only starts
        // made after this one.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Idling one more full delay would expose a second start scheduled by the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Degiskenler.SPLASH_TIME_OUT));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A second splash, left before its delay ends, checks that the pending start is dropped.
        ActivityController<SplashHomeActivity> left = Robolectric.buildActivity(SplashHomeActivity.class).setup();
        press(left.get());
        left.get().onBackPressed();
        // Back and the full teardown both happen before the delay runs out, so the idle that
        // follows must find no start.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Degiskenler.SPLASH_TIME_OUT));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /**
     * Sends a down and then an up at the view's top-left corner through dispatchTouchEvent, so the
     * button sees a real tap whether it handles touches or clicks.
     */
    private static void press(SplashHomeActivity splash) {
        splash.findViewById(R.id.startButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        splash.findViewById(R.id.startButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void bottomNavigationSwitchesFragmentAndTitle() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // AramaFragment is the fragment shown when the activity launches.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.blank_fragment) instanceof AramaFragment);
        BottomNavigationView navigation = main.findViewById(R.id.navigation_bottom);

        navigation.setSelectedItemId(R.id.nav_downloaded_list);
        // Fragment transactions run from the main looper, so it is idled before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.blank_fragment) instanceof VarListFragment);
        // Each tab also sets the action bar title, which is checked together with the fragment.
        assertEquals("Musics", main.getSupportActionBar().getTitle());

        navigation.setSelectedItemId(R.id.nav_searched_list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.blank_fragment) instanceof AramaFragment);
        assertEquals("Find", main.getSupportActionBar().getTitle());
    }
}
