/*
 * Checks that TaskManager keeps at most 80 tasks and evicts the least recently used one, using 82
 * AsyncTasks that are never executed. It also checks that cancelAllTasks empties the manager.
 */
package com.mlsdev.android.bralavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.dalbedex.loewe.smartaudio.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Past 80 tasks the least recently used one is cancelled; cancelAllTasks cancels the rest. */
	@Test
	public void cancelsTasksEvictedPastEighty() {
		TaskManager manager = TaskManager.getInstance();
		// TaskManager is a shared singleton, so it is emptied first to keep earlier tests' tasks
		// out of the count.
		manager.cancelAllTasks();
		AsyncTask<?, ?, ?>[] tasks = new AsyncTask<?, ?, ?>[82];
		for (int i = 0; i < tasks.length; i++) {
			tasks[i] = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					return null;
				}
			};
			// Tasks t0 to t79 fill all 80 places. Touching t0 before t80 is added makes t1 the
			// eldest, so adding t80 evicts t1 and adding t81 evicts t2. That leaves t0 and t3 to
			// t81, 80 in all.
			if (i == 80) {
				manager.getTask("t0"); // t0 becomes the most recently used
			}
			manager.addTask("t" + i, tasks[i]);
		}
		assertEquals(80, manager.getManagedTasksCount());
		assertFalse(tasks[0].isCancelled());
		assertTrue(tasks[1].isCancelled() && tasks[2].isCancelled());
		assertFalse(tasks[3].isCancelled() || tasks[81].isCancelled());

		// Removing t3 takes it out without cancelling it, so the cancelAllTasks call that follows
		// leaves it untouched.
		manager.removeTask("t3");
		manager.cancelAllTasks();
		assertEquals(0, manager.getManagedTasksCount());
		assertFalse(tasks[3].isCancelled());
		assertTrue(tasks[0].isCancelled() && tasks[81].isCancelled());
	}
}
