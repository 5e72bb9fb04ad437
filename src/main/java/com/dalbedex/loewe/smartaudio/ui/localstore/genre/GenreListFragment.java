/*
 * Shows every genre, loaded in the background and sorted, and opens GenreDetailFragment for a
 * tapped genre. The loader is started in onCreate, while the adapter is created in initView. The
 * detail screen gets the genre id and title under the keys "genre" and "genreName", which it reads
 * back from its arguments.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.genre;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.Genre;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Listfragment to show a Genre list.
 */
@BaseListFragment.Title(R.string.genre_list_title)
public class GenreListFragment extends BaseListFragment implements
        LoaderManager.LoaderCallbacks<ArrayList<Genre>> {

    private GenreListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // forceLoad is what actually triggers loadInBackground; initLoader alone reuses or
        // registers loader 0.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    protected void initView() {
        mAdapter = new GenreListAdapter(getActivity(), R.layout.row_simple_stack);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItemAtPosition returns the adapter's Genre at that position.
        Genre genre = (Genre) l.getItemAtPosition(position);
        Bundle bundle = new Bundle();
        bundle.putLong("genre", genre.getId());
        bundle.putString("genreName", genre.getTitle());
        MainActivity.loadFragment(new GenreDetailFragment(), true, bundle);
    }

    @Override
    public Loader<ArrayList<Genre>> onCreateLoader(int id, Bundle args) {
        return new GenreListFragmentLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Genre>> loader, ArrayList<Genre> genres) {
        // Sorts the loader's list in place by Genre's natural ordering before the adapter copies
        // it.
        Collections.sort(genres);
        mAdapter.swapCursor(genres);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Genre>> loader) {
        // Passing null empties the adapter.
        mAdapter.swapCursor(null);
    }
}
