/*
 * Shows the albums of one artist as a list, optionally limited to one genre. initView reads the
 * ids from the arguments, installs the adapter and starts loader 0. The loader's Artist result
 * passes its album list into the adapter, and tapping a row opens AlbumDetailFragment with that
 * album's id under "album".
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.artist;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.Album;
import com.dalbedex.loewe.smartaudio.data.model.Artist;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.album.AlbumDetailFragment;

@BaseListFragment.Title(R.string.artist_detail_title)
public class ArtistDetailFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Artist> {

    private ArtistDetailListAdapter adapter;

    private long artistId;

    private long genreId;

    @Override
    protected void initView() {
        // Without arguments both ids stay 0, so onCreateLoader builds a loader with no genre
        // filter.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // The artist id is read as a long from the "artistName" key, which is the key
            // ArtistListFragment writes it under.
            artistId = arguments.getLong("artistName");
            genreId = arguments.getLong("genreId");
        }

        adapter = new ArtistDetailListAdapter(getActivity());

        setListAdapter(adapter);

        // ArtistDetailFragmentLoader does not override onStartLoading, so without forceLoad
        // nothing would be fetched.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Album album = adapter.getItem(position);

        Bundle arguments = new Bundle();
        arguments.putLong("album", album.getId());

        MainActivity.loadFragment(new AlbumDetailFragment(), true, arguments);
    }

    @Override
    public Loader<Artist> onCreateLoader(int i, Bundle bundle) {
        // A genreId of 0 means no genre; any other value selects the two-id constructor.
        if (genreId != 0) {
            return new ArtistDetailFragmentLoader(getActivity(), artistId, genreId);
        } else {
            return new ArtistDetailFragmentLoader(getActivity(), artistId);
        }
    }

    @Override
    public void onLoadFinished(Loader<Artist> artistLoader, Artist artist) {
        adapter.swapCursor(artist.getAlbumList());
    }

    @Override
    public void onLoaderReset(Loader<Artist> artistLoader) {
        adapter.swapCursor(null);
    }
}
