/*
 * Searches the server for songs and lists them. The search button trims the field's text and
 * passes it to ara, which skips an empty query and does the network work on a new thread. That
 * thread asks the search path under Degiskenler.SERVER_URL, parses the whole answer as a JSON
 * array of objects with isim, adres and boyut, and builds a Sarki from each. The rows go back to
 * the main thread, where a new SarkiListAdapter replaces whatever list was shown.
 */
package com.quavenex.freemusic.fragmentler;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavenex.freemusic.R;
import com.quavenex.freemusic.adapterler.SarkiListAdapter;
import com.quavenex.freemusic.modeller.Sarki;
import com.quavenex.freemusic.yardimcilar.Degiskenler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Search tab: sends the text to the server's search path and lists the answer's songs.
 */
public class AramaFragment extends BaseFragment {
    private EditText searchText;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arama, container, false);
        searchText = view.findViewById(R.id.searchText);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        view.findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of only spaces empty, so ara ignores it.
                ara(searchText.getText().toString().trim());
            }
        });
        return view;
    }

    private void ara(final String query) {
        if (query.isEmpty()) {
            return;
        }
        // Read on the main thread before the worker starts; the worker uses this reference only to
        // post its result back.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Sarki> sarkilar = new ArrayList<>();
                try {
                    // URLEncoder turns spaces into plus signs, so the query "red song" is sent as
                    // search?q=red+song.
                    URL url = new URL(Degiskenler.SERVER_URL + "search?q=" + URLEncoder.encode(query, "UTF-8"));
                    // The \\A delimiter matches only the start of input, so next() returns the
                    // whole body as one string; an empty body throws and lands in the catch below.
                    JSONArray songs = new JSONArray(new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next());
                    for (int i = 0; i < songs.length(); i++) {
                        JSONObject song = songs.getJSONObject(i);
                        sarkilar.add(new Sarki(song.getString("isim"), song.getString("adres"), song.getString("boyut")));
                    }
                } catch (Exception e) {
                    Log.e("AramaFragment", String.valueOf(e.getMessage()));
                }
                // Posted even after a failure, so a failed search replaces the old rows with the
                // songs parsed before the error, possibly none.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setAdapter(new SarkiListAdapter(activity, sarkilar));
                    }
                });
            }
        }).start();
    }
}
