/*
 * Keeps the play queue, the current position, the shuffle flag and the repeat state in app
 * preferences, with the track list serialized into a single string. Each queue operation first
 * calls loadQueue, which rebuilds the static list from that string. It then changes the list and
 * calls saveQueue to write it back, so between calls the preferences hold the state, not the
 * field. Navigation picks a new position from the repeat and shuffle settings, and
 * startCurrentTrack hands the track there to PlayerService and refreshes the mini player's queue
 * list. Every preference read and write uses MainActivity.getInstance() as its context.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.queue;

import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.data.model.NetTrack;
import com.dalbedex.loewe.smartaudio.data.model.TrackFactory;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.base.RepeatButton;
import com.dalbedex.loewe.smartaudio.ui.player.PlayerService;
import com.dalbedex.loewe.smartaudio.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Random;

public class QueueController {

	/**
	 * In-memory copy of the queue; loadQueue replaces it whenever a stored queue exists, so a
	 * direct change is lost unless saveQueue runs before the next load.
	 */
	private static ArrayList<ITrack> tracks;
	/**
	 * cleanQueue keeps the list within this bound before new tracks are added.
	 */
	public static final int MAX_QUEUE_SIZE = 500;

	public static ArrayList<ITrack> getTracks() {
		loadQueue();
		return tracks;
	}

	/**
	 * Position is set to the size after trimming and before appending, so it points at the first
	 * new track: with 499 queued and 2 ids, one is trimmed, the position becomes 498 and the new
	 * tracks sit at 498 and 499; with no ids the position lies past the end and startCurrentTrack
	 * does nothing.
	 */
	public static void addTracks(ArrayList<Long> trackIds, boolean startPlay) {
		loadQueue();
		cleanQueue(trackIds.size());
		setPosition(tracks.size());
		for (long id : trackIds) {
			LocalTrack track = new LocalTrack();
			track.setId(id);
			tracks.add(track);
		}
		saveQueue();
		if (startPlay) {
			startCurrentTrack(true);
		}
	}

	/**
	 * A null track, or one that is neither LocalTrack nor NetTrack, is ignored; otherwise the
	 * track is appended, made current and started.
	 */
	public static void addTrack(ITrack track) {

		if (track != null) {

			if (track instanceof LocalTrack) {
				loadQueue();
				cleanQueue(1);
				tracks.add(track);
				setPosition(tracks.size() - 1);
				saveQueue();
				startCurrentTrack(true);
			} else if (track instanceof NetTrack) {
				NetTrack currentTrack = (NetTrack) track;
				loadQueue();
				cleanQueue(1);

				// A station already queued under the same URL is taken out before the append, so
				// it ends up once, at the end; the break means only the first match is removed.
				int doubleTrackPos = -1;
				// Remove duplicates
				ITrack doubleTrack;
				for (int i = 0; i < tracks.size(); i++) {
					doubleTrack = tracks.get(i);
					if (doubleTrack instanceof NetTrack && ((NetTrack) doubleTrack).getStationUrl().equals(currentTrack.getStationUrl())) {
						doubleTrackPos = i;
						break;
					}
				}
				if (doubleTrackPos != -1) {
					tracks.remove(doubleTrackPos);
				}

				tracks.add(currentTrack);
				setPosition(tracks.size() - 1);
				saveQueue();
				startCurrentTrack(true);

			}
		}

	}

	/**
	 * The track is removed before it is reinserted, so `to` indexes the shortened list; the stored
	 * position is left as it is.
	 */
	public static void move(int from, int to) {
		loadQueue();
		tracks.add(to, tracks.remove(from));
		saveQueue();
	}

	public static void remove(int position) {
		loadQueue();
		tracks.remove(position);
		saveQueue();
	}

	/**
	 * Walking backwards keeps the indices not yet visited valid as entries are removed.
	 */
	public static void removeAll(long trackId) {
		loadQueue();
		for (int i = tracks.size() - 1; i >= 0; i--) {
			if (tracks.get(i) instanceof LocalTrack && ((LocalTrack) tracks.get(i)).getId() == trackId) {
				tracks.remove(i);
				// A track dropped before the current one shifts the current track up by one.
				if (i < getPosition()) {
					setPosition(getPosition() - 1);
				}
			}
		}
		saveQueue();
	}

	public static void clear() {
		loadQueue();
		tracks.clear();
		saveQueue();
		// -1 marks that no track is current, and getCurrentTrack and startCurrentTrack then return
		// early.
		setPosition(-1);
	}

	/**
	 * Repeat-one replays the current track only on automatic advance; a user skip falls through.
	 * Shuffle may pick the same index again. Otherwise, at the last track the position wraps to 0
	 * only under repeat-all and nothing plays otherwise.
	 */
	public static void nextTrack(boolean startTrack, boolean isUserInput) {
		loadQueue();
		if (getRepeatState() == RepeatButton.STATE_REPEAT_ONE && !isUserInput) {
			startCurrentTrack(startTrack);
		} else if (isShuffle() && getRepeatState() != RepeatButton.STATE_REPEAT_ONE) {
			if (getTracks().size() > 1) {
				Random rand = new Random();
				int randomNumber = rand.nextInt(getTracks().size());
				setPosition(randomNumber);
			}
			startCurrentTrack(startTrack);
		} else {
			if (getPosition() < getTracks().size() - 1) {
				setPosition(getPosition() + 1);
				startCurrentTrack(startTrack);
			} else if (getRepeatState() == RepeatButton.STATE_REPEAT_ALL) {
				setPosition(0);
				startCurrentTrack(startTrack);
			}
		}
	}

	/**
	 * Shuffle is not consulted here; at the first track the position wraps to the last only under
	 * repeat-all.
	 */
	public static void previousTrack(boolean startTrack, boolean isUserInput) {
		loadQueue();
		if (getRepeatState() == RepeatButton.STATE_REPEAT_ONE && !isUserInput) {
			startCurrentTrack(startTrack);
		} else if (getPosition() > 0) {
			setPosition(getPosition() - 1);
			startCurrentTrack(startTrack);
		} else if (getRepeatState() == RepeatButton.STATE_REPEAT_ALL) {
			setPosition(tracks.size() - 1);
			startCurrentTrack(startTrack);
		}

	}

	/**
	 * With startTrack false the track is only loaded into PlayerService, not played; a position of
	 * -1 or past the end does nothing.
	 */
	public static void startCurrentTrack(boolean startTrack) {
		loadQueue();
		if (getPosition() == -1 || tracks.size() <= getPosition()) {
			return;
		}

		ITrack track = tracks.get(getPosition());

		if (startTrack) {
			if (track instanceof LocalTrack) {
				PlayerService.startTrack(((LocalTrack) track).getId());
			} else if (track instanceof NetTrack) {
				PlayerService.startTrack((NetTrack) track);
			}
		} else {
			if (track instanceof LocalTrack) {
				PlayerService.loadTrack(((LocalTrack) track).getId());
			} else if (track instanceof NetTrack) {
				PlayerService.loadTrack((NetTrack) track);
			}
		}

		// Refreshes the queue list so its highlight follows the new position.
		MainActivity.getMiniPlayer().getQueueList().update();
	}

	public static int count() {
		return getTracks().size();
	}

	/**
	 * Returns null when no track is current or the stored position lies outside the loaded list.
	 */
	public static ITrack getCurrentTrack() {
		if (getPosition() != -1) {
			try {
				return getTracks().get(getPosition());
			} catch (IndexOutOfBoundsException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Stored as a string; the default "-1" means no current track.
	 */
	public static int getPosition() {
		return Integer.valueOf(PreferenceUtils.getString(MainActivity.getInstance(), R.string.pref_queue_position, "-1"));
	}

	public static void setPosition(int position) {
		PreferenceUtils.setString(MainActivity.getInstance(), R.string.pref_queue_position, String.valueOf(position));
	}

	/**
	 * Trims from the front by the overflow: with 498 queued and 5 new, 503 − 500 = 3 entries are
	 * removed.
	 */
	private static void cleanQueue(int countNewTracks) {

		if (tracks.size() + countNewTracks > MAX_QUEUE_SIZE) {
			int countTracksToRemove = tracks.size() + countNewTracks - MAX_QUEUE_SIZE;

			// Drop the oldest tracks from the front of the queue
			for (int i = 0; i < countTracksToRemove; i++) {
				tracks.remove(0);
			}
		}

	}

	public static void saveQueue() {
		String data = TrackFactory.serializeTracks(tracks);
		PreferenceUtils.setString(MainActivity.getInstance(), R.string.pref_queue, data);
	}

	/**
	 * With no stored string, the existing list is kept, or a new empty one on first use.
	 */
	private static void loadQueue() {
		if (tracks == null) {
			tracks = new ArrayList<ITrack>();
		}
		String queue = PreferenceUtils.getString(MainActivity.getInstance(), R.string.pref_queue);
		if (queue != null) {
			tracks = TrackFactory.deserializeTracks(queue);
		}
	}

	public static boolean isShuffle() {

		return PreferenceUtils.getBoolean(MainActivity.getInstance(), R.string.pref_shuffle, false);
	}

	public static void setShuffle(boolean isShuffle) {
		PreferenceUtils.setBoolean(MainActivity.getInstance(), R.string.pref_shuffle, isShuffle);
	}

	/**
	 * Stored as a string; the default "0" is compared against the RepeatButton state constants.
	 */
	public static int getRepeatState() {
		return Integer.valueOf(PreferenceUtils.getString(MainActivity.getInstance(), R.string.pref_repeat, "0"));

	}

	public static void setRepeatState(int repeatState) {
		PreferenceUtils.setString(MainActivity.getInstance(), R.string.pref_repeat, String.valueOf(repeatState));
	}

}
