package com.quavenex.freemusic.arayuzler;

import com.quavenex.freemusic.modeller.Sarki;

import java.util.List;

/**
 * Plays a song of a list: isSaved is "notsaved" for a streamed song, "saved" for a file.
 */
public interface oynatArayuz {
    void oynatNesne(int positionOfSarki, String isSaved, List<Sarki> listOfSarki);
}
