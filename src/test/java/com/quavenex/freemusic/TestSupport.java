package com.quavenex.freemusic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.PopupMenu;

import appserver.AppServer;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.quavenex.freemusic.yardimcilar.ConfManager;
import com.quavenex.freemusic.yardimcilar.Degiskenler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the app server stand-in for a test and waits for the app's background work. */
public class TestSupport {
    public static HttpServer startServer(File folder, String ads, String button) throws Exception {
        folder.mkdirs();
        Files.write(new File(folder, "conf.json").toPath(), ("{\"ads\":\"" + ads + "\",\"button\":\"" + button + "\"}").getBytes());
        HttpServer server = AppServer.start(folder, 0);
        Degiskenler.SERVER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        new ConfManager();
        await(() -> ads.equals(ConfManager.isAds()) && button.equals(ConfManager.isButton()));
        return server;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens a row's menu and picks an item; false when the menu has no such item. */
    public static boolean pick(RecyclerView list, int row, int itemId) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.thingOptionMenı).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        if (item != null) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return item != null;
    }

    /**
     * The host's part: gives the media (one second long each) to Robolectric's MediaPlayer, and
     * records the player's reports as "method path".
     */
    public static List<String> recordPlayer(Activity activity, String... media) {
        for (String path : media) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        List<String> events = new ArrayList<>();
        ((JcPlayerView) activity.findViewById(R.id.player_view)).registerStatusListener((JcPlayerView.JcPlayerViewStatusListener) Proxy.newProxyInstance(
                TestSupport.class.getClassLoader(), new Class<?>[]{JcPlayerView.JcPlayerViewStatusListener.class},
                (proxy, method, args) -> events.add(method.getName() + " " + ((JcStatus) args[0]).getJcAudio().getPath())));
        return events;
    }
}
