/*
 * Loads every genre from the media store on a background thread for GenreListFragment, which sorts
 * the returned list itself.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.genre;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.dalbedex.loewe.smartaudio.data.mediastore.GenreMediaStore;
import com.dalbedex.loewe.smartaudio.data.model.Genre;

import java.util.ArrayList;

public class GenreListFragmentLoader extends AsyncTaskLoader<ArrayList<Genre>> {

    public GenreListFragmentLoader(Context context) {
        super(context);
    }

    @Override
    public ArrayList<Genre> loadInBackground() {
        // The list is returned unsorted.
        return GenreMediaStore.getAll();
    }
}
