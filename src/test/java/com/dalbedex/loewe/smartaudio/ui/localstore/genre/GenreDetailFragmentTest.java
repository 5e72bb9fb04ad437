package com.dalbedex.loewe.smartaudio.ui.localstore.genre;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.LocalStore;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenreDetailFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The platform's back: Robolectric's Activity.onBackPressed only finishes the activity. */
	private static void back() {
		MainActivity.getInstance().getFragmentManager().popBackStackImmediate();
		Host.settle();
	}

	@Test
	public void genresSortedThenGenreThenItsLists() {
		LocalStore.open(2);
		assertEquals(Arrays.asList("Jazz|1 artist|1 album / 2 tracks", "Pop|1 artist|2 albums / 5 tracks",
				"Rock|1 artist|1 album / 3 tracks"), LocalStore.rows());

		LocalStore.tap(1);
		TextView title = (TextView) LocalStore.shown().getView().findViewById(R.id.actionbar_title_textview);
		assertEquals("POP", title.getText().toString());
		assertEquals(Arrays.asList("Albums|2", "Artists|1", "Tracks|5"), LocalStore.rows());

		LocalStore.tap(0);
		assertEquals(Arrays.asList("Harbour Songs|Anna Berg|3 tracks", "Quiet Rooms|Anna Berg|2 tracks"),
				LocalStore.rows());
		back();
		LocalStore.tap(1);
		assertEquals(Arrays.asList("Anna Berg|2 albums|5 tracks"), LocalStore.rows());
		back();
		LocalStore.tap(2);
		assertEquals(Arrays.asList("5 tracks|16:42", "Lighthouse|Anna Berg|4:02", "Morning Ferry|Anna Berg|3:21",
				"Paper Walls|Anna Berg|3:18", "Salt and Rain|Anna Berg|3:05", "Window Seat|Anna Berg|2:56"),
				LocalStore.rows());
	}
}
