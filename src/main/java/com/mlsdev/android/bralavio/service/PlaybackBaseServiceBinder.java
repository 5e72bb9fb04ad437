/*
 * Relays playback commands from a client component to a bound playback service over Messenger, and
 * keeps a local copy of the service's player state and current station. A subclass binds in
 * doBindService using mConnection. Once connected, the client registers its reply messenger and
 * asks for the state and the station. Commands go out through sendMessageToService, which drops
 * them while unbound. Replies arrive on IncomingHandler, which updates mCurrentState or mStation
 * and then notifies the listeners or the callback.
 */
package com.mlsdev.android.bralavio.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.mlsdev.android.bralavio.data.RadioStationItem;
import com.mlsdev.android.bralavio.service.PlaybackBaseService.State;
import com.mlsdev.android.bralavio.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public abstract class PlaybackBaseServiceBinder {

	private static final String TAG = "PlaybackBaseServiceBinder";

	private Messenger mService = null;
	/**
	 * True only between onServiceConnected and an unbind or disconnect, so commands issued after
	 * bindService but before the connection arrives are lost.
	 */
	private boolean mIsBound;
	/**
	 * Stays stopped until the service answers a MSG_PLAYER_STATE request, so callers may read a
	 * stale state right after binding.
	 */
	private PlaybackBaseService.State mCurrentState = State.stopped;
	/**
	 * Starts as an empty item and is filled in place by incoming MSG_STATION replies; after
	 * setStation it is the caller's own object, so later replies overwrite that object's fields.
	 */
	private RadioStationItem mStation = new RadioStationItem();
	/**
	 * The handler is built with the no-argument Handler constructor while this object is
	 * constructed, so it attaches to that thread's Looper; construction must happen on a Looper
	 * thread, and replies, listener calls and callback calls all run there.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingHandler());
	private PlaybackServiceBinderCallback mCallback;
	/**
	 * A plain list: duplicates are kept and each copy is notified, and a listener that adds or
	 * removes listeners inside onStateChanged changes the list during iteration, which the
	 * ArrayList iterator rejects with ConcurrentModificationException.
	 */
	private List<OnStateChangedListener> mListeners = new ArrayList<>();

	/**
	 * doUnbindService unbinds this same object, so doBindService must bind with it.
	 */
	protected ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			mService = new Messenger(service);
			mIsBound = true;
			// MSG_REGISTER_CLIENT carries mMessenger as replyTo, so the service has a reply target
			// before the callback and the MSG_PLAYER_STATE and MSG_GET_STATION requests.
			sendMessageToService(PlaybackBaseService.MSG_REGISTER_CLIENT);
			if (mCallback != null) {
				mCallback.onPlaybackServiceConnected();
			}
			sendMessageToService(PlaybackBaseService.MSG_PLAYER_STATE);
			sendMessageToService(PlaybackBaseService.MSG_GET_STATION);
		}
		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.e(TAG, "mConnection.onServiceDisconnected()");
			mIsBound = false;
			mService = null;
			// close drops the callback, so after an unexpected disconnect neither
			// onStationReceived nor onPlaybackServiceConnected is delivered, even if the service
			// connects again.
			close();
		}
	};
	protected Context mContext;
	
	public interface PlaybackServiceBinderCallback {
		public void onPlaybackServiceConnected();
		public void onStationReceived();
	}
	
	public interface OnStateChangedListener {
		public void onStateChanged(State state);
	}

	/**
	 * The context is kept for unbinding and for the class loader used when reading station
	 * bundles.
	 */
	public PlaybackBaseServiceBinder(Context context, PlaybackServiceBinderCallback callback) {
		mContext = context;
		mCallback = callback;
	}
	
	public void addOnStateChangedListener(OnStateChangedListener listener) {
		mListeners.add(listener);	
	}
	
	/**
	 * Removes one occurrence and returns whether the listener was present.
	 */
	public boolean removeOnStateChangedListener(OnStateChangedListener listener) {
		return mListeners.remove(listener);
	}

	/**
	 * Binding and connecting to service
	 */
	public abstract void doBindService();
	
	public State getCurrentState() {
		return mCurrentState;
	}

	/**
	 * Sends MSG_START_PLAYBACK, then MSG_GET_STATION. Like every command, it is silently dropped
	 * while unbound.
	 */
	public void start() {
		sendMessageToService(PlaybackBaseService.MSG_START_PLAYBACK);
		sendMessageToService(PlaybackBaseService.MSG_GET_STATION);
	}

	public void stop() {
		sendMessageToService(PlaybackBaseService.MSG_STOP_PLAYBACK);
	}

	public void pause() {
		sendMessageToService(PlaybackBaseService.MSG_PAUSE);
	}

	public void play() {
		sendMessageToService(PlaybackBaseService.MSG_PLAY);
	}
	
	private void notifyAllStateChanged() {
		for (OnStateChangedListener listener : mListeners) {
			listener.onStateChanged(mCurrentState);
		}
	}

	/**
	 * The station is stored even when unbound, but the MSG_STATION message carrying it is only
	 * sent while bound.
	 */
	public void setStation(RadioStationItem station) {
		mStation = station;
		sendMessageToService(PlaybackBaseService.MSG_STATION);
	}

	public RadioStationItem getStation() {
		return mStation;
	}

	public void close() {
		mCallback = null;
	}
	
	/**
	 * MSG_UNREGISTER_CLIENT is sent before unbinding, while the messenger is still valid. After
	 * unbindService, onServiceDisconnected is not called, so mIsBound is reset here.
	 */
	public void doUnbindService() {
		if (mIsBound) {
			Log.e(TAG, "doUnbindService(), mIsBound = true");
			sendMessageToService(PlaybackBaseService.MSG_UNREGISTER_CLIENT);
			mContext.unbindService(mConnection);
			mIsBound = false;
			Log.e(TAG, "doUnbindService(), mIsBound = false");
		}
	}

	/**
	 * Every outgoing message carries replyTo, so the service can answer any command. Only
	 * MSG_STATION carries a payload.
	 */
	private void sendMessageToService(int message) {
		if (mIsBound) {
			Bundle bundle;
			Message msg = Message.obtain();
			msg.what = message;
			msg.replyTo = mMessenger;
			switch (message) {
			case PlaybackBaseService.MSG_STATION:
				DebugLog.v(TAG, "Sending message to service: MSG_STATION");
				bundle = getStationData();
				msg.setData(bundle);
				DebugLog.v(TAG, "Sending station to service:\n" + mStation);
				break;
			}
			try {
				if (mService == null) {
					Log.e(TAG, "sendMessageToService, mService == null");
				}
				mService.send(msg);
			} catch (RemoteException e) {
				DebugLog.e(TAG, "Exception: " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flattens mStation into a Bundle under fixed keys; setStationData reads the same keys, so a
	 * key renamed in one method must be renamed in the other or that field arrives as null or
	 * false.
	 */
	private Bundle getStationData() {
		Bundle bundle = new Bundle();
		bundle.putString("Bookmark", mStation.getBookmark());
		bundle.putString("Description", mStation.getDescription());
		bundle.putString("Format", mStation.getFormat());
		bundle.putString("Location", mStation.getLocation());
		bundle.putString("Name", mStation.getName());
		bundle.putString("StationId", mStation.getStationId());
		bundle.putString("StationLocation", mStation.getStationLocation());
		bundle.putString("StationLogo", mStation.getStationLogo());
		bundle.putString("StationUrl", mStation.getStationUrl());
		bundle.putString("WebsiteUrl", mStation.getWebsiteUrl());
		bundle.putBoolean("hasSchedule", mStation.hasSchedule());
		bundle.putBoolean("hasPodcast", mStation.hasPodcast());
		bundle.putString("podcastsUrl", mStation.getPodcastsUrl());
		bundle.putBoolean("isSponsored", mStation.isSponsored());
		bundle.putString("LogoPl", mStation.getPlayerLogo());
		bundle.putString("SocialTw", mStation.getTwitterUrl());
		bundle.putString("SocialFb", mStation.getFacebookUrl());
		bundle.putBoolean("isShowEpisode", mStation.isShowEpisode());
		bundle.putString("moreFromNetwork", mStation.getMoreFromNetworkUrl());
		DebugLog.v(TAG, "Bundle before sending:\n" + getBundleString(bundle));
		return bundle;
	}

	/**
	 * Builds a text dump of the bundle for the verbose log; it has no effect on what is sent.
	 */
	private String getBundleString(Bundle bundle) {
		String bookmark = "Bookmark: " + bundle.getString("Bookmark") + "\n";
		String description = "Description: " + bundle.getString("Description")
				+ "\n";
		String format = "Format: " + bundle.getString("Format") + "\n";
		String location = "Location: " + bundle.getString("Location") + "\n";
		String name = "Name: " + bundle.getString("Name") + "\n";
		String stationId = "StationId: " + bundle.getString("StationId") + "\n";
		String stationLocation = "StationLocation: "
				+ bundle.getString("StationLocation") + "\n";
		String stationLogo = "StationLogo: " + bundle.getString("StationLogo")
				+ "\n";
		String stationUrl = "StationUrl: " + bundle.getString("StationUrl")
				+ "\n";
		String websiteUrl = "WebsiteUrl: " + bundle.getString("WebsiteUrl")
				+ "\n";
		String hasSchedule = "hasSchedule: " + bundle.getBoolean("hasSchedule")
				+ "\n";
		String hasPodcast = "hasPodcast: " + bundle.getBoolean("hasPodcast")
				+ "\n";
		String podcastsUrl = "podcastsUrl: " + bundle.getString("podcastsUrl")
				+ "\n";
		String isSponsored = "isSponsored: " + bundle.getBoolean("isSponsored");
		String logoPl = "LogoPl: " + bundle.getString("LogoPl");
		String socialTw = "SocialTw: " + bundle.getString("SocialTw");
		String socialFb = "SocialFb: " + bundle.getString("SocialFb");
		String isShowEpisode = "isShowEpisode: "
				+ bundle.getBoolean("isShowEpisode");
		return bookmark + description + format + location + name + stationId
				+ stationLocation + stationLogo + stationUrl + websiteUrl
				+ hasSchedule + hasPodcast + podcastsUrl + isSponsored + logoPl
				+ socialTw + socialFb + isShowEpisode;
	}

	/**
	 * Overwrites each field of mStation in place rather than creating a new item; keys missing
	 * from the bundle become null for strings and false for booleans.
	 */
	private void setStationData(Bundle bundle) {
		// Sets the context's class loader on the bundle before any get call reads it.
		bundle.setClassLoader(mContext.getClassLoader());
		mStation.setBookmark(bundle.getString("Bookmark"));
		mStation.setDescription(bundle.getString("Description"));
		mStation.setFormat(bundle.getString("Format"));
		mStation.setLocation(bundle.getString("Location"));
		mStation.setName(bundle.getString("Name"));
		mStation.setStationId(bundle.getString("StationId"));
		mStation.setStationLocation(bundle.getString("StationLocation"));
		mStation.setStationLogo(bundle.getString("StationLogo"));
		mStation.setStationUrl(bundle.getString("StationUrl"));
		mStation.setWebsiteUrl(bundle.getString("WebsiteUrl"));
		mStation.setSchedule(bundle.getBoolean("hasSchedule"));
		mStation.setHasPodcast(bundle.getBoolean("hasPodcast"));
		mStation.setPodcastsUrl(bundle.getString("podcastsUrl"));
		mStation.setSponsored(bundle.getBoolean("isSponsored"));
		mStation.setPlayerLogo(bundle.getString("LogoPl"));
		mStation.setTwitterUrl(bundle.getString("SocialTw"));
		mStation.setFacebookUrl(bundle.getString("SocialFb"));
		mStation.setIsShowEpisode(bundle.getBoolean("isShowEpisode"));
		mStation.setMoreFromNetworkUrl(bundle.getString("moreFromNetwork"));
	}
	
	private void setStateData(Bundle bundle) {
		// The reply must carry the state's enum constant name under the key State.class.getName();
		// Enum.valueOf needs an exact constant name, so "playing" gives State.playing, and it
		// throws on an unknown or missing name.
		mCurrentState = Enum.valueOf(State.class, bundle.getString(State.class.getName()));
	}

	/**
	 * Handles replies on the handler's thread; only MSG_STATION and MSG_PLAYER_STATE are handled,
	 * and other codes fall through to Handler's default, which ignores them.
	 */
	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PlaybackBaseService.MSG_STATION:
				setStationData(msg.getData());
				DebugLog.v(TAG, "Station received:\n" + mStation);
				if (mCallback != null) {
					// The callback is null after close(), in which case the station is stored
					// silently.
					mCallback.onStationReceived();
				}
				break;
			case PlaybackBaseService.MSG_PLAYER_STATE:
				setStateData(msg.getData());
				// Listeners are told on every state reply, even when the state did not change.
				notifyAllStateChanged();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}
}
