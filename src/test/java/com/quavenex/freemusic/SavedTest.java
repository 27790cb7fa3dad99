/*
 * Robolectric tests of the Downloaded tab. open makes the music folder and creates empty files in
 * it. It then starts MainActivity and switches the bottom navigation to the downloaded list. The
 * tests check the order and filtering of rows, playing from a chosen row onward through the list,
 * the yes/no deletion dialog, and a row's licence, share and ringtone items, including the
 * write-settings permission step.
 */
package com.quavenex.freemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavenex.freemusic.aktiviteler.MainActivity;
import com.quavenex.freemusic.yardimcilar.Degiskenler;
import com.quavenex.freemusic.yardimcilar.UtilClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedTest {
    /**
     * The same folder that UtilClass.init makes and VarListFragment lists.
     */
    private final String folder = Environment.getExternalStorageDirectory().getPath() + Degiskenler.REPOSITORY_PATH;
    private MainActivity main;
    private RecyclerView list;

    private void open(String... songs) throws Exception {
        UtilClass.init(RuntimeEnvironment.getApplication());
        // A non-mp3 file in every run checks that VarListFragment skips it.
        new File(folder + "notes.txt").createNewFile();
        for (String song : songs) {
            new File(folder + song + ".mp3").createNewFile();
        }
        // The files are made before MainActivity starts because VarListFragment reads the folder
        // only when its view is created.
        main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation_bottom)).setSelectedItemId(R.id.nav_downloaded_list);
        shadowOf(Looper.getMainLooper()).idle();
        // Both tab layouts use the id recyclerView; this lookup comes after the switch and the
        // idle.
        list = main.findViewById(R.id.recyclerView);
    }

    private int emptyTextVisibility() {
        return main.findViewById(R.id.emptyText).getVisibility();
    }

    @Test
    public void savedSongsAreListedAndPlayedAsAPlaylistFromTheChosenRow() throws Exception {
        // Created as C, A, B; sorting makes A the first row and notes.txt is left out, so three
        // rows remain.
        open("C", "A", "B");
        assertEquals(3, list.getChildCount());
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.txtThingName)).getText().toString());
        assertEquals(View.GONE, emptyTextVisibility());

        // The expected paths follow row order, so picking row 1 plays B and the playlist then
        // moves on to C.
        List<String> events = TestSupport.recordPlayer(main, folder + "A.mp3", folder + "B.mp3", folder + "C.mp3");
        TestSupport.pick(list, 1, R.id.runThingItem);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onPlayingStatus " + folder + "B.mp3", events.get(events.size() - 1));
        // After 1100 ms more of looper time, the latest event names C, the next row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("onPlayingStatus " + folder + "C.mp3", events.get(events.size() - 1));
    }

    @Test
    public void emptyFolderShowsTheEmptyText() throws Exception {
        // With no songs given, the list is empty and the text is shown from onCreateView.
        open();
        assertEquals(View.VISIBLE, emptyTextVisibility());
    }

    @Test
    public void deleteAsksThenYesRemovesFileAndRowAndNoKeepsThem() throws Exception {
        open("A");
        TestSupport.pick(list, 0, R.id.deleteThingItem);
        // No keeps both the file and the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(new File(folder + "A.mp3").exists());
        assertEquals(1, list.getAdapter().getItemCount());

        TestSupport.pick(list, 0, R.id.deleteThingItem);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion's follow-up work on the main looper finish before the file, the
        // row count and the empty text are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder + "A.mp3").exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // In VarListFragment, only emptyReceiver can show the text after creation.
        assertEquals(View.VISIBLE, emptyTextVisibility());
    }

    @Test
    public void licenceShareAndRingtoneOfASavedRow() throws Exception {
        // The host's part: the media scanner has made the song's MediaStore row.
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.MediaColumns.DISPLAY_NAME, "A.mp3");
        scanned.put(MediaStore.MediaColumns.RELATIVE_PATH, "FreeMusic/");
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, scanned);
        // DATA is set on the existing row so that setAsRingtone's query on DATA equal to the path
        // finds it and updates it instead of inserting.
        scanned.put(MediaStore.MediaColumns.DATA, folder + "A.mp3");
        RuntimeEnvironment.getApplication().getContentResolver().update(row, scanned, null, null);
        open("A");
        TestSupport.pick(list, 0, R.id.licenseThingItem);
        assertEquals(Uri.parse("https://creativecommons.org/licenses/by-nc/4.0/"), shadowOf(main).getNextStartedActivity().getData());

        TestSupport.pick(list, 0, R.id.shareThingItem);
        // The started intent is the chooser; the actual share intent sits inside it as
        // EXTRA_INTENT.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the package name plus .fileprovider, not a file URI.
        assertEquals("content://com.quavenex.freemusic.fileprovider/music/FreeMusic/A.mp3", stream.toString());
        assertTrue((shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // With the write-settings operation refused, picking Set ringtone opens the system screen
        // for granting it to this package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        TestSupport.pick(list, 0, R.id.setRingtoneThingItem);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.quavenex.freemusic"), settings.getData());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        TestSupport.pick(list, 0, R.id.setRingtoneThingItem);
        // Once allowed, the default ringtone is the prepared row itself, which shows that the
        // update branch ran rather than an insert.
        assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        try (Cursor cursor = main.getContentResolver().query(row, new String[]{MediaStore.Audio.Media.IS_RINGTONE}, null, null, null)) {
            assertTrue(cursor.moveToFirst() && cursor.getInt(0) == 1);
        }
        assertEquals("Ringtone set", ShadowToast.getTextOfLatestToast());
    }
}
