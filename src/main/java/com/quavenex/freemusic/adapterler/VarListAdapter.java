/*
 * Lists Sarki items backed by files whose paths come from getYol. Each row's option menu offers
 * play, share, license page, set as ringtone and delete. Play passes the position, the "saved" tag
 * and the list to the hosting context as oynatArayuz. Delete asks for confirmation first, then
 * removes the file, the list entry and the matching MediaStore row. It broadcasts "emptyFilter"
 * when the list becomes empty.
 */
package com.quavenex.freemusic.adapterler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.quavenex.freemusic.R;
import com.quavenex.freemusic.arayuzler.oynatArayuz;
import com.quavenex.freemusic.modeller.Sarki;
import com.quavenex.freemusic.yardimcilar.Degiskenler;
import com.quavenex.freemusic.yardimcilar.UtilClass;

import java.io.File;
import java.util.List;


public class VarListAdapter extends RecyclerView.Adapter<VarListAdapter.ViewHolder> {
    private static final String TAG = VarListAdapter.class.getSimpleName();
    private Context context;
    /**
     * Holds the caller's list reference; deleteThing removes entries from it directly.
     */
    private List<Sarki> things;
    private oynatArayuz playObjectInterface;

    public VarListAdapter(Context context, List<Sarki> things) {
        this.context = context;
        this.things = things;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_var_sarki, parent, false);
        // Tapping the row itself only calls UtilClass.showAd; every other action hangs off
        // thingOptionItem.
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
        final Sarki sarki = things.get(position);

        holder.thingName.setText(sarki.getIsim());

        // position is captured at bind time. deleteThing rebinds the following rows, which keeps
        // these captured positions in step with the shrinking list.
        holder.thingOptionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, holder.thingOptionItem);
                UtilClass.showAd(context);
                popupMenu.getMenuInflater().inflate(R.menu.var_sarki, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.deleteThingItem:
                                deleteThing(position);
                                break;
                            case R.id.runThingItem:
                                // The cast throws ClassCastException if the hosting context does
                                // not implement oynatArayuz.
                                playObjectInterface = (oynatArayuz) context;
                                playObjectInterface.oynatNesne(position, "saved", things);
                                break;
                            case R.id.licenseThingItem:
                                Uri uri = Uri.parse( "https://creativecommons.org/licenses/by-nc/4.0/" );
                                Intent intent = new Intent( Intent.ACTION_VIEW, uri );
                                context.startActivity( intent );
                                break;
                            case R.id.shareThingItem:
                                // Sharing uses the local file path, not a remote address.
                                UtilClass.shareAudioFile(context, things.get(position).getYol());
                                break;
                            case R.id.setRingtoneThingItem:
                                // On API 23 and later, setting a ringtone needs the write-settings
                                // grant. Without it, the user is sent to the system grant screen
                                // and must choose the item again. Below API 23 this item does
                                // nothing.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (!Settings.System.canWrite(context)) {
                                        Intent intent2 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent2.setData(Uri.parse("package:" + context.getPackageName()));
                                        context.startActivity(intent2);
                                    } else {
                                        UtilClass.setAsRingtone(context,things.get(position).getYol(),things.get(position).getIsim());
                                    }
                                }
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

    }

    /**
     * Deletes only after the user confirms. setCancelable(false) means back or an outside tap
     * cannot dismiss the dialog, so only the two buttons close it.
     */
    private void deleteThing(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(things.get(pos).getIsim()).setMessage(context.getString(R.string.delete_message))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // An empty path skips everything in this block except the rescan
                            // below.
                            if (!things.get(pos).getYol().equals(null) && !things.get(pos).getYol().isEmpty()) {
                                File file = new File(things.get(pos).getYol());
                                if (file.exists()) {
                                    file.delete();
                                }
                                // Removal plus the two notifications keep the other rows' bound
                                // positions correct. For example, deleting position 2 of 5 leaves
                                // 4 items and rebinds the rows now at 2 and 3, so their menus act
                                // on the right entries.
                                things.remove(pos);
                                notifyItemRemoved(pos);
                                notifyItemRangeChanged(pos, things.size());
                                // A receiver registered for the "emptyFilter" action is told
                                // through the emptyList extra that nothing is left.
                                if (things.size() == 0) {
                                    Intent intent2 = new Intent("emptyFilter");
                                    intent2.putExtra("emptyList", true);
                                    context.sendBroadcast(intent2);
                                }
                                // The MediaStore row whose DATA column equals the file's absolute
                                // path is removed, so media apps stop listing the deleted file.
                                context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                            }
                        } catch (Exception exp) {
                            // Any exception is logged and the dialog simply closes; the list may
                            // then be left unchanged.
                            Log.e(TAG, String.valueOf(exp.getMessage()));
                        }
                        // The whole repository folder is rescanned after every confirmed delete,
                        // including when an exception was logged.
                        UtilClass.scanMedia(context, Environment.getExternalStorageDirectory().getPath() + Degiskenler.REPOSITORY_PATH);
                    }
                })
                .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    // No action is needed here; the dialog dismisses itself when the button is
                    // pressed.
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.create().show();
    }

    @Override
    public int getItemCount() {
        return things.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView thingName;
        public TextView thingOptionItem;

        public ViewHolder(View view) {
            super(view);
            thingName = view.findViewById(R.id.txtThingName);
            thingOptionItem = view.findViewById(R.id.thingOptionMenı);
        }
    }

}
