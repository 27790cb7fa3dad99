/*
 * Starts an app server on the songs folder at a free port and points Degiskenler.SERVER_URL at it
 * before any screen exists. It then drives the start screen into MainActivity and saves a picture
 * of each. save idles the main looper first so pending layout and posted work are done, then draws
 * the window's decor view into a bitmap written as PNG.
 */
package com.quavenex.freemusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import appserver.AppServer;
import com.quavenex.freemusic.aktiviteler.MainActivity;
import com.quavenex.freemusic.aktiviteler.SplashHomeActivity;
import com.quavenex.freemusic.yardimcilar.Degiskenler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not part of the test suite: runs the app in Robolectric, its host, from the start
 * screen, with the app server stand-in on the folder given as -Dsongs, and saves both screens
 * under target/. Run: mvn test -Dtest=Launcher -Dsongs=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back on the next line.
        HttpServer server = AppServer.start(new File(System.getProperty("songs")), 0);
        Degiskenler.SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        SplashHomeActivity splash = Robolectric.setupActivity(SplashHomeActivity.class);
        save(splash, "target/start.png");
        // A single touch-down event goes to the Start button; then the main looper runs forward by
        // SPLASH_TIME_OUT so the delayed start of MainActivity has been requested.
        splash.findViewById(R.id.startButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Degiskenler.SPLASH_TIME_OUT));
        // MainActivity is built from the very intent the splash started, so it sees any extras the
        // splash put in.
        save(Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get(), "target/main.png");
        server.stop(0);
    }

    private static void save(Activity activity, String path) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
