package com.dalbedex.loewe.smartaudio.data.model;

/**
 * A track of the device's media store. Only the id is needed to find the track again; the queue
 * keeps nothing else, and the other fields are filled when the track is read from the store.
 */
public class LocalTrack implements ITrack {
	/**
	 * 0 until set.
	 */
	private long id;
	private String artist;
	private String title;
	/**
	 * Path of the audio file, handed to the player as its data source.
	 */
	private String data;
	/**
	 * Length in milliseconds.
	 */
	private int duration;
	/**
	 * Set on its own; setAlbum does not change it, and Playlist.getRandomAlbumId reads only this
	 * field.
	 */
	private long albumId;
	private Album album;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}
}
