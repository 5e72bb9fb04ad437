/*
 * Plain holder for one genre's id, title, counts and album id, filled by setters and given a
 * natural order so genre lists can be sorted by title.
 */
package com.dalbedex.loewe.smartaudio.data.model;

/**
 * Ordering is by title ignoring case; a null title counts as an empty one. The counts are only
 * what was set.
 */
public class Genre implements Comparable<Genre> {
	private long id;
	private String title;
	private int trackCount = 0;
	private int artistCount = 0;
	private int albumCount = 0;
	/**
	 * Unlike Playlist, nothing here picks an album; the value stays 0 until setRandomAlbumId is
	 * called.
	 */
	private long randomAlbumId;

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

	public int getTrackCount() {
		return trackCount;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}

	public int getArtistCount() {
		return artistCount;
	}

	public void setArtistCount(int artistCount) {
		this.artistCount = artistCount;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public long getRandomAlbumId() {
		return randomAlbumId;
	}

	public void setRandomAlbumId(long randomAlbumId) {
		this.randomAlbumId = randomAlbumId;
	}

	@Override
	public int compareTo(Genre other) {
		String thisTitle = title != null ? title : "";
		String otherTitle = other.title != null ? other.title : "";
		// Titles that differ only in case, such as "Rock" and "ROCK", compare as 0, and a null
		// title sorts before any non-empty one.
		return thisTitle.compareToIgnoreCase(otherTitle);
	}
}
