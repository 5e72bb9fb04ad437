/*
 * Walks the album screens through LocalStore: the album list, one album's detail with its header,
 * and what play all, queue all and a track tap do to the queue and the player. A second test holds
 * the album's loading task on a paused executor to check that the header does nothing before the
 * tracks arrive.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.localstore.LocalStore;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AlbumDetailFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void albumsSortedThenAlbumPlaysAndQueues() {
		LocalStore.open(0);
		// Rows sort by album title, and each shows title, artist and track count.
		assertEquals(Arrays.asList("Aurora|The Northern Lights|3 tracks", "Blue Evenings|Miles Quartet|2 tracks",
				"Harbour Songs|Anna Berg|3 tracks", "Quiet Rooms|Anna Berg|2 tracks"), LocalStore.rows());

		LocalStore.tap(0);
		// The header row sums the track durations: 4:14 + 3:51 + 5:05 = 13:10.
		assertEquals(Arrays.asList("Aurora|The Northern Lights|3 tracks, 13:10", "01. Cold Fire|4:14",
				"02. Polar Drive|3:51", "03. Midnight Sun|5:05"), LocalStore.rows());

		LocalStore.click(R.id.album_header_playallnow_button);
		// Play all replaces the queue with the album's tracks and starts the first one.
		assertEquals(Arrays.asList(6L, 7L, 8L), LocalStore.queue());
		assertEquals("6 Cold Fire", LocalStore.playing());

		LocalStore.click(R.id.album_header_queueallnow_button);
		// Queue all appends the same three ids after the ones already queued.
		assertEquals(Arrays.asList(6L, 7L, 8L, 6L, 7L, 8L), LocalStore.queue());

		// Position 3 is the third track, since the header takes position 0; tapping it appends
		// track 8 and plays it.
		LocalStore.tap(3);
		assertEquals(Arrays.asList(6L, 7L, 8L, 6L, 7L, 8L, 8L), LocalStore.queue());
		assertEquals("8 Midnight Sun", LocalStore.playing());
	}

	/** Play all, queue all and the header, tapped while the album still loads, change nothing. */
	@Test
	public void headerTappedBeforeTheAlbumLoads() {
		LocalStore.open(0);
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads); // the album loads only at runAll
		ListView albums = LocalStore.list();
		albums.performItemClick(null, 0, albums.getItemIdAtPosition(0));
		// Idling the main looper runs the click and opens the detail screen, while its load stays
		// held on the paused executor.
		shadowOf(Looper.getMainLooper()).idle();
		LocalStore.list().findViewById(R.id.album_header_playallnow_button).performClick();
		LocalStore.list().findViewById(R.id.album_header_queueallnow_button).performClick();
		LocalStore.list().performItemClick(null, 0, 0);
		// The override is removed before the held load runs, so any load started afterwards runs
		// as usual.
		ShadowPausedAsyncTask.overrideExecutor(null);
		loads.runAll();
		loads.shutdown();
		Host.settle();
		// The queue stays empty, yet once loaded the header shows the album.
		assertEquals(Collections.emptyList(), LocalStore.queue());
		assertEquals("Aurora|The Northern Lights|3 tracks, 13:10", LocalStore.rows().get(0));
	}
}
