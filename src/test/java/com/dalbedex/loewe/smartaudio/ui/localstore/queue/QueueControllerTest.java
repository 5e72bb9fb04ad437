/*
 * Exercises QueueController, the static queue of local tracks that the player follows. The tests
 * fill it from the album screen, check its 500-entry cap, move and delete entries on the queue
 * screen, remove tracks from the store, and step next and previous under repeat and shuffle. Queue
 * and position are reached only through static calls, so each test sets them up itself after
 * launch.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.queue;

import static org.junit.Assert.assertEquals;


import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.player.PlayerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueueControllerTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Casts each queued track to LocalTrack, so the queue must hold local tracks only.
	 */
	private static List<Long> ids() {
		List<Long> ids = new ArrayList<>();
		for (ITrack track : QueueController.getTracks()) {
			ids.add(((LocalTrack) track).getId());
		}
		return ids;
	}

	/**
	 * Replaces the queue with the given ids and points it at the first one.
	 */
	private static void queue(Long... ids) {
		QueueController.clear();
		QueueController.addTracks(new ArrayList<>(Arrays.asList(ids)), false);
		QueueController.setPosition(0);
		Host.settle();
	}

	@Test
	public void playAllQueuesAlbumDropsRemovedTrackAndKeepsQueueOnRestart() {
		MainActivity main = Host.launch();
		Host.tap(main, 0); // local music
		Host.tap(main, 0); // albums
		Host.tap(main, 2); // Harbour Songs: tracks 1, 2, 3
		main.findViewById(R.id.album_header_playallnow_button).performClick();
		Host.settle();
		assertEquals(Arrays.asList(1L, 2L, 3L), ids());
		assertEquals(0, QueueController.getPosition());

		// The store loses track 2, and the queue drops it only when the queue screen opens.
		Host.library.removeTrack(2);
		main.findViewById(R.id.player_mini_queue_open_button).performClick();
		Host.settle();
		assertEquals(Arrays.asList(1L, 3L), ids());

		// A second launch still finds 1 and 3, and the player holds track 1 as its current track.
		Host.launch();
		assertEquals(Arrays.asList(1L, 3L), ids());
		assertEquals(1L, ((LocalTrack) PlayerService.getCurrentTrack()).getId());
	}

	@Test
	public void queueKeepsAtMost500DroppingTheOldest() {
		Host.launch();
		ArrayList<Long> many = new ArrayList<>();
		for (long id = 1; id <= 499; id++) {
			// id % 10 + 1 gives 2, 3, ..., 10, 1, 2, ..., so there are 499 entries starting at 2.
			many.add(id % 10 + 1);
		}
		QueueController.addTracks(many, false);
		QueueController.addTracks(new ArrayList<>(Arrays.asList(7L, 8L, 9L)), false);
		// 499 + 3 = 502, so the two oldest entries (2 and 3) go and the queue now starts at 4.
		assertEquals(500, QueueController.count());
		// 497 is where the first added track, 7, ends up once the two oldest are gone.
		assertEquals(497, QueueController.getPosition());
		assertEquals(Arrays.asList(4L, 5L, 6L), ids().subList(0, 3));
		assertEquals(Arrays.asList(7L, 8L, 9L), ids().subList(497, 500));

		LocalTrack track = new LocalTrack();
		track.setId(10);
		QueueController.addTrack(track);
		Host.settle();
		// One more entry drops the oldest, 4; the added track sits at 499 and the position moves
		// to it.
		assertEquals(500, QueueController.count());
		assertEquals(499, QueueController.getPosition());
		assertEquals(Arrays.asList(5L, 10L), Arrays.asList(ids().get(0), ids().get(499)));
	}

	@Test
	public void currentTrackFollowsDragAndDelete() {
		MainActivity main = Host.launch();
		queue(1L, 2L, 3L, 4L, 5L);
		QueueController.setPosition(2);
		main.findViewById(R.id.player_mini_queue_open_button).performClick();
		Host.settle();
		QueueListFragment screen = MainActivity.getMiniPlayer().getQueueList();

		// Moving entry 0 to index 3 shifts current track 3 from index 2 to index 1; each following
		// drop keeps the position on track 3.
		screen.drop(0, 3);
		assertEquals(Arrays.asList(2L, 3L, 4L, 1L, 5L), ids());
		assertEquals(1, QueueController.getPosition());
		screen.drop(4, 0);
		// Moving 5 to the front pushes track 3 back to index 2.
		assertEquals(2, QueueController.getPosition());
		screen.drop(2, 4);
		assertEquals(Arrays.asList(5L, 2L, 4L, 1L, 3L), ids());
		// Moving track 3 itself to the end carries the position to 4.
		assertEquals(4, QueueController.getPosition());

		screen.remove(0);
		// Removing an entry before the current one shifts the position down by one.
		assertEquals(3, QueueController.getPosition());
		screen.remove(3);
		Host.settle();
		assertEquals(Arrays.asList(2L, 4L, 1L), ids());
		// Removing the current track, which is also the last, leaves the position on the new last
		// entry, track 1, and the player now holds track 1.
		assertEquals(2, QueueController.getPosition());
		assertEquals(1L, ((LocalTrack) PlayerService.getCurrentTrack()).getId());
	}

	@Test
	public void trackGoneFromTheStoreBeforeTheCurrentOneKeepsTheCurrentTrack() {
		MainActivity main = Host.launch();
		queue(1L, 2L, 3L);
		QueueController.setPosition(2);
		Host.library.removeTrack(2);
		main.findViewById(R.id.player_mini_queue_open_button).performClick();
		Host.settle();
		assertEquals(Arrays.asList(1L, 3L), ids());
		// Track 3 stays current, and its position shifts from 2 to 1.
		assertEquals(1, QueueController.getPosition());
		assertEquals(3L, ((LocalTrack) QueueController.getCurrentTrack()).getId());
	}

	@Test
	public void nextAndPreviousFollowRepeatAndShuffle() {
		Host.launch();
		queue(1L, 2L, 3L);
		QueueController.previousTrack(false, true);
		// With repeat state 0, previous at the start and next at the end both stay where they are.
		assertEquals(0, QueueController.getPosition());
		QueueController.setPosition(2);
		QueueController.nextTrack(false, false);
		assertEquals(2, QueueController.getPosition());

		QueueController.setRepeatState(2);
		QueueController.nextTrack(false, false);
		// Repeat state 2 wraps in both directions: next goes from 2 to 0 and previous from 0 to 2.
		assertEquals(0, QueueController.getPosition());
		QueueController.previousTrack(false, true);
		assertEquals(2, QueueController.getPosition());

		QueueController.setRepeatState(1);
		QueueController.nextTrack(false, false);
		// Repeat state 1 keeps next and previous on 2 when the second argument is false; with
		// true, previous moves to 1.
		assertEquals(2, QueueController.getPosition());
		QueueController.previousTrack(false, false);
		assertEquals(2, QueueController.getPosition());
		QueueController.previousTrack(false, true);
		assertEquals(1, QueueController.getPosition());

		QueueController.setShuffle(true);
		QueueController.nextTrack(false, true);
		// With shuffle on and repeat state 1, next with true goes from 1 to 2.
		assertEquals(2, QueueController.getPosition());
		QueueController.setRepeatState(0);
		Set<Integer> seen = new HashSet<>();
		for (int i = 0; i < 40; i++) {
			QueueController.nextTrack(false, true);
			seen.add(QueueController.getPosition());
		}
		// Over 40 shuffled steps, each of the three positions comes up.
		assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), seen);
		Host.settle();
	}
}
