package com.dalbedex.loewe.smartaudio;

import android.widget.ListView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android's launcher would, on the host stand-ins, and prints what the screen
 * shows. Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		// Host.start and Host.stop frame each run, as in every test's setUp and tearDown.
		Host.start();
		MainActivity main = Host.launch();

		TextView title = (TextView) main.findViewById(R.id.actionbar_title_textview);
		System.out.println("Title: " + title.getText());
		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Footer rows sit after the entries, so subtracting their count prints only the menu rows.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("Row " + (i + 1) + ": " + list.getAdapter().getItem(i));
		}
		Host.stop();
	}
}
