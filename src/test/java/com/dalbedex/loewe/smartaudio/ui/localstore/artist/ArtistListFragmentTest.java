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
		assertEquals(Arrays.asList("Anna Berg|2 albums|5 tracks", "Miles Quartet|1 album|2 tracks",
				"The Northern Lights|1 album|3 tracks"), LocalStore.rows());

		LocalStore.tap(0);
		assertEquals(Arrays.asList("Harbour Songs|Anna Berg|3 tracks", "Quiet Rooms|Anna Berg|2 tracks"),
				LocalStore.rows());

		LocalStore.tap(1);
		assertEquals(Arrays.asList("Quiet Rooms|Anna Berg|2 tracks, 6:14", "01. Paper Walls|3:18",
				"02. Window Seat|2:56"), LocalStore.rows());
	}
}
