/*
 * Queries tracks from the Android media store on a background thread. The query covers either all
 * external audio or the members of one genre, as chosen by the TrackListType and selection value
 * given at construction.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.track;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.provider.MediaStore;

import com.dalbedex.loewe.smartaudio.data.mediastore.TrackMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;

import java.util.ArrayList;

public class TrackListFragmentLoader extends AsyncTaskLoader<ArrayList<LocalTrack>> {

    /**
     * ALLTRACKS ignores selectionValue, while GENRE reads it as a genre id.
     */
    public enum TrackListType {
        ALLTRACKS,
        GENRE;
    }

    private TrackListType type;
    private String selectionValue;

    public TrackListFragmentLoader(Context context) {
        super(context);

        this.selectionValue = null;
    }

    public TrackListFragmentLoader(Context context, TrackListType type, String selectionValue) {
        super(context);
        this.selectionValue = selectionValue;
        this.type = type;
    }

    @Override
    public ArrayList<LocalTrack> loadInBackground() {
        ArrayList<LocalTrack> tracklist = new ArrayList<LocalTrack>();

        switch (type) {
            case ALLTRACKS:
                tracklist = TrackMediaStore.getAll(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
                break;

            case GENRE:
                // selectionValue must be a decimal long. For example, "42" selects the members of
                // genre 42 on the external volume; any non-numeric value throws
                // NumberFormatException.
                tracklist = TrackMediaStore.getAll(MediaStore.Audio.Genres.Members.getContentUri("external", Long.parseLong(selectionValue)), null);
                break;
        }

        return tracklist;
    }


}
