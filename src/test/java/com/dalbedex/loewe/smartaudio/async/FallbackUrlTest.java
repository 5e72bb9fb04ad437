/*
 * Checks that when the directory stub fails its first host, the launch requests and a later browse
 * each go again to the loeweandr2 backup host. It also checks that the app still stores the root
 * entries and lists stations from the backup's answers.
 */
package com.dalbedex.loewe.smartaudio.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.util.PreferenceUtils;
import com.mlsdev.android.bralavio.data.RadioStationItem;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class FallbackUrlTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Token task, list task and directory loader each take the backup url when the first fails. */
	@Test
	public void backupHostIsTakenWhenTheFirstFails() {
		// Failing the first host before launch makes each first-host request fail, so each step
		// has to retry on the backup.
		Host.directory.failHost(DirectoryServer.HOST);
		MainActivity main = Host.launch();
		List<String> requests = Host.directory.getRequests();
		// Four requests: token on the first host, token on the backup (index 1), root list on the
		// first host, root list on the backup (index 3).
		assertEquals(4, requests.size());
		assertTrue(requests.get(1).startsWith("http://loeweandr2.bralavio.com/") && requests.get(1).endsWith("token=0"));
		assertTrue(requests.get(3).startsWith("http://loeweandr2.bralavio.com/") && requests.get(3).contains("fver=andr1"));
		// The stored title shows that the root list was parsed from the backup's answer.
		assertEquals("Local Radio", PreferenceUtils.getString(main, "vt_local_title"));

		ListView list = (ListView) main.findViewById(android.R.id.list);
		// Position 1 is the dashboard's second row.
		list.performItemClick(null, 1, 1); // Internet radio
		Host.settle();
		list = (ListView) main.getFragmentManager().findFragmentById(R.id.main_fragment).getView()
				.findViewById(android.R.id.list);
		list.performItemClick(null, 0, 0); // Local stations
		Host.settle();
		list = (ListView) main.getFragmentManager().findFragmentById(R.id.main_fragment).getView()
				.findViewById(android.R.id.list);
		// The same requests list, read again after the two taps, holds the local stations request
		// on the backup host at index 5.
		assertEquals("http://loeweandr2.bralavio.com/setupapp/loeweandr/asp/browsexml/dir.asp?id=local",
				requests.get(5));
		assertEquals("Hafen Radio", ((RadioStationItem) list.getAdapter().getItem(0)).getName());
	}
}
