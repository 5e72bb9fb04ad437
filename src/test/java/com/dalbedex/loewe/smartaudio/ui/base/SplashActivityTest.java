/*
 * Launches the app and checks the dashboard that MainActivity shows, then that the info button
 * swaps the main container to ImpressumFragment. Last, it checks that pressing back on a fresh
 * splash stops it from starting anything.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.impressum.ImpressumFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Job 1: splash, dashboard with title and two rows, info opens the Impressum; back cancels. */
	@Test
	public void startShowsDashboardAndBackOnSplashCancels() {
		MainActivity main = Host.launch();
		assertEquals("Dashboard",
				((TextView) main.findViewById(R.id.actionbar_title_textview)).getText().toString());
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// The footer rows are subtracted so that only the two menu entries count.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals("Local music", list.getAdapter().getItem(0));
		assertEquals("Internet radio", list.getAdapter().getItem(1));

		// The action bar's right image is the info button.
		main.findViewById(R.id.actionbar_right_imageview).performClick();
		Host.settle();
		Fragment shown = main.getFragmentManager().findFragmentById(R.id.main_fragment);
		assertTrue(shown instanceof ImpressumFragment);

		// A second splash is built on its own, so that what it starts can be seen apart from the
		// launch above.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Advancing the main looper by 500 ms is the same wait that lets an untouched splash start
		// MainActivity in MainActivityTest; after back, it must start nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
