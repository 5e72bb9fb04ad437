/*
 * Builds, on a background thread, the three rows of the genre detail screen in a fixed order:
 * albums, artists, tracks. Titles come from the genre_titles string array and counts from the
 * album, artist and track media stores for the genre. Each row takes the cover at its own index in
 * a list of random album covers, or null if that list is too short.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.genre;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.mediastore.AlbumMediaStore;
import com.dalbedex.loewe.smartaudio.data.mediastore.ArtistMediaStore;
import com.dalbedex.loewe.smartaudio.data.mediastore.TrackMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.GenreElement;

import java.util.ArrayList;

public class GenreDetailFragmentLoader extends AsyncTaskLoader<ArrayList<GenreElement>> {

    private long genreId;
    private Context context;

    public GenreDetailFragmentLoader(Context context, long genreId) {
        super(context);
        this.genreId = genreId;
        this.context = context;
    }

    @Override
    public ArrayList<GenreElement> loadInBackground() {
        ArrayList<GenreElement> list = new ArrayList<>();
        // The array needs at least three entries, since indexes 0 to 2 are read below.
        String[] elementTitles = context.getResources().getStringArray(R.array.genre_titles);
        // One cover is requested per title. For example, if only two come back, the album and
        // artist rows get covers and the track row gets null.
        ArrayList<String> coverUris = AlbumMediaStore.getRandomCover(genreId, elementTitles.length);
        if (coverUris.size() > 0) {
            list.add(new GenreElement(elementTitles[0], coverUris.get(0), AlbumMediaStore.count(genreId)));
        } else {
            list.add(new GenreElement(elementTitles[0], null, AlbumMediaStore.count(genreId)));
        }
        if (coverUris.size() > 1) {
            list.add(new GenreElement(elementTitles[1], coverUris.get(1), ArtistMediaStore.count(genreId)));
        } else {
            list.add(new GenreElement(elementTitles[1], null, ArtistMediaStore.count(genreId)));
        }
        if (coverUris.size() > 2) {
            list.add(new GenreElement(elementTitles[2], coverUris.get(2), TrackMediaStore.countByGenre(genreId)));
        } else {
            list.add(new GenreElement(elementTitles[2], null, TrackMediaStore.countByGenre(genreId)));
        }
        // The fragment maps click positions 0, 1 and 2 to this order.
        return list;
    }

}
