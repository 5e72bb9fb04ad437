/*
 * Plain holder for a genre row: its title, a cover string, a separate cover path, and an element
 * count that callers can set directly or raise one at a time.
 */
package com.dalbedex.loewe.smartaudio.data.model;

public class GenreElement {
	private String title;
	private String cover;
	private String coverpath;
	private int count = 0;

	public GenreElement() {

	}

	/**
	 * The coverUri argument goes to cover; coverpath stays null until setCoverpath is called.
	 */
	public GenreElement(String title, String coverUri, int count) {
		this.title = title;
		this.cover = coverUri;
		this.count = count;

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCoverpath() {
		return coverpath;
	}

	public void setCoverpath(String coverpath) {
		this.coverpath = coverpath;
	}

	public int getElementcount() {
		return count;
	}

	public void setElementcount(int elementcount) {
		this.count = elementcount;
	}

	public void increaseElementCount() {
		this.count++;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String coverUri) {
		this.cover = coverUri;
	}
}
