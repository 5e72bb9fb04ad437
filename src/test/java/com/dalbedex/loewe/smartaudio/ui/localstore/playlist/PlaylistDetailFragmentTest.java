/*
 * Opens the playlists screen, then its one playlist, and checks queue all, play all and a track
 * tap against the queue and the player.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.playlist;

import static org.junit.Assert.assertEquals;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.localstore.LocalStore;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void playlistsWithTracksThenPlaylistPlaysAndQueues() {
		LocalStore.open(4);
		// The row's duration is 4:14 + 3:21 + 6:52 + 4:02 = 18:29.
		assertEquals(Arrays.asList("Road Trip|4 tracks|18:29"), LocalStore.rows());

		LocalStore.tap(0);
		// Tracks keep the playlist's own order and are not sorted.
		assertEquals(Arrays.asList("Road Trip|4 tracks", "Cold Fire|The Northern Lights|4:14",
				"Morning Ferry|Anna Berg|3:21", "Slow Boat|Miles Quartet|6:52", "Lighthouse|Anna Berg|4:02"),
				LocalStore.rows());

		LocalStore.click(R.id.album_header_queueallnow_button);
		assertEquals(Arrays.asList(6L, 1L, 9L, 3L), LocalStore.queue());
		LocalStore.click(R.id.album_header_playallnow_button);
		// Play all after queue all leaves the same four ids, so it replaces the queue rather than
		// appending to it.
		assertEquals(Arrays.asList(6L, 1L, 9L, 3L), LocalStore.queue());
		assertEquals("6 Cold Fire", LocalStore.playing());

		// Position 4 is the fourth track after the header; Lighthouse, id 3, is appended and
		// played.
		LocalStore.tap(4);
		assertEquals(Arrays.asList(6L, 1L, 9L, 3L, 3L), LocalStore.queue());
		assertEquals("3 Lighthouse", LocalStore.playing());
	}
}
