/*
 * Loads albums in the background through AlbumMediaStore.getAll. The selection is fixed at
 * construction from the list type: null for all albums, or a subquery on the media tables for a
 * genre.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.album;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Album;

import java.util.ArrayList;

public class AlbumListFragmentLoader extends AsyncTaskLoader<ArrayList<Album>> {

    private String selection;

    /**
     * Defaults to all albums, with no selection value.
     */
    public AlbumListFragmentLoader(Context context) {
        this(context, AlbumListType.ALLALBUMS, null);
    }

    public AlbumListFragmentLoader(Context context, AlbumListType type, String selectionValue) {
        super(context);

        switch (type) {
            case GENRE:
                // Albums containing at least one track of the given genre
                selection = "album_info._id IN " +
                        "(SELECT (audio_meta.album_id) album_id FROM audio_meta, audio_genres_map" +
                        " WHERE audio_genres_map.audio_id=audio_meta._id" +
                        " AND audio_genres_map.genre_id=\"" + selectionValue + "\")";
                break;
            case ALLALBUMS:
            default:
                selection = null;
                break;
        }
    }

    @Override
    public ArrayList<Album> loadInBackground() {
        return AlbumMediaStore.getAll(selection);
    }

    public enum AlbumListType {
        ALLALBUMS, GENRE
    }
}
