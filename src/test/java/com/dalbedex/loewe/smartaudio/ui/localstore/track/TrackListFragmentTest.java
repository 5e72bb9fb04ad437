/*
 * Opens the all-tracks list from the local store and checks a header row with the count and total
 * length, then tracks sorted by title with artist and length, and that a tap queues and plays one
 * track.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.track;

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
public class TrackListFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void allMusicByTitleAndTapPlays() {
		LocalStore.open(3);
		assertEquals(Arrays.asList("10 tracks|43:13", "After Hours|Miles Quartet|6:29",
				"Cold Fire|The Northern Lights|4:14", "Lighthouse|Anna Berg|4:02",
				"Midnight Sun|The Northern Lights|5:05", "Morning Ferry|Anna Berg|3:21", "Paper Walls|Anna Berg|3:18",
				"Polar Drive|The Northern Lights|3:51", "Salt and Rain|Anna Berg|3:05",
				"Slow Boat|Miles Quartet|6:52", "Window Seat|Anna Berg|2:56"), LocalStore.rows());

		// Position 0 is the header, so position 3 is Lighthouse, whose id is 3; the queue then
		// holds only that id.
		LocalStore.tap(3);
		assertEquals(Arrays.asList(3L), LocalStore.queue());
		assertEquals("3 Lighthouse", LocalStore.playing());
	}
}
