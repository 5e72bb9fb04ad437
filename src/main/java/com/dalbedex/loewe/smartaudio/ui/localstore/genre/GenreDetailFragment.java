/*
 * Shows one genre as three rows (albums, artists, tracks), opened from the genre list with the
 * genre id and name in its arguments. initView reads those arguments, sets the action bar title,
 * attaches the adapter and starts a loader. The loader's rows arrive in onLoadFinished. A tap on a
 * row opens the matching album, artist or track list for the same genre. The click handling
 * depends on rows arriving in the order GenreDetailFragmentLoader builds them.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.genre;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.GenreElement;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.album.AlbumListFragment;
import com.dalbedex.loewe.smartaudio.ui.localstore.artist.ArtistListFragment;
import com.dalbedex.loewe.smartaudio.ui.localstore.track.TrackListFragment;
import com.dalbedex.loewe.smartaudio.util.StringUtils;

import java.util.ArrayList;

/**
 * Listfragment to show the albums, artists and tracks entries of a single genre.
 */
public class GenreDetailFragment extends BaseListFragment
        implements
        LoaderManager.LoaderCallbacks<ArrayList<GenreElement>> {

    private long genreId;
    private String genreName;
    private GenreDetailListAdapter mAdapter;

    @Override
    public void initView() {
        mAdapter = new GenreDetailListAdapter(getActivity(), R.layout.row_simple_stack);
        // Without arguments, genreId stays 0 and genreName stays null, so the title falls back to
        // the unknown-genre label.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            genreId = bundle.getLong("genre");
            genreName = bundle.getString("genreName");
        }
        // An empty or null name shows the localized unknown-genre label; either title is
        // upper-cased.
        if (StringUtils.isEmpty(genreName)) {
            getActionBar().setTitle(getString(R.string.genre_unknown).toUpperCase());
        } else {
            getActionBar().setTitle(genreName.toUpperCase());
        }
        setListAdapter(mAdapter);
        // forceLoad makes the AsyncTaskLoader run loadInBackground; initLoader reuses an existing
        // loader with id 0 if there is one.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle bundle = new Bundle();
        // The target list fragments get the genre under the key "genreId", not the "genre" key
        // this fragment reads.
        bundle.putLong("genreId", genreId);

        // Positions follow the loader's row order: 0 albums, 1 artists, 2 tracks; any other
        // position does nothing.
        switch (position) {
            case 0:
                MainActivity.loadFragment(new AlbumListFragment(), true, bundle);
                break;
            case 1:
                MainActivity.loadFragment(new ArtistListFragment(), true, bundle);
                break;
            case 2:
                MainActivity.loadFragment(new TrackListFragment(), true, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<ArrayList<GenreElement>> onCreateLoader(int id, Bundle args) {
        // The loader copies genreId when it is created, so the arguments must be read before
        // initLoader, as initView does.
        return new GenreDetailFragmentLoader(getActivity(), genreId);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<GenreElement>> loader, ArrayList<GenreElement> elements) {
        // Clearing first makes a reload replace the rows instead of appending three more.
        mAdapter.clear();
        mAdapter.addAll(elements);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<GenreElement>> loader) {
        mAdapter.clear();
    }
}
