/*
 * Static helpers for the app's screens: preparing the music folder, showing an interstitial every
 * few calls, sharing a song's address or a saved file through the system chooser, having the media
 * scanner index a path, and making a saved file the default ringtone. clickCount is the only
 * shared state: init zeroes it and each showAd call raises it. The ad decision also reads
 * ConfManager.isAds.
 */
package com.quavenex.freemusic.yardimcilar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.quavenex.freemusic.R;

import java.io.File;

public class UtilClass {
    private static int clickCount;

    /** Makes the music folder and resets showAd's count; the splash runs it first. */
    public static void init(Context context) {
        // mkdirs also makes missing parents and leaves an existing folder as it is.
        new File(Environment.getExternalStorageDirectory().getPath() + Degiskenler.REPOSITORY_PATH).mkdirs();
        clickCount = 0;
    }

    /** Every Degiskenler.ADS_CLICK_COUNT-th call shows an interstitial when ads are on. */
    public static void showAd(Context context) {
        clickCount++;
        // With ADS_CLICK_COUNT at 5, calls 5 and 10 qualify and calls 1 to 4 don't;
        // Boolean.valueOf is true only for the text true in any letter case, so ConfManager's
        // default "false" keeps ads off.
        if (clickCount % Degiskenler.ADS_CLICK_COUNT == 0 && Boolean.valueOf(ConfManager.isAds())) {
            AdsUtilClass.getInstance().showInterstitialAdvertising(context);
        }
    }

    public static void shareAudioUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The address itself goes as plain text, so the receiving app gets the link rather than
        // the audio.
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareAudioFile(Context context, String path) {
        // The authority has to match a FileProvider declared under the package name plus
        // .fileprovider, and the file must lie under one of its roots, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag, the app chosen to receive the content URI could not open it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Asks the media scanner to scan a file or a folder. */
    public static void scanMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Marks the file's MediaStore audio row as a ringtone (a new row where the media scanner has
     * made none) and makes it the default ringtone.
     */
    public static void setAsRingtone(Context context, String path, String name) {
        Uri table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        // Only the first matching row is used, and the cursor is closed before the row is written.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                uri = ContentUris.withAppendedId(table, cursor.getLong(0));
            }
            cursor.close();
        }
        if (uri != null) {
            context.getContentResolver().update(uri, values, null, null);
        } else {
            // A new row needs the path, title and MIME type besides the ringtone flag put above.
            values.put(MediaStore.MediaColumns.DATA, path);
            values.put(MediaStore.MediaColumns.TITLE, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            uri = context.getContentResolver().insert(table, values);
        }
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(context, context.getString(R.string.ringtone_set), Toast.LENGTH_SHORT).show();
    }
}
