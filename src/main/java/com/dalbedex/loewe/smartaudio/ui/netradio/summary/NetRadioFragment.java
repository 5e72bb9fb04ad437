/*
 * Builds the top-level net-radio menu from a search box and a list whose entries a loader supplies
 * to a LoeweSimpleMenuListAdapter. A search, or a tap on one of the first four rows, builds a
 * bundle with title, url and url2 and opens a RadioListFragment, which loads and shows that list.
 * Row addresses come from preferences stored per category. Search addresses are built from the
 * query. The loader starts in onCreate, and the adapter it fills is set in initView.
 */
package com.dalbedex.loewe.smartaudio.ui.netradio.summary;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment;
import com.dalbedex.loewe.smartaudio.ui.base.LoeweSimpleMenuListAdapter;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.netradio.list.RadioListFragment;
import com.dalbedex.loewe.smartaudio.util.PreferenceUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

@BaseListFragment.Title(R.string.netradio_menu_title)
public class NetRadioFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<ArrayList<String>> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts loading the menu entries at once with loader id 0.
		getLoaderManager().initLoader(0, null, this).forceLoad();
	}
	
	@Override
	protected void initView() {
		// Makes the search box visible and makes the keyboard's search action open a results list.
		final EditText editText = (EditText) getView().findViewById(R.id.searchbox);
		editText.setVisibility(View.VISIBLE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is handled; any other action returns false and gets the
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String search = v.getText().toString();
					search.split(" ");
					handled = true;
					// The query is form-encoded so spaces and symbols survive in the query string,
					// for example "jazz fm" becomes "jazz+fm".
					String encoded = URLEncoder.encode(search);
					// The backup address uses a second host with the same path and parameters;
					// both addresses end with the encoded query.
					String url2 = "http://loeweandr2.bralavio.com/setupapp/loeweandr/asp/browsexml/search.asp?sSearchtype=2&search=";
					url2 += encoded;
					// Clears the box so it is empty when the user comes back to this screen.
					editText.setText("");
					
					Bundle bundle = new Bundle();
					// The title shows the raw query, not the encoded one.
					bundle.putString("title", search);
					bundle.putString("url", "http://loeweandr.bralavio.com/setupapp/loeweandr/asp/browsexml/search.asp?sSearchtype=2&search=" + encoded);
					bundle.putString("url2", url2);
					MainActivity.loadFragment(new RadioListFragment(), true, bundle);
				}

				return handled;
			}
		});
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the soft keyboard once the search box loses focus, unless the keyboard was
				// forced open.
				if ((v == editText) && (!v.hasFocus())) {
					InputMethodManager in = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});
		
		// The adapter starts empty, and onLoadFinished fills it.
		setListAdapter(new LoeweSimpleMenuListAdapter(getActivity()));
	}
	
	/* (non-Javadoc)
	 * @see com.dalbedex.loewe.smartaudio.ui.base.BaseListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Positions 0 to 3 map to the local, most popular, genre and location categories. Each
		// reads its title and two addresses from preferences under that key prefix plus _title,
		// _url and _url2. Any other position leaves the bundle null and opens nothing.
		Bundle bundle = null;
		switch (position) {
		case 0:
			bundle = new Bundle();
			bundle.putString("title", PreferenceUtils.getString(getActivity(), "vt_local_title"));
			bundle.putString("url", PreferenceUtils.getString(getActivity(), "vt_local_url"));
			bundle.putString("url2", PreferenceUtils.getString(getActivity(), "vt_local_url2"));
			
			break;
		case 1:
			bundle = new Bundle();
			bundle.putString("title", PreferenceUtils.getString(getActivity(), "vt_most_popular_stations_title"));
			bundle.putString("url", PreferenceUtils.getString(getActivity(), "vt_most_popular_stations_url"));
			bundle.putString("url2", PreferenceUtils.getString(getActivity(), "vt_most_popular_stations_url2"));
			
			break;
		case 2:
			bundle = new Bundle();
			bundle.putString("title", PreferenceUtils.getString(getActivity(), "vt_genre_title"));
			bundle.putString("url", PreferenceUtils.getString(getActivity(), "vt_genre_url"));
			bundle.putString("url2", PreferenceUtils.getString(getActivity(), "vt_genre_url2"));
			
			break;
		case 3:
			bundle = new Bundle();
			bundle.putString("title", PreferenceUtils.getString(getActivity(), "vt_location_title"));
			bundle.putString("url", PreferenceUtils.getString(getActivity(), "vt_location_url"));
			bundle.putString("url2", PreferenceUtils.getString(getActivity(), "vt_location_url2"));
			
			break;
		default:
			break;
		}
		
		if (bundle != null) {
			MainActivity.loadFragment(new RadioListFragment(), true, bundle);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public Loader<ArrayList<String>> onCreateLoader(int id, Bundle args) {
		// The loader gets only the context, so which entries it loads is decided inside it.
		return new NetRadioFragmentLoader(getActivity());
	}

	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.content.Loader, java.lang.Object)
	 */
	@Override
	public void onLoadFinished(Loader<ArrayList<String>> loader,
			ArrayList<String> data) {
		((LoeweSimpleMenuListAdapter) getListAdapter()).swapCursor(data);
	}

	/* (non-Javadoc)
	 * @see android.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.content.Loader)
	 */
	@Override
	public void onLoaderReset(Loader<ArrayList<String>> loader) {
		((LoeweSimpleMenuListAdapter) getListAdapter()).swapCursor(null);
	}
}
