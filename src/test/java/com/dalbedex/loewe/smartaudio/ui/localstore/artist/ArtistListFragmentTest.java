/*
 * Checks the artist list and its drill-down to one artist's albums and one album's tracks. It also
 * checks how a compilation adds to the counts of each artist with tracks on it.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.artist;

import static org.junit.Assert.assertEquals;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.ui.localstore.LocalStore;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtistListFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void artistsSortedThenAlbumsThenAlbum() {
		LocalStore.open(1);
		// Rows sort by name, and the counts are summed over each artist's albums.
		assertEquals(Arrays.asList("Anna Berg|2 albums|5 tracks", "Miles Quartet|1 album|2 tracks",
				"The Northern Lights|1 album|3 tracks"), LocalStore.rows());

		LocalStore.tap(0);
		assertEquals(Arrays.asList("Harbour Songs|Anna Berg|3 tracks", "Quiet Rooms|Anna Berg|2 tracks"),
				LocalStore.rows());

		LocalStore.tap(1);
		// The header sums 3:18 + 2:56 = 6:14.
		assertEquals(Arrays.asList("Quiet Rooms|Anna Berg|2 tracks, 6:14", "01. Paper Walls|3:18",
				"02. Window Seat|2:56"), LocalStore.rows());
	}

	/** A compilation with tracks of Anna Berg (artist 1) and Miles Quartet (3) counts for both. */
	@Test
	public void compilationCountsForEachOfItsArtists() {
		// The compilation's own artist, Various Artists, has no tracks and does not appear in the
		// rows below.
		long mix = Host.library.addAlbum("Summer Mix", Host.library.addArtist("Various Artists"));
		Host.library.addTrack("Harbour Lights", 1, mix, 1, 200000, "/sdcard/Music/summer_mix/01_harbour_lights.mp3");
		Host.library.addTrack("Blue Noon", 3, mix, 2, 300000, "/sdcard/Music/summer_mix/02_blue_noon.mp3");

		LocalStore.open(1);
		// Anna Berg goes from 2 albums / 5 tracks to 3 / 6 and Miles Quartet from 1 / 2 to 2 / 3,
		// so each gains the compilation and one track.
		assertEquals(Arrays.asList("Anna Berg|3 albums|6 tracks", "Miles Quartet|2 albums|3 tracks",
				"The Northern Lights|1 album|3 tracks"), LocalStore.rows());
	}
}
