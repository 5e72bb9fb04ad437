/*
 * Builds the five menu rows on a background thread. It reads the menu titles from a string array,
 * asks AlbumMediaStore for a list of random cover URIs, and pairs each title with a count from the
 * matching media store. Only the first four rows can get a cover; the fifth, for playlists, always
 * has none.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.summary;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.mediastore.ArtistMediaStore;
import com.dalbedex.loewe.smartaudio.data.mediastore.GenreMediaStore;
import com.dalbedex.loewe.smartaudio.data.mediastore.PlaylistMediaStore;
import com.dalbedex.loewe.smartaudio.data.mediastore.TrackMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.GenreElement;

import java.util.ArrayList;

public class LocalMusicFragmentLoader extends AsyncTaskLoader<ArrayList<GenreElement>> {

    public LocalMusicFragmentLoader(Context context) {
        super(context);
    }

    @Override
    public ArrayList<GenreElement> loadInBackground() {
        ArrayList<GenreElement> list = new ArrayList<>();
        ArrayList<String> coverUris;

        // The array must hold at least five titles, otherwise the indexing below throws
        // ArrayIndexOutOfBoundsException.
        String[] elementTitles = getContext().getResources().getStringArray(R.array.localstore_menu_titles);
        coverUris = AlbumMediaStore.getRandomCoverList();
        PlaylistMediaStore.getRandomAlbumId();

        //  get one cover for each menu point; If none is available, cover = null
        list.add(coverUris.size() > 0 ? new GenreElement(elementTitles[0], coverUris.get(0), AlbumMediaStore.count()) : new GenreElement(elementTitles[0], null, AlbumMediaStore.count()));
        // Example: if coverUris has 2 entries, rows 0 and 1 get covers and rows 2 and 3 get null
        // covers. Each row's count is queried either way.
        list.add(coverUris.size() > 1 ? new GenreElement(elementTitles[1], coverUris.get(1), ArtistMediaStore.count()) : new GenreElement(elementTitles[1], null, ArtistMediaStore.count()));
        list.add(coverUris.size() > 2 ? new GenreElement(elementTitles[2], coverUris.get(2), GenreMediaStore.count()) : new GenreElement(elementTitles[2], null, GenreMediaStore.count()));
        list.add(coverUris.size() > 3 ? new GenreElement(elementTitles[3], coverUris.get(3), TrackMediaStore.count()) : new GenreElement(elementTitles[3], null, TrackMediaStore.count()));
        // The playlist row gets a null cover no matter how many covers were found.
        list.add(new GenreElement(elementTitles[4], null, PlaylistMediaStore.count()));

        return list;
    }

}
