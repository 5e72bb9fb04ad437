package com.dalbedex.loewe.smartaudio.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.util.PreferenceUtils;
import com.mlsdev.android.bralavio.utils.UrlConnectionService;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.DirectoryServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Directory base on the first host; DIR2 is the same path on the backup host.
	 */
	private static final String DIR = "http://loeweandr.bralavio.com/setupapp/loeweandr/asp/browsexml/dir.asp?id=";
	private static final String DIR2 = "http://loeweandr2.bralavio.com/setupapp/loeweandr/asp/browsexml/dir.asp?id=";

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Job 2: token, then the root list with paging and device parameters; entries 0,2,3,4,6 stored. */
	@Test
	public void signInStoresDirectoryEntries() {
		MainActivity main = Host.launch();
		List<String> requests = Host.directory.getRequests();
		assertEquals("http://loeweandr.bralavio.com/setupapp/loeweandr/asp/browsexml/loginXML.asp?token=0",
				requests.get(0));
		// The root list is paged from 1 to 50 and carries mac, a three-letter language and
		// fver=andr1.
		assertTrue(requests.get(1), requests.get(1).matches(
				"http://loeweandr\\.bralavio\\.com/setupapp/loeweandr/asp/browsexml/loginXML\\.asp\\?"
						+ "startitems=1&enditems=50&mac=\\w+&dlang=\\w{3}&fver=andr1"));
		// Only two requests: every stored entry comes from the root list.
		assertEquals(2, requests.size());
		// Each row holds the preference key part, the url id and the title; most_popular_stations
		// is stored under the id "popular".
		String[][] stored = {{"local", "local", "Local Radio"}, {"favorites", "favorites", "Favorites"},
				{"location", "location", "Location"}, {"genre", "genre", "Genre"},
				{"most_popular_stations", "popular", "Most Popular Stations"}};
		for (String[] entry : stored) {
			assertEquals(entry[2], PreferenceUtils.getString(main, "vt_" + entry[0] + "_title"));
			assertEquals(DIR + entry[1], PreferenceUtils.getString(main, "vt_" + entry[0] + "_url"));
			assertEquals(DIR2 + entry[1], PreferenceUtils.getString(main, "vt_" + entry[0] + "_url2"));
		}
	}

	/** Job 2's failure: the token arrives but neither host gives the root list. */
	@Test
	public void rootListFailingOnBothHostsShowsToast() throws InterruptedException {
		// The token was fetched before the hosts fail, so only the root list meets both failures.
		ActivityController<MainActivity> controller = createdWithTokenPending();
		Host.directory.failHost(DirectoryServer.HOST);
		Host.directory.failHost(DirectoryServer.BACKUP_HOST);
		controller.start().resume().visible();
		Host.settle();
		// Three requests: the token, then the root list on each host.
		assertEquals(3, Host.directory.getRequests().size());
		assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
	}

	/** The library's connectToUrl, on job 2's token url: the answer it keeps for getResponce is still readable. */
	@Test
	public void connectToUrlKeepsTheAnswerReadable() throws IOException {
		UrlConnectionService service = new UrlConnectionService();
		assertTrue(service.connectToUrl(
				"http://loeweandr.bralavio.com/setupapp/loeweandr/asp/browsexml/loginXML.asp?token=0"));
		assertEquals("<EncryptedToken>3f9a0c71be24d58e</EncryptedToken>",
				UrlConnectionService.convertStreamToString(service.getResponce()));
	}

	/** Job 2's failure at the first step: neither host gives the token. */
	@Test
	public void tokenFailingOnBothHostsShowsToast() {
		Host.directory.failHost(DirectoryServer.HOST);
		Host.directory.failHost(DirectoryServer.BACKUP_HOST);
		Host.launch();
		// Two requests: the token on each host; the root list is never asked for.
		assertEquals(2, Host.directory.getRequests().size());
		assertEquals("Connection failed", ShadowToast.getTextOfLatestToast());
	}

	/** Job 2 when the user switches away before the token arrives: back in the app, it signs in. */
	@Test
	public void signInCancelledByPauseRunsAgainOnResume() throws InterruptedException {
		ActivityController<MainActivity> controller = createdWithTokenPending();
		// The pause comes before the pending token result is delivered on the main looper.
		controller.start().resume().pause();
		Host.settle();
		controller.resume();
		Host.settle();
		MainActivity main = controller.get();
		// Three requests, one more than an uninterrupted sign-in, so resuming signs in again.
		assertEquals(3, Host.directory.getRequests().size());
		assertEquals(DIR + "local", PreferenceUtils.getString(main, "vt_local_url"));
		assertEquals(DIR2 + "popular", PreferenceUtils.getString(main, "vt_most_popular_stations_url2"));
	}

	/**
	 * MainActivity built from the splash's intent and created only: the token task has run in the
	 * background, and its result waits on the main looper.
	 */
	private static ActivityController<MainActivity> createdWithTokenPending() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 500 ms of looper time lets the splash start MainActivity, whose intent is taken below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash).getNextStartedActivity()).create();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits until the background pool is idle, so the token request is done while its result
		// stays queued on the unidled main looper.
		while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
			Thread.sleep(5);
		}
		return controller;
	}
}
