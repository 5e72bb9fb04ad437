/*
 * Shows the app's top-level menu. The list entries are loaded in the background by
 * DashboardFragmentLoader and handed to the simple menu adapter. Taps on the first two rows open
 * the local music or net radio screens, and the action bar's right button opens the impressum. The
 * loader is started in onCreate, and its results reach the adapter that initView installs.
 */
package com.dalbedex.loewe.smartaudio.ui.dashboard;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweSimpleMenuListAdapter;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.impressum.ImpressumFragment;
import com.dalbedex.loewe.smartaudio.ui.localstore.summary.LocalMusicFragment;
import com.dalbedex.loewe.smartaudio.ui.netradio.summary.NetRadioFragment;

import java.util.ArrayList;

/**
 * Dashboard to navigate to the rest of the app
 */
@BaseListFragment.Title(R.string.dashboard_menu_title)
public class DashboardFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<ArrayList<String>> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // forceLoad starts a fresh background load on every onCreate, even when initLoader hands
        // back an existing loader with id 0.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    protected void initView() {
        // onLoadFinished and onLoaderReset cast the list adapter to this type and call it
        // directly, so this adapter must be in place before any result arrives.
        setListAdapter(new LoeweSimpleMenuListAdapter(getActivity()));
        getActionBar().setRightButton(R.drawable.info, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.loadFragment(new ImpressumFragment(), true, null);
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Positions other than 0 and 1 fall through and do nothing.
        switch (position)
        {
            case 0:
                MainActivity.loadFragment(new LocalMusicFragment(), true, null);
                break;
            case 1:
                MainActivity.loadFragment(new NetRadioFragment(), true, null);
                break;
        }
    }

    @Override
    public Loader<ArrayList<String>> onCreateLoader(int id, Bundle args) {
        return new DashboardFragmentLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<String>> loader, ArrayList<String> elements) {
        ((LoeweSimpleMenuListAdapter) getListAdapter()).swapCursor(elements);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<String>> loader) {
        ((LoeweSimpleMenuListAdapter) getListAdapter()).swapCursor(null);
    }

}
