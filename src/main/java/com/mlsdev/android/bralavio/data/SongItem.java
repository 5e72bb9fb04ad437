/*
 * Holds one song entry, filled by `parse`, which is called once for each closed element with that
 * tag's name and trimmed text. `parse` routes the text to the matching setter. Tags it does not
 * recognise are ignored, and a repeated tag overwrites the earlier value. `toString` formats the
 * five fields for logging.
 */
package com.mlsdev.android.bralavio.data;

public class SongItem extends ItemBase {
	
	/**
	 * All five values are kept as raw strings, so the date is not parsed and keeps whatever format
	 * the response uses. Each field stays null until its tag arrives.
	 */
	private String mArtistId, mArtistName, mSong, mDate, mStationId;
	
	/**
	 * "Artist" and "ArtistID" do not clash, because `equals` compares the whole tag name rather
	 * than a prefix.
	 */
	private static final String ARTIST_ID_TAG = "ArtistID";
	private static final String ARTIST_TAG = "Artist";
	private static final String SONG_TAG = "Song";
	private static final String DATE_TAG = "Date";
	private static final String STATION_ID_TAG = "StationID";
	
	public String getArtistId() {
		return mArtistId;
	}
	public void setArtistId(String artistId) {
		this.mArtistId = artistId;
	}
	public String getArtistName() {
		return mArtistName;
	}
	public void setArtistName(String artistName) {
		this.mArtistName = artistName;
	}
	public String getSong() {
		return mSong;
	}
	public void setSong(String song) {
		this.mSong = song;
	}
	public String getDate() {
		return mDate;
	}
	public void setDate(String date) {
		this.mDate = date;
	}
	public String getStationId() {
		return mStationId;
	}
	public void setStationId(String stationId) {
		this.mStationId = stationId;
	}
	
	/**
	 * A field that was never set prints as "null" through `StringBuilder.append`, and the last
	 * line has no trailing newline.
	 */
	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		builder.append("SongItem");
		builder.append(":\n");
		
		builder.append("  ArtistID: ");
		builder.append(getArtistId());
		builder.append("\n");
		
		builder.append("  Artist: ");
		builder.append(getArtistName());
		builder.append("\n");
		
		builder.append("  Song: ");
		builder.append(getSong());
		builder.append("\n");
		
		builder.append("  Date: ");
		builder.append(getDate());
		builder.append("\n");
		
		builder.append("  StationID: ");
		builder.append(getStationId());
		
		return builder.toString();
	}
	
	@Override
	public void parse(String prevTag, String tagValue) {
		
		if(ARTIST_ID_TAG.equals(prevTag)) {
			setArtistId(tagValue);
		} else if(ARTIST_TAG.equals(prevTag)) {
			setArtistName(tagValue);
		} else if(SONG_TAG.equals(prevTag)) {
			setSong(tagValue);
		} else if(DATE_TAG.equals(prevTag)) {
			setDate(tagValue);
		} else if(STATION_ID_TAG.equals(prevTag)) {
			setStationId(tagValue);
		}
		
	}
	
}
