package com.dalbedex.loewe.smartaudio.data.model;

import java.util.ArrayList;

/**
 * Ordering is by title ignoring case; a null title counts as an empty one.
 */
public class Album implements Comparable<Album> {
	private long id;
	private String title;
	private String artist;
	private String cover;

	/**
	 * getTrackList hands out this list itself, so tracks added through it also count in
	 * getTrackCount, getDuration and getTrackIds.
	 */
	private ArrayList<LocalTrack> trackList = new ArrayList<LocalTrack>();
	/**
	 * The song count a list query reports. It is used only while no tracks were added.
	 */
	private int trackCount = 0;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public ArrayList<LocalTrack> getTrackList() {
		return trackList;
	}

	public void addTrack(LocalTrack t) {
		trackList.add(t);
	}

	/**
	 * The number of tracks added, or the set count when the album was loaded without its tracks.
	 */
	public int getTrackCount() {
		// For example, setTrackCount(12) with no tracks gives 12; after one addTrack it gives 1,
		// whatever was set.
		return trackList.isEmpty() ? trackCount : trackList.size();
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}

	/**
	 * The ids of the added tracks, in the order they were added.
	 */
	public ArrayList<Long> getTrackIds() {
		ArrayList<Long> trackIds = new ArrayList<Long>();
		for (LocalTrack t : trackList) {
			trackIds.add(t.getId());
		}
		return trackIds;
	}

	/**
	 * Sum of the added tracks' durations in milliseconds.
	 */
	public int getDuration() {
		// An int sum: totals past Integer.MAX_VALUE ms, about 24.8 days, wrap negative.
		int duration = 0;
		for (LocalTrack t : trackList) {
			duration += t.getDuration();
		}
		return duration;
	}

	@Override
	public int compareTo(Album other) {
		// Null-titled albums compare equal to each other and sort before every titled one.
		String thisTitle = title != null ? title : "";
		String otherTitle = other.title != null ? other.title : "";
		return thisTitle.compareToIgnoreCase(otherTitle);
	}
}
