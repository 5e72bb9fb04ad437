/*
 * Fetches one Artist off the main thread. loadInBackground picks the ArtistMediaStore lookup by
 * artist id alone when genreId is 0, and by artist and genre otherwise.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.artist;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.data.mediastore.ArtistMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Artist;

public class ArtistDetailFragmentLoader extends AsyncTaskLoader<Artist> {
    private long artistId;

    private long genreId;

    /**
     * genreId keeps its default of 0 here, which loadInBackground reads as no genre filter.
     */
    public ArtistDetailFragmentLoader(Context context, long artistId) {
        super(context);
        this.artistId = artistId;
    }

    public ArtistDetailFragmentLoader(Context context, long artistId, long genreId) {
        super(context);
        this.artistId = artistId;
        this.genreId = genreId;

    }

    @Override
    public Artist loadInBackground() {
        if (genreId == 0) {
            return ArtistMediaStore.get(artistId);
        } else {
            return ArtistMediaStore.get(artistId, genreId);
        }
    }
}
