/*
 * Lists all playlists and opens PlaylistDetailFragment for the one tapped. onCreate starts loader
 * 0, a PlaylistListLoader, and initView attaches the adapter that onLoadFinished fills. A tap
 * passes the playlist's id to the detail fragment under the argument key that the detail fragment
 * reads.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.playlist;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.Playlist;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import java.util.ArrayList;

@BaseListFragment.Title(R.string.playlist_list_title)
public class PlaylistListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<ArrayList<Playlist>> {

    private PlaylistListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PlaylistListLoader does not override onStartLoading, so forceLoad is what runs
        // loadInBackground.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    protected void initView() {
        adapter = new PlaylistListAdapter(getActivity(), R.layout.row_simple_stack);
        setListAdapter(adapter);
    }

    @Override
    public Loader<ArrayList<Playlist>> onCreateLoader(int id, Bundle args) {
        return new PlaylistListLoader(getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // This list has no header row, so the position maps straight to an adapter item.
        Playlist playlist  = (Playlist) l.getItemAtPosition(position);

        Bundle args = new Bundle();
        // The key must match the one PlaylistDetailFragment.initView reads; otherwise its id stays
        // 0.
        args.putLong("playlistId", playlist.getId());

        MainActivity.loadFragment(new PlaylistDetailFragment(), true, args);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Playlist>> loader,
            ArrayList<Playlist> list) {
        adapter.swapCursor(list);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Playlist>> loader) {
        adapter.swapCursor(null);
    }

}
