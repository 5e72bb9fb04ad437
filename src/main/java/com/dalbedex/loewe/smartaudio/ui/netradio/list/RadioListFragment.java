/*
 * Shows one level of a radio directory. The arguments bundle supplies a title and two addresses, a
 * loader fetches and parses the item list from them, and the result fills a RadioListAdapter.
 * Tapping a station adds it to the queue as a NetTrack. Tapping a directory opens a new instance
 * of this fragment with that directory's title and addresses, so browsing stacks one fragment per
 * level. The url fields must be set in initView before the loader is created, because
 * onCreateLoader reads them.
 */
package com.dalbedex.loewe.smartaudio.ui.netradio.list;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.mlsdev.android.bralavio.data.DirectoryItem;
import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.data.RadioStationItem;

import java.util.List;

@BaseListFragment.Title(R.string.popular_title)
public class RadioListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<List<ItemBase>> {
	
	private String url;
	
	private String url2;
	
	@Override
	public void initView() {
		// The progress bar stays visible until onLoadFinished or onLoaderReset hides it.
		getView().findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		
		// With no arguments, url and url2 stay null and go to the loader that way, and the action
		// bar title is left unchanged.
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			url = bundle.getString("url");
			url2 = bundle.getString("url2");
			getActionBar().setTitle(bundle.getString("title"));
		}

		// Set before the load starts because both loader callbacks cast getListAdapter() to
		// RadioListAdapter; the layout id only reaches ArrayAdapter, since getView inflates its
		// own row layout.
		setListAdapter(new RadioListAdapter(getActivity(), R.layout.row_simple_stack));
		// initLoader returns any existing loader with id 0, and forceLoad starts a fresh load
		// either way.
		getLoaderManager().initLoader(0, null, this).forceLoad();
	}
	
	/* (non-Javadoc)
	 * @see com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Items that are neither stations nor directories do nothing when tapped.
		ItemBase item = (ItemBase) l.getItemAtPosition(position);
		
		if (item instanceof RadioStationItem) {
			NetTrack track = new NetTrack((RadioStationItem) item);
			QueueController.addTrack(track);
		} else if (item instanceof DirectoryItem) {
			DirectoryItem dItem = (DirectoryItem) item;
			// Uses the same keys that initView reads; the directory's backup address becomes url2.
			Bundle bundle = new Bundle();
			bundle.putString("title", dItem.getTitle());
			bundle.putString("url", dItem.getUrl());
			bundle.putString("url2", dItem.getUrlBackUp());
			MainActivity.loadFragment(new RadioListFragment(), true, bundle);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<List<ItemBase>> onCreateLoader(int id, Bundle args) {
		return new RadioListFragmentLoader(getActivity(), url, url2);
	}

	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<List<ItemBase>> loader,
			List<ItemBase> data) {
		// The load can finish after the view is destroyed, so the view is null-checked before the
		// progress bar is hidden.
		View v = getView();
		if (v != null) {
			v.findViewById(R.id.progressbar).setVisibility(View.GONE);
		}
		((RadioListAdapter) getListAdapter()).swapCursor(data);	
	}

	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<List<ItemBase>> loader) {
		// On reset the bar is hidden the same way, and swapCursor(null) empties the list.
		View v = getView();
		if (v != null) {
			v.findViewById(R.id.progressbar).setVisibility(View.GONE);
		}
		((RadioListAdapter) getListAdapter()).swapCursor(null);
	}
}
