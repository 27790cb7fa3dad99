/*
 * Shows a RecyclerView list of Sarki items whose option menus offer play, share, the license page
 * and, when ConfManager.isButton() is true, a download to external storage. Play hands the tapped
 * position and the whole list to the hosting context, which must implement oynatArayuz. A download
 * sets the item's durum flag, which onBindViewHolder reads to keep that row's progress view shown.
 * The DownloadProgressView callbacks clear the flag when the download ends.
 */
package com.quavenex.freemusic.adapterler;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.ayz4sci.androidfactory.DownloadProgressView;
import com.quavenex.freemusic.R;
import com.quavenex.freemusic.arayuzler.oynatArayuz;
import com.quavenex.freemusic.modeller.Sarki;
import com.quavenex.freemusic.yardimcilar.ConfManager;
import com.quavenex.freemusic.yardimcilar.Degiskenler;
import com.quavenex.freemusic.yardimcilar.UtilClass;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SarkiListAdapter extends RecyclerView.Adapter<SarkiListAdapter.ViewHolder> {
    /**
     * This is the caller's list reference, and bind positions index straight into it.
     */
    private List<Sarki> thingList;
    private Context context;
    /**
     * Holds the id of the most recently enqueued download; each new download overwrites it.
     */
    private long downloadID;
    /**
     * This is looked up inside downloadThing, so it stays null until the first download.
     */
    private DownloadManager downloadManager;
    /**
     * This is re-cast from context on every play tap.
     */
    private oynatArayuz playObjectInterface;

    public SarkiListAdapter(Context context, List<Sarki> thingList) {
        this.context = context;
        this.thingList = thingList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sarki_list, parent, false);
        // Tapping the row itself only calls UtilClass.showAd; the menu hangs off thingOptionItem.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilClass.showAd(context);
            }
        });
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Sarki sarki = thingList.get(position);

        holder.thingName.setText(sarki.getIsim());
        holder.thingSize.setText(sarki.getBoyut());

        // While durum is true, the row shows progress and this branch sets no option listener. The
        // visibility change and notifyDataSetChanged are posted to run after the current bind,
        // because RecyclerView rejects data-set notifications while it is computing a layout.
        if (sarki.isDurum()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    holder.downloadProgressView.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.downloadProgressView.setVisibility(View.GONE);

            holder.thingOptionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(context, holder.thingOptionItem);
                    UtilClass.showAd(context);
                    // When isButton is not true, the menu without a download entry is inflated;
                    // otherwise the branch below adds download to the same actions.
                    if (!Boolean.valueOf(ConfManager.isButton())) {
                        popupMenu.getMenuInflater().inflate(R.menu.menu_item_sarki_list, popupMenu.getMenu());

                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.runThingItem:
                                        // The cast throws ClassCastException if the hosting
                                        // context does not implement oynatArayuz. The host
                                        // receives the tapped position, the "notsaved" tag and the
                                        // full list.
                                        playObjectInterface = (oynatArayuz) context;
                                        playObjectInterface.oynatNesne(position, "notsaved", thingList);
                                        break;
                                    case R.id.licenseThingItem:
                                        Uri uri = Uri.parse("https://creativecommons.org/licenses/by-nc/4.0/");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                        break;
                                    case R.id.shareThingItem:
                                        UtilClass.shareAudioUrl(context, sarki.getAdres());
                                        break;
                                }
                                // Returning false reports the click as not consumed; the chosen
                                // action has already run by then.
                                return false;
                            }
                        });
                    } else {
                        popupMenu.getMenuInflater().inflate(R.menu.menu_item_sarki_list_, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.downloadThingItem:
                                        // durum is set before downloadThing runs, so any rebind
                                        // during the download keeps the progress view visible.
                                        // downloadThing clears the flag again on each early
                                        // return.
                                        holder.downloadProgressView.setVisibility(View.VISIBLE);
                                        sarki.setDurum(true);
                                        downloadThing(holder, sarki);
                                        break;
                                    case R.id.runThingItem:
                                        playObjectInterface = (oynatArayuz) context;
                                        playObjectInterface.oynatNesne(position, "notsaved", thingList);
                                        break;
                                    case R.id.licenseThingItem:
                                        Uri uri = Uri.parse("https://creativecommons.org/licenses/by-nc/4.0/");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        context.startActivity(intent);
                                        break;
                                    case R.id.shareThingItem:
                                        UtilClass.shareAudioUrl(context, sarki.getAdres());
                                        break;
                                }
                                return false;
                            }
                        });
                    }
                    popupMenu.show();
                }
            });
        }
    }

    /**
     * Downloads the song to <external storage>REPOSITORY_PATH<name>.mp3. It returns early,
     * resetting durum, if that path falls outside the repository folder or the file already
     * exists.
     */
    private void downloadThing(final ViewHolder holder, final Sarki sarki) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The name is concatenated unescaped, so a name such as "../x" resolves above the folder;
        // isInRepository catches that case.
        String yol = Environment.getExternalStorageDirectory().getPath() + Degiskenler.REPOSITORY_PATH + sarki.getIsim() + ".mp3";
        File destinationFile = new File(yol);
        if (!isInRepository(destinationFile)) {
            holder.downloadProgressView.setVisibility(View.GONE);
            sarki.setDurum(false);
            return;
        }
        try {
            if (!destinationFile.exists()) {
                // An empty file is created first, so a second tap finds it and shows "Exist"
                // instead of enqueuing the same song again; a failed or cancelled download
                // deletes it, so the song can be tried again.
                destinationFile.createNewFile();
            } else {
                Toast.makeText(context, "Exist", Toast.LENGTH_LONG).show();
                holder.downloadProgressView.setVisibility(View.GONE);
                sarki.setDurum(false);
                return;
            }
        } catch (IOException e) {
            // A failed createNewFile is only logged, and the download is still enqueued.
            Log.e("SarkiListAdapter", e.getMessage());
        }

        // trim strips surrounding whitespace from the stored address before it is parsed into the
        // download URI.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(sarki.getAdres().trim()));
        // The system notification stays visible while the download runs and after it completes.
        request.setTitle(sarki.getIsim()).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(destinationFile));
        request.allowScanningByMediaScanner();
        // enqueue returns at once with an id; that id is what the progress view follows.
        downloadID = downloadManager.enqueue(request);
        // Every outcome clears durum, so the next bind hides the progress view and restores the
        // menu. On success, the finished file is rescanned so media apps can see it.
        holder.downloadProgressView.show(downloadID, new DownloadProgressView.DownloadStatusListener() {

            @Override
            public void downloadFailed(int downloadIdFail) {
                destinationFile.delete();
                sarki.setDurum(false);
            }

            @Override
            public void downloadSuccessful() {
                UtilClass.scanMedia(context, yol);
                sarki.setDurum(false);
            }

            @Override
            public void downloadCancelled() {
                destinationFile.delete();
                sarki.setDurum(false);
            }
        });
        // This scan runs immediately after enqueuing, while the file is still the placeholder; the
        // success callback scans again once data is in place.
        UtilClass.scanMedia(context, yol);
    }

    /**
     * Canonical paths resolve ".." and symlinks, and the required trailing separator rejects
     * look-alike siblings. For example, with base /s/Rep, the file /s/Repo2/a.mp3 fails because it
     * does not start with "/s/Rep/". The base folder itself also fails, and any IOException counts
     * as outside.
     */
    private boolean isInRepository(File file) {
        try {
            String base = new File(Environment.getExternalStorageDirectory().getPath() + Degiskenler.REPOSITORY_PATH).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return thingList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView thingName;
        public TextView thingSize;
        public TextView thingOptionItem;
        public ImageView thingImage;
        public DownloadProgressView downloadProgressView;

        public ViewHolder(View view) {
            super(view);
            thingName = view.findViewById(R.id.txtThingName);
            thingSize = view.findViewById(R.id.txtThingSize);
            thingOptionItem = view.findViewById(R.id.thingOptionMenı);
            thingImage = view.findViewById(R.id.imageView);
            downloadProgressView = view.findViewById(R.id.downloadProgressView);
        }
    }

}
