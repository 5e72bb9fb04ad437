/*
 * Walks the internet radio lists served by the stub directory: station rows with name, description
 * and location, a location tree where each directory row opens a nested list titled after it, and
 * both directory hosts failing, which must leave an empty list with its progress bar hidden. The
 * second test takes a row view whose logo has loaded and rebinds it to other entries, checking no
 * old text or image stays. Helpers look up the list fragment in the main container and tap rows by
 * building their views and calling performItemClick.
 */
package com.dalbedex.loewe.smartaudio.ui.netradio.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.mlsdev.android.bralavio.data.RadioStationItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, for the rows' ellipsis
public class RadioListFragmentTest {

	/**
	 * Set at the start of each test; every helper reaches the fragments through its fragment
	 * manager.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Job 4: station rows, a directory opening its own list, a long location beside a whole name,
	 * and both urls failing.
	 */
	@Test
	public void stationsAndDirectories() {
		main = Host.launch();
		tap(1); // Internet radio
		tap(0); // Local stations
		ListView list = shown().getListView();
		// Footer views are subtracted so only entries are counted: four stations here.
		assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Hafen Radio|Local news and music from the harbour|Hamburg, Germany", row(0));
		assertEquals("Alster Pop|Pop hits|Hamburg, Germany", row(1));
		assertEquals("http://logos.example.org/1008.png",
				((RadioStationItem) list.getAdapter().getItem(0)).getStationLogo());

		// Popping the back stack returns to the radio menu so another of its rows can be tapped.
		main.getFragmentManager().popBackStackImmediate();
		tap(3); // Locations
		tap(0); // Europe
		tap(0); // Germany
		assertEquals("Germany", ((TextView) shown().getView().findViewById(
				R.id.actionbar_title_textview)).getText().toString());
		list = shown().getListView();
		assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Jazz Lounge|Smooth jazz around the clock|Hamburg, Germany", row(0));

		// a long location gives way to the station's name
		main.getFragmentManager().popBackStackImmediate();
		tap(2); // United Kingdom
		TextView name = (TextView) shown().getListView().getChildAt(0)
				.findViewById(R.id.row_simple_first_textview);
		assertEquals("World News 24", name.getText().toString());
		assertTrue(name.getWidth() > 0);
		assertEquals(0, name.getLayout().getEllipsisCount(0));

		main.getFragmentManager().popBackStackImmediate();
		// Failing both the main and the backup host makes every directory request fail; the list
		// must still settle with no entries and no spinning progress bar.
		Host.directory.failHost(DirectoryServer.HOST);
		Host.directory.failHost(DirectoryServer.BACKUP_HOST);
		tap(1); // Austria
		list = shown().getListView();
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(View.GONE, shown().getView().findViewById(R.id.progressbar).getVisibility());
	}

	/**
	 * Job 4: a recycled station row shows only its new entry, a station without a logo or a
	 * directory, as a fresh row would.
	 */
	@Test
	public void recycledRowsShowOnlyTheirOwnEntry() throws InterruptedException {
		main = Host.launch();
		tap(1); // Internet radio
		tap(0); // Local stations
		ListView list = shown().getListView();
		// The row that showed Hafen Radio's logo is rebound to position 1; its image must be
		// cleared, as for a station without a logo.
		View row = stationRowWithImage(list);
		assertEquals("Alster Pop|Pop hits|Hamburg, Germany",
				texts(list.getAdapter().getView(1, row, list)));
		assertNull(((ImageView) row.findViewById(R.id.row_simple_imageview)).getDrawable());

		// A second row with a loaded logo is rebound in the genre list to a directory entry, whose
		// second and third texts must come out empty.
		row = stationRowWithImage(list);
		main.getFragmentManager().popBackStackImmediate();
		tap(2); // Genre
		list = shown().getListView();
		assertEquals("Jazz||", texts(list.getAdapter().getView(0, row, list)));
		assertNull(((ImageView) row.findViewById(R.id.row_simple_imageview)).getDrawable());
	}

	/** Hafen Radio's row, once its logo load has shown an image. */
	private View stationRowWithImage(ListView list) throws InterruptedException {
		View row = list.getAdapter().getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(R.id.row_simple_imageview);
		// Up to 500 rounds of idling the main looper and sleeping 20 ms give a background logo
		// load about ten seconds to post its image before the assertion fails.
		for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(image.getDrawable());
		return row;
	}

	/**
	 * Each tap replaces the fragment in the main container, so it is looked up anew on every call.
	 */
	private ListFragment shown() {
		return (ListFragment) main.getFragmentManager().findFragmentById(R.id.main_fragment);
	}

	/**
	 * Builds a new view for the position instead of reading a visible child, so any position can
	 * be read.
	 */
	private String row(int position) {
		ListView list = shown().getListView();
		return texts(list.getAdapter().getView(position, null, list));
	}

	/**
	 * Joins the three texts with bars; an entry with only a first text gives e.g. "Jazz||".
	 */
	private static String texts(View row) {
		return ((TextView) row.findViewById(R.id.row_simple_first_textview)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.row_simple_second_textview)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.row_simple_third_textview)).getText();
	}

	/**
	 * Passes the row as both position and id, then settles so the next list is in place before the
	 * caller looks it up.
	 */
	private void tap(int row) {
		ListView list = shown().getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		Host.settle();
	}
}
