package com.dalbedex.loewe.smartaudio.ui.localstore.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.player.PlayerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class QueueListFragmentTest {

	/**
	 * Start time of the current gesture. It is set on ACTION_DOWN and reused by later events so
	 * they read as one gesture.
	 */
	private long downTime;

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Advances the paused main looper's clock by ms, running every task and animation frame that
	 * falls due.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A finger on the list at (x, y) of its own coordinates; events 20 ms apart. */
	private void touch(View list, int action, float x, float y) {
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		// Only a down event starts a new gesture time.
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// The event is built at the screen position so the raw coordinates carry it. It is then
		// shifted back so getX and getY are in the list's own coordinates, as a dispatched event
		// would be.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x + at[0], y + at[1], 0);
		event.offsetLocation(-at[0], -at[1]);
		list.dispatchTouchEvent(event);
		// A 20 ms gap per event gives moves a finite velocity.
		idle(20);
	}

	/**
	 * One entry per laid-out child: the title, "*" when the row has a background (the current
	 * track), and "[Delete]" when its delete button shows.
	 */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.append(((TextView) row.findViewById(R.id.row_queue_track_textview)).getText())
					.append(row.findViewById(R.id.row_queue_container).getBackground() != null ? "*" : "")
					.append(row.findViewById(R.id.row_queue_delete_container).getVisibility() == View.VISIBLE ? "[Delete]" : "")
					.append(';');
		}
		return rows.toString();
	}

	/**
	 * Ids in queue order, then "@" and the position. An empty queue gives " @-1".
	 */
	private static String queue() {
		StringBuilder ids = new StringBuilder();
		for (ITrack track : QueueController.getTracks()) {
			ids.append(((LocalTrack) track).getId()).append(' ');
		}
		return ids.toString().trim() + " @" + QueueController.getPosition();
	}

	/**
	 * Opened from the mini player: rows with the current one highlighted, count, tap plays, drag
	 * reorders, swipe left shows delete, edit mode's delete all clears, stops and leaves.
	 */
	@Test
	public void queueScreenPlaysReordersAndDeletes() {
		MainActivity main = Host.launch();
		QueueController.addTracks(new ArrayList<>(Arrays.asList(1L, 2L, 3L)), true);
		Host.settle();
		MainActivity.getMiniPlayer().findViewById(R.id.player_mini_queue_open_button).performClick();
		Host.settle();
		// Lets the enter animation end before the rows are read.
		idle(400);
		View view = MainActivity.getMiniPlayer().getQueueList().getView();
		ListView list = (ListView) view.findViewById(android.R.id.list);
		TextView count = (TextView) view.findViewById(R.id.queue_edit_count_textview);
		assertEquals("Morning Ferry*;Salt and Rain;Lighthouse;", rows(list));
		assertEquals("3 tracks in the queue", count.getText().toString());

		// a tap on the third row plays it
		int rowHeight = list.getChildAt(0).getHeight();
		// 2.5 row heights is the middle of the third row. A down followed by an up with no move
		// counts as a tap.
		touch(list, MotionEvent.ACTION_DOWN, 250, 2.5f * rowHeight);
		touch(list, MotionEvent.ACTION_UP, 250, 2.5f * rowHeight);
		idle(300);
		Host.settle();
		assertEquals("1 2 3 @2", queue());
		assertEquals("Lighthouse", ((LocalTrack) PlayerService.getCurrentTrack()).getTitle());
		assertEquals("Morning Ferry;Salt and Rain;Lighthouse*;", rows(list));

		// the drag-sort list drops the playing third row on the first place
		MainActivity.getMiniPlayer().getQueueList().drop(2, 0);
		idle(100);
		assertEquals("3 1 2 @0", queue());
		assertEquals("Lighthouse*;Morning Ferry;Salt and Rain;", rows(list));

		// a swipe to the left on the second row shows its delete button
		touch(list, MotionEvent.ACTION_DOWN, 250, 1.5f * rowHeight);
		// Leftward moves from x 250 to x 120, 20 ms apart, make the swipe that reveals the delete
		// button.
		touch(list, MotionEvent.ACTION_MOVE, 200, 1.5f * rowHeight);
		touch(list, MotionEvent.ACTION_MOVE, 150, 1.5f * rowHeight);
		touch(list, MotionEvent.ACTION_UP, 120, 1.5f * rowHeight);
		idle(300);
		assertEquals("Lighthouse*;Morning Ferry[Delete];Salt and Rain;", rows(list));
		// its delete button makes the drag-sort list remove the row
		MainActivity.getMiniPlayer().getQueueList().remove(1);
		idle(100);
		assertEquals("3 2 @0", queue());
		assertEquals("Lighthouse*;Salt and Rain;", rows(list));
		assertEquals("2 tracks in the queue", count.getText().toString());

		// edit mode: delete all clears the queue, stops and leaves
		view.findViewById(R.id.queue_edit_imageview).performClick();
		View deleteAll = view.findViewById(R.id.queue_edit_deleteall_imagebutton);
		assertEquals(View.VISIBLE, deleteAll.getVisibility());
		assertEquals("Delete all 2 tracks", count.getText().toString());
		deleteAll.performClick();
		idle(400);
		// Deleting all empties the queue and sets the position to -1.
		assertEquals(" @-1", queue());
		assertEquals(false, PlayerService.isPlaying());
		assertNull(MainActivity.getFragmentHelper().findFragmentByTag(QueueListFragment.class.getName()));
		assertEquals(View.GONE, MainActivity.getMiniPlayer().getVisibility());
	}

	/**
	 * Opened again after the queue changed, with the media store answering after the enter
	 * animation: the rows are the new queue's.
	 */
	@Test
	public void rowsFollowALoadThatEndsAfterTheEnterAnimation() {
		Host.launch();
		QueueController.addTracks(new ArrayList<>(Arrays.asList(1L, 2L, 3L)), true);
		Host.settle();
		View open = MainActivity.getMiniPlayer().findViewById(R.id.player_mini_queue_open_button);
		open.performClick();
		Host.settle();
		idle(400);
		// The second click closes the queue screen, so the third click opens it anew.
		open.performClick();
		idle(400);
		QueueController.addTracks(new ArrayList<>(Arrays.asList(4L)), false);

		// the queue's load waits until the enter animation has ended
		List<Runnable> waiting = new ArrayList<>();
		// AsyncTask work is collected instead of run, so the queue's load is still pending through
		// the 400 ms enter animation.
		ShadowPausedAsyncTask.overrideExecutor(waiting::add);
		try {
			open.performClick();
			idle(400);
		} finally {
			// Restores the default executor even if the click throws, so later tasks run normally.
			ShadowPausedAsyncTask.overrideExecutor(null);
		}
		// The held loads run only now, after the animation has ended.
		for (Runnable load : waiting) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(load);
		}
		Host.settle();
		idle(100);
		View view = MainActivity.getMiniPlayer().getQueueList().getView();
		ListView list = (ListView) view.findViewById(android.R.id.list);
		// The rows must be the four-entry queue, not the three shown at the earlier opening.
		assertEquals("Morning Ferry;Salt and Rain;Lighthouse;Paper Walls*;", rows(list));
		assertEquals("4 tracks in the queue",
				((TextView) view.findViewById(R.id.queue_edit_count_textview)).getText().toString());
	}
}
