/*
 * Loads one album in the background by id. It selects the row whose _ID column equals the album id
 * quoted as a string, so albumId 42 gives _id = "42", and returns what AlbumMediaStore.get yields
 * for that selection.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.album;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.provider.MediaStore;

import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Album;

public class AlbumDetailFragmentLoader extends AsyncTaskLoader<Album> {
    private long albumId;

    public AlbumDetailFragmentLoader(Context context, long albumId, boolean loadTracks) {
        super(context);
        this.albumId = albumId;
    }

    @Override
    public Album loadInBackground() {
        final String selection = MediaStore.Audio.AudioColumns._ID + " = \"" + albumId + "\"";

        return AlbumMediaStore.get(selection);

    }

}
