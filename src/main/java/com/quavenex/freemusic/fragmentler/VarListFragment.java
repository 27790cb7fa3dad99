/*
 * Builds the list of saved songs from the .mp3 files in the music folder under external storage,
 * and shows the empty text when there are none. The folder is read once, in onCreateView. After
 * that the text can still be turned on by emptyReceiver. The receiver is registered in onStart and
 * removed in onStop, so it hears the "emptyFilter" broadcast only while the fragment is started.
 */
package com.quavenex.freemusic.fragmentler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavenex.freemusic.R;
import com.quavenex.freemusic.adapterler.VarListAdapter;
import com.quavenex.freemusic.modeller.Sarki;
import com.quavenex.freemusic.yardimcilar.Degiskenler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Downloaded tab: the .mp3 files of the music folder; a text says when there are none.
 */
public class VarListFragment extends BaseFragment {
    private TextView emptyText;

    private final BroadcastReceiver emptyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing emptyList extra counts as false, and this receiver never hides the text
            // again.
            if (intent.getBooleanExtra("emptyList", false)) {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_var_list, container, false);
        emptyText = view.findViewById(R.id.emptyText);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        List<Sarki> sarkilar = new ArrayList<>();
        // listFiles gives null when the folder doesn't exist or can't be read, which leaves the
        // list empty.
        File[] files = new File(Environment.getExternalStorageDirectory().getPath() + Degiskenler.REPOSITORY_PATH).listFiles();
        if (files != null) {
            // Sorting by path puts files made as C, A, B in the order A, B, C.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".mp3")) {
                    // Cutting the last four characters drops ".mp3", so Blue Song.mp3 is shown as
                    // Blue Song while its full path is kept for playing.
                    sarkilar.add(new Sarki(file.getName().substring(0, file.getName().length() - 4), file.getPath()));
                }
            }
        }
        recyclerView.setAdapter(new VarListAdapter(getActivity(), sarkilar));
        emptyText.setVisibility(sarkilar.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(emptyReceiver, new IntentFilter("emptyFilter"));
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(emptyReceiver);
        super.onStop();
    }
}
