/*
 * Shows the local-store main menu as a five-row list and opens a sub-list when a row is tapped.
 * onCreate starts a LocalMusicFragmentLoader through the LoaderManager. When that loader finishes,
 * onLoadFinished pushes its five GenreElement rows into the LocalMusicListAdapter that initView
 * installed, and onLoaderReset empties that adapter. Row positions 0 to 4 match the order in which
 * the loader builds its list, so the click switch and the loader must be changed together.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.summary;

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
import com.dalbedex.loewe.smartaudio.ui.localstore.genre.GenreListFragment;
import com.dalbedex.loewe.smartaudio.ui.localstore.playlist.PlaylistListFragment;
import com.dalbedex.loewe.smartaudio.ui.localstore.track.TrackListFragment;

import java.util.ArrayList;

/**
 * This fragment contains the main menu of the local store.
 * <p/>
 * LocalMusicFragment loads 4 album covers in a background thread to show them on the first four menu items.
 * The fifth item points to playlists
 */
@BaseListFragment.Title(R.string.localstore_menu_title)
@BaseListFragment.Subtitle(R.string.localstore_menu_subtitle)
public class LocalMusicFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<ArrayList<GenreElement>> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loader id 0 is used with no arguments. The loader class does not override
        // onStartLoading, and the base Loader does nothing there, so forceLoad is what actually
        // starts loadInBackground.
        getLoaderManager().initLoader(0, null, this).forceLoad();

    }

    @Override
    protected void initView() {
        LocalMusicListAdapter localMusicListAdapter = new LocalMusicListAdapter(getActivity());
        setListAdapter(localMusicListAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions follow the loader's list order: 0 albums, 1 artists, 2 genres, 3 tracks, 4
        // playlists. Any other position falls through and is ignored.
        switch (position) {
            case 0:
                MainActivity.loadFragment(new AlbumListFragment(), true, null);
                break;
            case 1:
                MainActivity.loadFragment(new ArtistListFragment(), true, null);
                break;
            case 2:
                MainActivity.loadFragment(new GenreListFragment(), true, null);
                break;
            case 3:
                MainActivity.loadFragment(new TrackListFragment(), true, null);
                break;
            case 4:
                MainActivity.loadFragment(new PlaylistListFragment(), true, null);
                break;
        }
    }

    @Override
    public Loader<ArrayList<GenreElement>> onCreateLoader(int id, Bundle args) {
        return new LocalMusicFragmentLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<GenreElement>> loader, ArrayList<GenreElement> data) {
        // The cast depends on the adapter installed in initView; any other adapter type here would
        // throw ClassCastException.
        LocalMusicListAdapter localMusicListAdapter = (LocalMusicListAdapter) getListAdapter();
        localMusicListAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<GenreElement>> loader) {
        LocalMusicListAdapter localMusicListAdapter = (LocalMusicListAdapter) getListAdapter();
        // Passing null makes swapCursor clear all rows without adding any.
        localMusicListAdapter.swapCursor(null);
    }

}
