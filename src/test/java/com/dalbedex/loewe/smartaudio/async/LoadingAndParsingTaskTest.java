/*
 * Drives LoadingAndParsingTask straight against the directory stub and records each page its
 * callback gets. The records show that a long list is fetched in pages of 50 until the item count
 * the server reports is reached.
 */
package com.dalbedex.loewe.smartaudio.async;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dalbedex.loewe.smartaudio.Host;
import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.data.RadioStationItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingAndParsingTaskTest {

	private static final String URL = "http://loeweandr.bralavio.com/setupapp/loeweandr/asp/browsexml/dir.asp?id=many&";

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Pages of 50 follow one another while ItemCount (120 here) exceeds what was loaded. */
	@Test
	public void loadsFurtherPagesWhileItemCountExceedsLoaded() {
		final List<String> pages = new ArrayList<String>();
		new LoadingAndParsingTask(new LoadingAndParsingTask.LoadingParsingCallback() {
			@Override
			public void onLoaded(List<ItemBase> list, String currentList, boolean isFirstPage,
					JSONObject jsonObject, Bundle bundle) {
				// Only station items are counted, so any other item kind on a page does not change
				// the tally.
				int stations = 0;
				for (ItemBase item : list) {
					stations += item instanceof RadioStationItem ? 1 : 0;
				}
				// Each page adds its station count, tagged "first" for the first page; a failure
				// adds "failed" instead.
				pages.add(stations + (isFirstPage ? " first" : ""));
			}

			@Override
			public void onFailed(Throwable e, String currentList, boolean isFirstPage, Bundle bundle) {
				pages.add("failed");
			}
		}, "many", false).execute(URL + "mac=1&dlang=eng&fver=andr1");
		Host.settle();
		// With 120 items the pages are 1-50, 51-100 and then 101-120, which holds only 20; no
		// fourth page follows.
		assertEquals("[50 first, 50, 20]", pages.toString());
		List<String> requests = Host.directory.getRequests();
		assertEquals(3, requests.size());
		// The third request asks for 101 to 150 even though only 20 remain, and the paging pair
		// goes right after the list's own query, before mac=.
		assertEquals(URL + "startitems=101&enditems=150&mac=1&dlang=eng&fver=andr1", requests.get(2));
	}
}
