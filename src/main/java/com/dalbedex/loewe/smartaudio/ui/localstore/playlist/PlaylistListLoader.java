/*
 * Fetches every playlist from PlaylistMediaStore.getAll on a background thread; the resulting list
 * goes to PlaylistListFragment.onLoadFinished, which passes it to its adapter.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.playlist;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.data.mediastore.PlaylistMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Playlist;

import java.util.ArrayList;

public class PlaylistListLoader extends AsyncTaskLoader<ArrayList<Playlist>>{

    public PlaylistListLoader(Context context) {
        super(context);
    }

    @Override
    public ArrayList<Playlist> loadInBackground() {
        return PlaylistMediaStore.getAll(); 
    }

}
