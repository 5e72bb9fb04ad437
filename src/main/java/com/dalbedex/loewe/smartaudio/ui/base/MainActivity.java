/*
 * Hosts the app's fragments and the mini player, keeps the playback service alive across pauses,
 * and signs in to the radio directory server at startup. Sign-in is a two-step chain:
 * initServerConnection runs a token task, its onLoaded(String) puts the token into UrlBuilder and
 * calls connectToServer, and that task's onLoaded(List, ...) saves the directory entries to
 * preferences. onPause cancels whichever task has not finished, and onResume restarts the chain
 * from the cancelled step. The static instance and fragmentHelper let other classes swap fragments
 * and reach the mini player, so the static methods work only after onCreate has run.
 */
package com.dalbedex.loewe.smartaudio.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.async.LoadingAndParsingTask;
import com.dalbedex.loewe.smartaudio.async.TokenLoadingTask;
import com.dalbedex.loewe.smartaudio.async.UrlBuilder;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.ui.dashboard.DashboardFragment;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueListFragment;
import com.dalbedex.loewe.smartaudio.ui.player.LoeweMiniPlayer;
import com.dalbedex.loewe.smartaudio.ui.player.LoewePlayer;
import com.dalbedex.loewe.smartaudio.ui.player.PlayerService;
import com.dalbedex.loewe.smartaudio.util.FragmentHelper;
import com.dalbedex.loewe.smartaudio.util.PreferenceUtils;
import com.mlsdev.android.bralavio.data.DirectoryItem;
import com.mlsdev.android.bralavio.data.ItemBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class MainActivity extends Activity implements LoadingAndParsingTask.LoadingParsingCallback,
		TokenLoadingTask.TokenLoadingCallback{

	private static final String TAG = MainActivity.class.toString();
	/**
	 * Set in onCreate and again in onResume; the static helpers below read views through it, so
	 * they act on whichever activity was created or resumed last.
	 */
	private static MainActivity instance;
	/**
	 * Created in onCreate with main_fragment as its container; it is null until then, so
	 * loadFragment and returnHomescreen need onCreate to have run first.
	 */
	private static FragmentHelper fragmentHelper;

	/**
	 * Kept so onPause can cancel an unfinished request and onResume can see which step was
	 * cancelled; both stay null until their step first starts.
	 */
	private TokenLoadingTask loadingTokenTask = null;
	private LoadingAndParsingTask loadingParsingTask = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Every adapter displays images through the shared loader, which throws until configured.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		initServerConnection();

		instance = this;
		fragmentHelper = new FragmentHelper(instance);
		fragmentHelper.setContainerId(R.id.main_fragment);
		// The dashboard is not put on the back stack, so when later screens are added with
		// addToBackstack, popping every entry in returnHomescreen lands back on it.
		fragmentHelper.replace(new DashboardFragment(), false);		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// update instance
		instance = this;
		// Starts the playback service again if onPause stopped it because nothing was playing.
		initService();

		// get current track from QueueController
		ITrack track = QueueController.getCurrentTrack();
		// has currentTrack and is playing
		if (track != null && PlayerService.isPlaying()) {
			// A playing track is handed over with setTrack: local tracks by id, net tracks as the
			// object itself.
			if (track instanceof LocalTrack) {
				PlayerService.setTrack(((LocalTrack) track).getId());
			} else if (track instanceof NetTrack) {
				PlayerService.setTrack(((NetTrack) track));
			}
			// no currentTrack or not playing
		} else {
			// Otherwise the current track is only loaded; a null track matches neither instanceof
			// test, so nothing is loaded.
			if (track instanceof LocalTrack) {
				PlayerService.loadTrack(((LocalTrack) track).getId());
			} else if (track instanceof NetTrack){
				PlayerService.loadTrack(((NetTrack) track));
			}			
		}
		// The full player and the mini player are refreshed in every case, whether or not a track
		// was set or loaded.
		PlayerService.updatePlayer();
		getMiniPlayer().updateMiniPlayer();

		// Starts again the sign-in step that onPause cancelled before its result arrived.
		if (loadingTokenTask != null && loadingTokenTask.isCancelled()) {
			initServerConnection();
		} else if (loadingParsingTask != null && loadingParsingTask.isCancelled()) {
			// The token has already arrived, so only the directory request is repeated, reusing
			// the token held in UrlBuilder.
			connectToServer();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Stop the service if not playing
		if (!PlayerService.isPlaying()) {
			// Only an idle service is stopped, so music keeps playing while the activity is in the
			// background.
			Intent serviceIntent = new Intent(getApplicationContext(),
					PlayerService.class);
			stopService(serviceIntent);
		}

		// cleanup: only tasks whose result has not arrived yet are cancelled, so onResume can tell
		// them apart
		if (this.loadingTokenTask != null && this.loadingTokenTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.loadingTokenTask.cancel(true);
		}
		if (loadingParsingTask != null && loadingParsingTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadingParsingTask.cancel(true);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled on key release: when the full player or the queue list fragment is
			// present, the flipping flag is cleared on both of the mini player's views before the
			// normal back handling runs.
			if (getFragmentHelper().findFragmentByTag(
					LoewePlayer.class.getName()) != null
					|| getFragmentHelper().findFragmentByTag(
							QueueListFragment.class.getName()) != null) {
				getMiniPlayer().getLoewePlayer().setFlipping(false);
				getMiniPlayer().getQueueList().setFlipping(false);
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Returns the MainActivity instance synchronized that
	 *         guarantees mutual exclusion in a multithreaded environment
	 */
	public static synchronized MainActivity getInstance() {
		return instance;
	}

	/**
	 * Returns the FragmentHelper instance
	 */
	public static FragmentHelper getFragmentHelper() {
		return fragmentHelper;
	}

	/**
	 * Loads the given Fragment by using the FragmentHelper instance
	 * 
	 * @params frag - the new Fragment
	 * @params addToBackstack - defines if the Fragment should be added to the
	 *         backstack
	 */
	public static void loadFragment(Fragment frag, boolean addToBackstack,
			Bundle bundle) {
		fragmentHelper.replace(frag, addToBackstack, bundle);
	}
	
	public static void returnHomescreen() {
		
		// popBackStackImmediate pops synchronously, so the count drops by one on each pass; three
		// entries take three passes.
		if(!getInstance().isFinishing()){
			// Return to MainScreen
			while (fragmentHelper.getFragmentManager().getBackStackEntryCount() > 0)
				fragmentHelper.getFragmentManager().popBackStackImmediate();
		}
	}
	
	/**
	 * getMiniPlayer() loads the LoeweMiniPlayer from the actual Layout of the
	 * MainActivity
	 */
	public static LoeweMiniPlayer getMiniPlayer() {
		// Looked up on every call from the current instance's layout, so it refers to the views of
		// the last created or resumed activity.
		return (LoeweMiniPlayer) getInstance().findViewById(R.id.player_mini);
	}

	/**
	 * showMiniPlayer handles the Visibility of the LoeweMiniPlayer and changes
	 * the margins of the mainFragment depends on the given value
	 */
	public static void showMiniPlayer(boolean showMiniPlayer) {

		FrameLayout frameLayout = (FrameLayout) getInstance().findViewById(R.id.main_fragment);

		if (showMiniPlayer) {
			
			getMiniPlayer().setVisibility(View.VISIBLE);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)frameLayout.getLayoutParams(); 
			
			float d = getInstance().getResources().getDisplayMetrics().density;
			// -26 dp is converted to pixels by the screen density; at density 2.0 this is
			// (int)(-52.0) = -52, a 52 px negative bottom margin on the fragment container.
			int margin = (int)(-26 * d); // margin in pixels									
			params.setMargins(0, 0, 0, margin); // substitute parameters for left, top, right, bottom
			
			frameLayout.setLayoutParams(params);
		} else {
			getMiniPlayer().setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)frameLayout.getLayoutParams(); 
			// Hiding the mini player resets the margin to zero, so the container goes back to its
			// laid-out size.
			params.setMargins(0, 0, 0, 0); // substitute parameters for left, top, right, bottom
			
			frameLayout.setLayoutParams(params);
		}
	}	
		
	private void initService() {
		// Check if the service is already running
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		boolean serviceIsRunning = false;
		// With Integer.MAX_VALUE as the limit, every running service the system reports is
		// checked, and a match on PlayerService's class name marks it as running.
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (PlayerService.class.getName().equals(
					service.service.getClassName())) {
				serviceIsRunning = true;
			}
		}

		// Start the service if not running
		if (!serviceIsRunning) {
			Intent serviceIntent = new Intent(getApplicationContext(),
					PlayerService.class);
			startService(serviceIntent);
		}
	}
	
	private void initServerConnection() {
		// A new task is created on each call because an AsyncTask can execute only once; the
		// restart in onResume relies on this.
		this.loadingTokenTask = new TokenLoadingTask(MainActivity.this);
		try {
			// Passes the primary and the backup login address with a zero token; the result comes
			// back through onLoaded(String) or a failure callback.
			this.loadingTokenTask.execute("http://loeweandr.bralavio.com/setupapp/loeweandr/asp/browsexml/loginXML.asp?token=0", 
							"http://loeweandr2.bralavio.com/setupapp/loeweandr/asp/browsexml/loginXML.asp?token=0");
		} catch (RejectedExecutionException e) {
			// A start that the executor rejects is logged and dropped, which leaves the task
			// neither finished nor cancelled.
			Log.v("C", "C");
		}
	}
	
	private void connectToServer() {
        String url = null, urlBackup = null;	  		
    	final UrlBuilder ub = UrlBuilder.getInstance();
    	// Request parameters are set from this activity before either URL is built, and by this
    	// point onLoaded(String) has already put the token into the same UrlBuilder singleton.
    	ub.setRequestParameters(this);
    	url = ub.getRequestUrlAndr("http://loeweandr.bralavio.com/setupapp/loeweandr/asp/browsexml/loginXML.asp?");
    	urlBackup = ub.getRequestUrlAndr("http://loeweandr2.bralavio.com/setupapp/loeweandr/asp/browsexml/loginXML.asp?");
    	Log.v("URL.LOGIN",url);
    	Log.v("URL.LOGIN_BACKUP",urlBackup);
    	// kick it off
		loadingParsingTask = new LoadingAndParsingTask(MainActivity.this, "", true);

		try {
			// Both addresses go to one task, and its parsed items arrive in onLoaded(List, ...).
			loadingParsingTask.execute(url, urlBackup);
		} catch (RejectedExecutionException e) {
			Log.v("C", "C");
		}

	}
	
	/**
	 * Maps fixed list positions to preference keys: 2 is favorites, 0 is country/local, 6 is most
	 * popular, 4 is genre and 3 is location, each saved with its title, URL and backup URL.
	 * Entries 1 and 5 are not saved, and a list of six or fewer entries saves nothing.
	 */
	private void storeNetRadioUrls(List<DirectoryItem> list) {
		// index 6 is read below, so at least 7 entries are needed
		if (list.size() > 6) {
			
			// ---- GET ALL AVAILABLE FAVORITES
			PreferenceUtils.setString(MainActivity.this, "vt_favorites_title", list.get(2).getTitle());
			PreferenceUtils.setString(MainActivity.this, "vt_favorites_url", list.get(2).getUrl());
			PreferenceUtils.setString(MainActivity.this, "vt_favorites_url2", list.get(2).getUrlBackUp());
		
			// ---- GET COUNTRY/LOCAL
			// get first from list (Country/Local)
			PreferenceUtils.setString(MainActivity.this, "vt_local_title", list.get(0).getTitle());
			PreferenceUtils.setString(MainActivity.this, "vt_local_url", list.get(0).getUrl());
			PreferenceUtils.setString(MainActivity.this, "vt_local_url2", list.get(0).getUrlBackUp());
			
			// ---- GET MOST POPULAR STATIONS
			PreferenceUtils.setString(MainActivity.this, "vt_most_popular_stations_title", list.get(6).getTitle());
			PreferenceUtils.setString(MainActivity.this, "vt_most_popular_stations_url", list.get(6).getUrl());
			PreferenceUtils.setString(MainActivity.this, "vt_most_popular_stations_url2", list.get(6).getUrlBackUp());
			
			// ---- GET GENRE
			PreferenceUtils.setString(MainActivity.this, "vt_genre_title", list.get(4).getTitle());
			PreferenceUtils.setString(MainActivity.this, "vt_genre_url", list.get(4).getUrl());
			PreferenceUtils.setString(MainActivity.this, "vt_genre_url2", list.get(4).getUrlBackUp());
			
			// ---- GET LOCATION
			PreferenceUtils.setString(MainActivity.this, "vt_location_title", list.get(3).getTitle());
			PreferenceUtils.setString(MainActivity.this, "vt_location_url", list.get(3).getUrl());
			PreferenceUtils.setString(MainActivity.this, "vt_location_url2", list.get(3).getUrlBackUp());
		}
	}
	
	@Override
	public void onLoaded(List<ItemBase> list, String currentList, boolean isFirstPage,
			JSONObject jsonObject, final Bundle bundle) {

		// handle different stations/directory lists
		final List<DirectoryItem> dirlist = new ArrayList<DirectoryItem>();
        // Non-directory items are logged and dropped, so the positions that storeNetRadioUrls
        // reads count directory entries only.
        for (ItemBase item : list) {
        	Log.v(TAG,"bralavio item: "+item.toString());
        	if (item instanceof DirectoryItem)
        	{
        		DirectoryItem ditem = (DirectoryItem)item;
        		dirlist.add(ditem);
        	}
        }
        storeNetRadioUrls(dirlist);
	}

	@Override
	public void onFailed(Throwable throwable, String currentList, boolean isFirstPage, Bundle bundle) {
		// A failure shows a toast only; no retry is started here.
		Toast.makeText(this, "Connection failed", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onFailed(Throwable t) {
		Log.v("D", "D");
		Toast.makeText(this, "Connection failed", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onLoaded(String token) {
		// The token must be stored before connectToServer runs, because that method builds its
		// URLs from the same UrlBuilder singleton.
		UrlBuilder.getInstance().setMacValue(this, token);
		this.connectToServer();
	}

}
