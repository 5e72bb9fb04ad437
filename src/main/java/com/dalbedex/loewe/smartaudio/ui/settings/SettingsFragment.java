/*
 * Shows the settings menu as a list whose rows come from a SettingsFragmentLoader started at
 * creation. Loaded rows are swapped into the list adapter, and tapping the first row opens an
 * ImpressumFragment.
 */
package com.dalbedex.loewe.smartaudio.ui.settings;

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

import java.util.ArrayList;

/**
 * The Class SettingsFragment shows the settings menu.
 */

@BaseListFragment.Title(R.string.settings_menu_title)
public class SettingsFragment extends BaseListFragment implements
		LoaderManager.LoaderCallbacks<ArrayList<String>> {

	/**
	 * Instantiates a new SettingsFragment object.
	 */
	public SettingsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loader id 0 is the only one this fragment starts; forceLoad begins loading at once
		// instead of waiting on the loader's own start handling.
		getLoaderManager().initLoader(0, null, this).forceLoad();
	}

	@Override
	protected void initView() {
		// Both loader callbacks cast the list adapter to this type, so swapping in another adapter
		// class would make them throw.
		setListAdapter(new LoeweSimpleMenuListAdapter(getActivity()));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Only position 0 reacts; taps on any other row do nothing.
		switch (position) {
		case 0:
			MainActivity.loadFragment(new ImpressumFragment(), true, null);
			break;
		default:
			break;
		}
	}

	@Override
	public Loader<ArrayList<String>> onCreateLoader(int id, Bundle args) {
		return new SettingsFragmentLoader(getActivity());
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<String>> loader,
			ArrayList<String> elements) {
		((LoeweSimpleMenuListAdapter) getListAdapter()).swapCursor(elements);
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<String>> loader) {
		((LoeweSimpleMenuListAdapter) getListAdapter()).swapCursor(null);
	}

}
