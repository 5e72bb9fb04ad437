/*
 * Checks the internet radio menu: setup opens it by tapping row 1 of the first screen, each of the
 * four rows opens a station list whose title and first entry come from the stub directory, and the
 * search box's search action opens a result list for the typed text. The search request must carry
 * that text URL-encoded. The rows helper turns each entry into a string by its type, so stations,
 * directories and plain strings compare alike.
 */
package com.dalbedex.loewe.smartaudio.ui.netradio.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ListFragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.netradio.list.RadioListFragment;
import com.mlsdev.android.bralavio.data.DirectoryItem;
import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.data.RadioStationItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRadioFragmentTest {

	private MainActivity main;

	@Before
	public void setUp() {
		Host.start();
		// Every test starts on the radio menu; the tap below opens it from the launched screen.
		main = Host.launch();
		tap(1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Job 3: four rows, each opening the list of its stored url. */
	@Test
	public void menuRowsOpenTheirStoredLists() {
		assertEquals(4, rows().size());
		assertEquals("Local stations", rows().get(0));
		assertEquals("Locations", rows().get(3));
		String[][] expected = {{"Local Radio", "Hafen Radio"}, {"Most Popular Stations", "Jazz Lounge"},
				{"Genre", "Jazz"}, {"Location", "Europe"}};
		// Each row is opened, checked and popped again so the next tap hits the menu; each
		// expected pair is the list title, then its first entry.
		for (int row = 0; row < 4; row++) {
			tap(row);
			assertTrue(shown() instanceof RadioListFragment);
			assertEquals(expected[row][0], title());
			assertEquals(expected[row][1], rows().get(0));
			main.getFragmentManager().popBackStackImmediate();
		}
	}

	/** Job 5: the search action opens the results for the encoded text. */
	@Test
	public void searchActionOpensResults() {
		EditText box = (EditText) main.findViewById(R.id.searchbox);
		box.setText("jazz & blues");
		// Sends the search action as the keyboard would; in the request the spaces become + and
		// the ampersand %26.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.settle();
		assertTrue(shown() instanceof RadioListFragment);
		assertEquals("jazz & blues", title());
		assertEquals(1, rows().size());
		assertEquals("Jazz & Blues Cafe", rows().get(0));
		assertTrue(Host.directory.getRequests().contains("http://loeweandr.bralavio.com/setupapp/"
				+ "loeweandr/asp/browsexml/search.asp?sSearchtype=2&search=jazz+%26+blues"));
	}

	private ListFragment shown() {
		return (ListFragment) main.getFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private String title() {
		return ((TextView) shown().getView().findViewById(R.id.actionbar_title_textview)).getText()
				.toString();
	}

	private List<String> rows() {
		ListView list = shown().getListView();
		List<String> rows = new ArrayList<String>();
		// Counts only the adapter's items, leaving out footer views.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Stations give their name and directories their title; any other entry is cast to
			// String, so another type would throw.
			rows.add(item instanceof RadioStationItem ? ((RadioStationItem) item).getName()
					: item instanceof DirectoryItem ? ((DirectoryItem) item).getTitle() : (String) item);
		}
		return rows;
	}

	private void tap(int row) {
		ListView list = shown().getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Host.settle();
	}
}
