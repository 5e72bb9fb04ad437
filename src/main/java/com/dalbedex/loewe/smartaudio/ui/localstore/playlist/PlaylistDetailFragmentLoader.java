/*
 * Loads a single playlist off the main thread for PlaylistDetailFragment: loadInBackground builds
 * a MediaStore selection on the playlist _ID column and returns the result of
 * PlaylistMediaStore.get.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.playlist;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.provider.MediaStore.Audio.Playlists;

import com.dalbedex.loewe.smartaudio.data.mediastore.PlaylistMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Playlist;

public class PlaylistDetailFragmentLoader extends AsyncTaskLoader<Playlist> {

    private long playlistId;

    public PlaylistDetailFragmentLoader(Context context, long playlistId) {
        super(context);
        this.playlistId = playlistId;
    }

    @Override
    public Playlist loadInBackground() {
        // The id is wrapped in double quotes, so an id of 42 gives _id = "42".
        String selection = Playlists._ID + " = " + "\"" + playlistId + "\"";

        return PlaylistMediaStore.get(selection);
    }

}
