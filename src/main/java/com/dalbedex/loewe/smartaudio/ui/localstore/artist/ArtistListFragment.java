/*
 * Lists artists, either all of them or those of one genre, sorted by their natural order, and
 * opens ArtistDetailFragment when one is tapped. onCreate chooses the list type from the arguments
 * and starts loader 0, and initView installs the adapter. Each loader result is sorted and then
 * swapped into the adapter.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.artist;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.Artist;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Artists are displayed with Album and track count
 */
@BaseListFragment.Title(R.string.artist_list_title)
public class ArtistListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Artist>> {

    private ArtistListAdapter mAdapter;

    //TODO: Refactor this listType not necessary?
    private ArtistListFragmentLoader.ArtistListType listType;

    private long genreId;

    private String selectionValue;

    /**
     * ALLARTIST is the default; onCreate switches to GENRE only when arguments are present.
     */
    public ArtistListFragment() {
        listType = ArtistListFragmentLoader.ArtistListType.ALLARTIST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any arguments bundle counts as a genre request. A missing "genreId" key reads as 0,
        // which still becomes "0" in selectionValue.
        if (getArguments() != null) {
            genreId = getArguments().getLong("genreId");
            selectionValue = String.valueOf(genreId);

            listType = ArtistListFragmentLoader.ArtistListType.GENRE;
        }

        // forceLoad is needed because ArtistListFragmentLoader does not start loading on its own
        // when the loader is initialised.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    protected void initView() {
        mAdapter = new ArtistListAdapter(getActivity(), R.layout.row_simple_stack);
        setListAdapter(mAdapter);
    }

    @Override
    public Loader<ArrayList<Artist>> onCreateLoader(int i, Bundle bundle) {
        return new ArtistListFragmentLoader(getActivity(), listType, selectionValue);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Artist>> loader, ArrayList<Artist> artistList) {
        // Sorts the list in place using Artist's compareTo before handing it to the adapter.
        Collections.sort(artistList);
        mAdapter.swapCursor(artistList);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Artist>> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Artist artist = (Artist) l.getItemAtPosition(position);

        Bundle arguments = new Bundle();
        // The artist id is stored under "artistName", the key ArtistDetailFragment reads it from.
        arguments.putLong("artistName", artist.getId());
        // genreId is forwarded only when it is nonzero, so the detail loader filters by genre only
        // for lists opened from a genre.
        if (genreId != 0) {
            arguments.putLong("genreId", genreId);
        }
        MainActivity.loadFragment(new ArtistDetailFragment(), true, arguments);
    }
}
