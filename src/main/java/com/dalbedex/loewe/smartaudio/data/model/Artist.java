/*
 * Holds an artist's id and name together with the albums and tracks gathered for it, two running
 * counters, a cover path and a fallback album id. Equality and hashing use id and name together,
 * while sorting uses only the name, ignoring case.
 */
package com.dalbedex.loewe.smartaudio.data.model;

import java.util.ArrayList;
import java.util.Random;

public class Artist implements Comparable<Artist>{
	private long id;
	private String name;

	/**
	 * Both lists start empty and are filled through addAlbum and addTrack. The count fields below
	 * are kept separately and are not changed by those calls.
	 */
	private ArrayList<Album> albumList = new ArrayList<Album>();
	private ArrayList<LocalTrack> trackList = new ArrayList<LocalTrack>();
	private int albumCount=0;
	private int trackCount=0;
	private String coverpath;
	private long randomAlbumId;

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



	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

	public ArrayList<Album> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(ArrayList<Album> albumList) {
		this.albumList = albumList;
	}

	public ArrayList<LocalTrack> getTrackList() {
		return trackList;
	}

	public void setTrackList(ArrayList<LocalTrack> trackList) {
		this.trackList = trackList;
	}

	public void addTrack(LocalTrack t) {
		trackList.add(t);
	}

	public void addAlbum(Album a) {
		albumList.add(a);
	}

	public String toString() {
		return this.name;
	}


	public int getTrackCount() {
		return trackCount;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}

	public void increaseAlbumCount() {
		this.albumCount++;

	}

	public void increaseTrackCount() {
		this.trackCount++;

	}

	/**
	 * Adds the low 32 bits of the id to the name's hash, matching equals, which requires both name
	 * and id to agree. The name must be non-null here.
	 */
	public int hashCode() {
		int hashcode = (int) this.id + this.name.hashCode();
		return hashcode;
	}

	/**
	 * Returns false for any object that is not an Artist, including null.
	 */
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof Artist) {
			if (this.name.equals(((Artist) o).getName()) && this.id == ((Artist) o).getId()) {
				isEqual = true;
			} else {
				isEqual = false;
			}
		}
		return isEqual;
	}

	public String getCoverpath() {
		return coverpath;
	}

	public void setCoverpath(String coverpath) {
		this.coverpath = coverpath;
	}

	@Override
	public int compareTo(Artist other) {
		return name.compareToIgnoreCase(other.name);
	}
	
	/**
	 * Picks a fresh random album from albumList on every call, so repeated calls can differ; with
	 * three albums, nextInt(3) yields index 0, 1 or 2. Only when the list is empty does it return
	 * the value stored through setRandomAlbumId, which defaults to 0.
	 */
	public long getRandomAlbumId() {
		long randomAlbumId;
		if (albumList.isEmpty()){
			randomAlbumId = this.randomAlbumId;
		}
		else
		{		
			Random random = new Random();
			int randomNumber = random.nextInt(albumList.size());
			Album a = albumList.get(randomNumber);	
			randomAlbumId = a.getId();
		}
		return randomAlbumId;
	}

	public void setRandomAlbumId(long randomAlbumId) {
		this.randomAlbumId = randomAlbumId;
	}

}
