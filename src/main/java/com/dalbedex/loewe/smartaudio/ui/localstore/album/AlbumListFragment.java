/*
 * Lists either all albums or, when arguments are present, only those from the genre in the
 * "genreId" argument. initView picks the list type, installs the adapter and starts loader 0.
 * Results are sorted by Album's natural order and swapped into the adapter. A tap opens
 * AlbumDetailFragment with the tapped album's id under the "album" key.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.album;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.Album;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

@BaseListFragment.Title(R.string.album_list_title)
public class AlbumListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Album>> {

    private AlbumListAdapter adapter;
    private long genreId;
    private String selectionValue = null;
    private AlbumListFragmentLoader.AlbumListType listType = AlbumListFragmentLoader.AlbumListType.ALLALBUMS;

    @Override
    protected void initView() {
        if (getArguments() != null) {
            // Any arguments bundle switches to genre mode; a bundle without "genreId" yields 0, so
            // the selection value becomes "0".
            genreId = getArguments().getLong("genreId");
            selectionValue = String.valueOf(genreId);
            listType = AlbumListFragmentLoader.AlbumListType.GENRE;
        }

        adapter = new AlbumListAdapter(getActivity(), R.layout.row_simple_stack);
        setListAdapter(adapter);
        // forceLoad starts a fresh query each time initView runs, using the list type chosen
        // above.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public Loader<ArrayList<Album>> onCreateLoader(int id, Bundle args) {
        return new AlbumListFragmentLoader(getActivity(), listType, selectionValue);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Album>> loader, ArrayList<Album> albums) {
        // Sorts the loader's own list in place before the adapter copies it.
        Collections.sort(albums);
        adapter.swapCursor(albums);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Album>> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Album album = (Album) l.getItemAtPosition(position);

        Bundle bundle = new Bundle();
        // AlbumDetailFragment reads the id back under this same key.
        bundle.putLong("album", album.getId());

        MainActivity.loadFragment(new AlbumDetailFragment(), true, bundle);
    }
}
