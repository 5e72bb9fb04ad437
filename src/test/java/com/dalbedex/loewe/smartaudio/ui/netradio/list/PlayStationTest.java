/*
 * Taps stations in the local radio list and checks what lands in the queue, what the player is
 * given and when playback starts. Tapping a station that is already queued leaves one entry for
 * it, and the last tapped station becomes the current one. The stream is set on the player at
 * once, but playing, the next button, the mini player and the foreground notification are checked
 * again after the main looper has run.
 */
package com.dalbedex.loewe.smartaudio.ui.netradio.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.view.View;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.ui.player.PlayerService;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayStationTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void tappedStationIsQueuedOnceAndPlays() {
		MainActivity main = Host.launch();
		// The service is started here so its last foreground notification can be read at the end.
		PlayerService service = Host.startService(PlayerService.class);
		assertEquals(View.GONE, main.findViewById(R.id.player_mini).getVisibility());
		Host.tap(main, 1); // internet radio
		Host.tap(main, 0); // local stations: Hafen Radio, Alster Pop, Rock Antenne Nord, Jazz Lounge
		Host.tap(main, 1);
		Host.tap(main, 0);
		// The expected queue matches each tap dropping that station's earlier entry and appending
		// it: Alster; Alster, Hafen; Hafen, Alster; Alster, Hafen; Hafen, Alster, with position 1
		// on the last.
		Host.tap(main, 1); // Alster Pop again: replaces its first entry

		List<ITrack> queue = QueueController.getTracks();
		assertEquals(2, queue.size());
		assertEquals("Hafen Radio", ((NetTrack) queue.get(0)).getName());
		assertEquals("Alster Pop", ((NetTrack) queue.get(1)).getName());
		assertEquals(1, QueueController.getPosition());
		assertEquals("Alster Pop", ((NetTrack) PlayerService.getCurrentTrack()).getName());
		View next = main.findViewById(R.id.player_mini_next_button);
		// Straight after the tap the stream is set but not yet playing, and next stays disabled
		// meanwhile.
		assertFalse(next.isEnabled());
		assertFalse(PlayerService.isPlaying());
		assertEquals(DataSource.toDataSource("http://streams.example.org/1009.mp3"),
				shadowOf(Host.player()).getDataSource());

		// Running the main looper 200 ms lets the stream start; playing, next, the mini player and
		// the notification title are then checked together.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(PlayerService.isPlaying());
		assertTrue(next.isEnabled());
		assertEquals(View.VISIBLE, main.findViewById(R.id.player_mini).getVisibility());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("Alster Pop", shadowOf(notification).getContentTitle().toString());
	}
}
