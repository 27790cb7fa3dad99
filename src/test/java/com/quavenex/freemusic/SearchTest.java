/*
 * Robolectric tests of the search tab against a local HTTP server that TestSupport starts on a
 * temporary folder holding three .mp3 files and a text file. open fills the folder and starts
 * MainActivity. search types a query, presses the button and waits until AramaFragment's worker
 * thread has set a new adapter with the expected number of rows. The tests cover matching and
 * replacing results, the licence, share and play items, and downloads. For downloads they check
 * the request, the scan after success, the Exist answer for a saved song, a retry after failure,
 * and a name with a parent-directory step.
 */
package com.quavenex.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavenex.freemusic.adapterler.SarkiListAdapter;
import com.quavenex.freemusic.aktiviteler.MainActivity;
import com.quavenex.freemusic.modeller.Sarki;
import com.quavenex.freemusic.yardimcilar.Degiskenler;
import com.quavenex.freemusic.yardimcilar.UtilClass;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private HttpServer server;
    private MainActivity main;
    private RecyclerView list;

    private void open(String button) throws Exception {
        for (String name : new String[]{"Blue Song.mp3", "Red Song.mp3", "Other.mp3", "notes.txt"}) {
            // Each file gets 150000 zero bytes, which the first test expects to read as 0.1 MB.
            Files.write(new File(temp.getRoot(), name).toPath(), new byte[150000]);
        }
        // The last argument is the button value passed into open; the first test and the download
        // test use "true", the play test "false".
        server = TestSupport.startServer(temp.getRoot(), "false", button);
        UtilClass.init(RuntimeEnvironment.getApplication());
        main = Robolectric.setupActivity(MainActivity.class);
        list = main.findViewById(R.id.recyclerView);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void search(String text, int rows) throws Exception {
        ((EditText) main.findViewById(R.id.searchText)).setText(text);
        // AramaFragment sets a new adapter on every search, so comparing with the previous adapter
        // tells a fresh answer apart from the rows already shown.
        RecyclerView.Adapter before = list.getAdapter();
        main.findViewById(R.id.searchButton).performClick();
        TestSupport.await(() -> list.getAdapter() != before && list.getChildCount() == rows);
    }

    private String row(int row, int viewId) {
        return ((TextView) list.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    private String songUrl(String name) {
        // Spaces become %20, so Red Song gives files/Red%20Song.mp3 under Degiskenler.SERVER_URL.
        return Degiskenler.SERVER_URL + "files/" + name.replace(" ", "%20") + ".mp3";
    }

    @Test
    public void queryListsMatchingSongsAnotherReplacesThemAndEmptySendsNothing() throws Exception {
        open("true");
        // A click with an empty field: ara returns before starting a thread, so after a short wait
        // and an idle the list still has no adapter.
        main.findViewById(R.id.searchButton).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getAdapter());
        // Matching ignores case: SONG finds Blue Song and Red Song but not Other or notes.txt.
        search("SONG", 2);
        assertEquals("Blue Song", row(0, R.id.txtThingName));
        assertEquals("0.1 MB", row(0, R.id.txtThingSize));
        assertEquals("Red Song", row(1, R.id.txtThingName));
        // A second search replaces the rows instead of adding to them.
        search("red", 1);
        assertEquals("Red Song", row(0, R.id.txtThingName));
    }

    @Test
    public void playLicenceAndShareOfARow() throws Exception {
        open("false");
        search("red", 1);
        // With the button value "false", pick reports false for the download item.
        assertFalse(TestSupport.pick(list, 0, R.id.downloadThingItem));

        TestSupport.pick(list, 0, R.id.licenseThingItem);
        assertEquals(Uri.parse("https://creativecommons.org/licenses/by-nc/4.0/"), shadowOf(main).getNextStartedActivity().getData());

        TestSupport.pick(list, 0, R.id.shareThingItem);
        // The share intent sits inside the chooser and carries the song's address as text.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(songUrl("Red Song"), shared.getStringExtra(Intent.EXTRA_TEXT));

        List<String> events = TestSupport.recordPlayer(main, songUrl("Red Song"));
        TestSupport.pick(list, 0, R.id.runThingItem);
        shadowOf(Looper.getMainLooper()).idle();
        // Playing a streamed row shows the player view and reports the song address to the
        // recorded player.
        assertEquals(View.VISIBLE, main.findViewById(R.id.player_view).getVisibility());
        assertTrue(events.contains("onPlayingStatus " + songUrl("Red Song")));
    }

    @Test
    public void downloadSavesIntoTheMusicFolderScansWhenFinishedAndCanBeRetriedAfterFailing() throws Exception {
        open("true");
        search("song", 2);
        String folder = Environment.getExternalStorageDirectory().getPath() + Degiskenler.REPOSITORY_PATH;
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);

        // Downloading row 1, Red Song, makes one request from its address into the music folder
        // under the row's name plus .mp3, and shows the row's progress view.
        assertTrue(TestSupport.pick(list, 1, R.id.downloadThingItem));
        assertEquals(1, shadowDownloads.getRequestCount());
        DownloadManager.Request request = shadowDownloads.getRequest(0);
        assertEquals(Uri.parse(songUrl("Red Song")), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(new File(folder + "Red Song.mp3")), shadowOf(request).getDestination());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.downloadProgressView).getVisibility());

        ShadowMediaScannerConnection.reset();
        // Marking the request successful and running a second of looper time leads to a media scan
        // of the saved path.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(folder + "Red Song.mp3"));

        // A song whose download succeeded answers Exist with a toast, makes no new request and
        // hides the progress view.
        TestSupport.pick(list, 1, R.id.downloadThingItem);
        assertEquals("Exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowDownloads.getRequestCount());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.downloadProgressView).getVisibility());

        TestSupport.pick(list, 0, R.id.downloadThingItem);
        // A failed download leaves no file, so picking the row again is accepted and makes the
        // third request.
        shadowOf(shadowDownloads.getRequest(1)).setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(new File(folder + "Blue Song.mp3").exists());
        TestSupport.pick(list, 0, R.id.downloadThingItem);
        assertEquals(3, shadowDownloads.getRequestCount());

        // A row named with a parent-directory step gets no request and no file outside the music
        // folder.
        list.setAdapter(new SarkiListAdapter(main, Collections.singletonList(new Sarki("../Outside", songUrl("Red Song"), "0.1 MB"))));
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.pick(list, 0, R.id.downloadThingItem);
        assertEquals(3, shadowDownloads.getRequestCount());
        assertFalse(new File(folder + "../Outside.mp3").exists());
    }
}
