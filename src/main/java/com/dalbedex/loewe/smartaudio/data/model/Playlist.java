package com.dalbedex.loewe.smartaudio.data.model;

import java.util.ArrayList;
import java.util.Random;

/**
 * The track count is always the number of tracks added.
 */
public class Playlist {
	private long id;
	private String name;

	private ArrayList<LocalTrack> trackList = new ArrayList<LocalTrack>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<LocalTrack> getTrackList() {
		return trackList;
	}

	public void addTrack(LocalTrack t) {
		trackList.add(t);
	}

	/**
	 * There is no stored count as in Album, so a playlist loaded without its tracks reports 0.
	 */
	public int getTrackCount() {
		return trackList.size();
	}

	/**
	 * Sum of the tracks' durations in milliseconds.
	 */
	public int getDuration() {
		int duration = 0;
		for (LocalTrack t : trackList) {
			duration += t.getDuration();
		}
		return duration;
	}

	/**
	 * The album id of a uniformly random track, so repeated calls can differ. 0 when the playlist
	 * has no tracks.
	 */
	public long getRandomAlbumId() {
		long randomAlbumId = 0;
		// Needed because nextInt(0) throws IllegalArgumentException.
		if (!trackList.isEmpty()) {
			// nextInt(size) yields 0 to size - 1, always a valid index.
			Random random = new Random();
			randomAlbumId = trackList.get(random.nextInt(trackList.size())).getAlbumId();
		}
		return randomAlbumId;
	}
}
