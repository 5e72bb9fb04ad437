/*
 * Loads a list of artists off the main thread, either from all audio in the media store or from
 * the members of one genre. The constructor stores the list type and the genre id as a string, and
 * loadInBackground picks the content URI and the ArtistMediaStore or GenreMediaStore query for
 * that type. There is no onStartLoading override, so callers start it with forceLoad.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.artist;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalbedex.loewe.smartaudio.data.mediastore.ArtistMediaStore;
import com.dalbedex.loewe.smartaudio.data.mediastore.GenreMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Artist;

import java.util.ArrayList;

public class ArtistListFragmentLoader extends AsyncTaskLoader<ArrayList<Artist>> {

    Uri uri;
    String selectionValue;
    String selection;
    ArtistListType listType;

    /**
     * Shorthand for the unfiltered list of all artists, with no selection value.
     */
    public ArtistListFragmentLoader(Context context) {
        this(context, ArtistListType.ALLARTIST, null);
    }

    public ArtistListFragmentLoader(Context context, ArtistListType listType, String selectionValue) {
        super(context);
        this.listType = listType;
        this.selectionValue = selectionValue;

        switch (listType) {
            case ALLARTIST:
                selection = null;
                break;
            case GENRE:
                selection = null;
                break;
            default:
                selection = null;
        }
    }

    @Override
    public ArrayList<Artist> loadInBackground() {

        // Starts as an empty list, which is returned unchanged only when no case matches.
        ArrayList<Artist> artistList = new ArrayList<>();
        switch (listType) {
            case ALLARTIST:
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                artistList = ArtistMediaStore.get(uri, null);
                selection = null;
                break;
            case GENRE:
                // For GENRE, selectionValue must parse as a long: "42" builds the members URI of
                // genre 42 on the "external" volume, while null or non-numeric text makes
                // Long.parseLong throw NumberFormatException.
                uri = MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(selectionValue));
                selection = null;
                artistList = GenreMediaStore.getAllArtists(Long.parseLong(selectionValue), uri);
                break;
            default:
                selection = null;
                break;
        }

        return artistList;
    }

    /**
     * ALLARTIST reads every audio artist; GENRE needs a genre id in selectionValue.
     */
    public enum ArtistListType {
        ALLARTIST,
        GENRE
    }
}
