/*
 * Opens the genre list, then the Pop genre's detail with its Albums, Artists and Tracks rows, and
 * then each of those lists, going back between them. The second test adds Pop tracks, a
 * compilation among them, to check that the genre's artist counts cover only the genre's own
 * tracks.
 */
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
		// Pops the fragment back stack at once instead, then settles.
		MainActivity.getInstance().getFragmentManager().popBackStackImmediate();
		Host.settle();
	}

	@Test
	public void genresSortedThenGenreThenItsLists() {
		LocalStore.open(2);
		// Rows sort by genre name, each giving its artists, then its albums and tracks.
		assertEquals(Arrays.asList("Jazz|1 artist|1 album / 2 tracks", "Pop|1 artist|2 albums / 5 tracks",
				"Rock|1 artist|1 album / 3 tracks"), LocalStore.rows());

		LocalStore.tap(1);
		TextView title = (TextView) LocalStore.shown().getView().findViewById(R.id.actionbar_title_textview);
		// The title is read from the shown fragment's own view and is upper-cased.
		assertEquals("POP", title.getText().toString());
		// Rows 0, 1 and 2 open the genre's albums, artists and tracks, in that order.
		assertEquals(Arrays.asList("Albums|2", "Artists|1", "Tracks|5"), LocalStore.rows());

		LocalStore.tap(0);
		assertEquals(Arrays.asList("Harbour Songs|Anna Berg|3 tracks", "Quiet Rooms|Anna Berg|2 tracks"),
				LocalStore.rows());
		back();
		LocalStore.tap(1);
		assertEquals(Arrays.asList("Anna Berg|2 albums|5 tracks"), LocalStore.rows());
		back();
		LocalStore.tap(2);
		// The tracks list sorts by title, and its header sums 4:02 + 3:21 + 3:18 + 3:05 + 2:56 =
		// 16:42.
		assertEquals(Arrays.asList("5 tracks|16:42", "Lighthouse|Anna Berg|4:02", "Morning Ferry|Anna Berg|3:21",
				"Paper Walls|Anna Berg|3:18", "Salt and Rain|Anna Berg|3:05", "Window Seat|Anna Berg|2:56"),
				LocalStore.rows());
	}

	/**
	 * A Pop compilation with tracks of Anna Berg (artist 1) and Miles Quartet (3), after a Pop
	 * track of Miles Quartet on Blue Evenings (album 4): it counts for both artists of the genre.
	 */
	@Test
	public void compilationCountsForEachArtistOfTheGenre() {
		long mix = Host.library.addAlbum("Summer Mix", Host.library.addArtist("Various Artists"));
		// Genre 1 is Pop here, so Night Tram puts Miles Quartet's Blue Evenings into Pop.
		Host.library.addToGenre(1, Host.library.addTrack("Night Tram", 3, 4, 3, 250000, "/sdcard/Music/miles_quartet/blue_evenings/03_night_tram.mp3"));
		Host.library.addToGenre(1, Host.library.addTrack("Harbour Lights", 1, mix, 1, 200000, "/sdcard/Music/summer_mix/01_harbour_lights.mp3"));
		Host.library.addToGenre(1, Host.library.addTrack("Blue Noon", 3, mix, 2, 300000, "/sdcard/Music/summer_mix/02_blue_noon.mp3"));

		LocalStore.open(2);
		LocalStore.tap(1);
		// The first tap(1) opens Pop and the second opens its Artists row.
		LocalStore.tap(1);
		// Miles Quartet counts 2 albums (Blue Evenings and the mix) but only 2 tracks (Night Tram
		// and Blue Noon), so the album's tracks outside Pop are left out.
		assertEquals(Arrays.asList("Anna Berg|3 albums|6 tracks", "Miles Quartet|2 albums|2 tracks"), LocalStore.rows());
	}
}
