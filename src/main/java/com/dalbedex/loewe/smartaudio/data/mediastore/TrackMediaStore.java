/*
 * Reads music tracks from the Android media store through the content resolver of
 * MainActivity.getInstance(), turning rows into LocalTrack objects or counts. The three getAll
 * overloads chain down to the one taking a URI and a filter, which always adds the music-only
 * condition. get returns only the first match and also attaches its album from AlbumMediaStore.
 * Each query method opens its own cursor, reads it and closes it before returning, so nothing is
 * kept between calls.
 */
package com.dalbedex.loewe.smartaudio.data.mediastore;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalbedex.loewe.smartaudio.data.model.Album;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.util.StringUtils;

import java.util.ArrayList;

public class TrackMediaStore {

	public static ArrayList<LocalTrack> getAll() {
		return getAll(null);
	}

	public static ArrayList<LocalTrack> getAll(String filter) {
		return getAll(null, filter);
	}

	/**
	 * The filter is raw SQL selection text placed in front of the music condition, so filter
	 * "artist = 'X'" yields "artist = 'X' AND is_music != 0". An empty or null filter leaves only
	 * the music condition. A null uri means the external audio table; a member URI, such as a
	 * genre's or playlist's, can be passed instead.
	 */
	public static ArrayList<LocalTrack> getAll(android.net.Uri uri, String filter) {
		
		String where = !StringUtils.isEmpty(filter) ? filter + " AND " + MediaStore.Audio.Media.IS_MUSIC + " != 0" : MediaStore.Audio.Media.IS_MUSIC + " != 0";

		ArrayList<LocalTrack> trackList = new ArrayList<LocalTrack>();

		// The column order here fixes the indices read below: 0 id, 1 artist, 2 title, 3 data, 4
		// duration, 5 album id.
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID };

		Uri contentUri = uri != null ? uri : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		// Rows come sorted by title. A null cursor or one with no rows gives an empty list, never
		// null.
		Cursor cursor = MainActivity.getInstance().getContentResolver().query(contentUri, projection, where, null, MediaStore.Audio.Media.TITLE);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				LocalTrack t = new LocalTrack();
				t.setId(cursor.getLong(0));
				t.setArtist(cursor.getString(1));
				t.setTitle(cursor.getString(2));
				t.setData(cursor.getString(3));
				t.setDuration(cursor.getInt(4));

				t.setAlbumId(cursor.getInt(5));
				trackList.add(t);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return trackList;
	}

	/**
	 * Returns the first row in title order that matches the raw selection over the whole external
	 * audio table, or null when nothing matches. Unlike getAll, it adds no music-only condition.
	 */
	public static LocalTrack get(String filter) {
		LocalTrack t = null;
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID };

		Cursor cursor = MainActivity.getInstance().getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, filter, null, MediaStore.Audio.Media.TITLE);
		if (cursor != null && cursor.moveToFirst()) {
			t = new LocalTrack();
			t.setId(cursor.getLong(0));
			t.setArtist(cursor.getString(1));
			t.setTitle(cursor.getString(2));
			t.setData(cursor.getString(3));
			t.setDuration(cursor.getInt(4));
			t.setAlbumId(cursor.getInt(5));

			// The album is looked up by a selection on the _id column equal to this track's album
			// id, read again from column 5. The returned track therefore carries a full Album
			// besides its album id.
			Album a = AlbumMediaStore.get(MediaStore.Audio.Media._ID + " = " + cursor.getInt(5));
			t.setAlbum(a);
		}
		if (cursor != null) {
			cursor.close();
		}
		return t;
	}

	/**
	 * Counts music rows in the external audio table, fetching only the id column. Returns 0 when
	 * the query gives no cursor.
	 */
	public static int count() {
		int count = 0;
		String[] params = { MediaStore.Audio.Media._ID };
		String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";

		Cursor cursor = MainActivity.getInstance().getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, params, where, null, MediaStore.Audio.Media.TITLE);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Counts music tracks in the given genre through the genre members URI on external storage. An
	 * empty result and a null cursor both give 0.
	 */
	public static int countByGenre(long genreId) {
		int count = 0;
		Uri contentUri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);
		String[] params = { MediaStore.Audio.Media._ID };
		String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";

		Cursor cursor = MainActivity.getInstance().getContentResolver().query(contentUri, params, where, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Counts the same way as countByGenre, but over the members of one playlist.
	 */
	public static int countByPlaylist(long playlistId) {
		int count = 0;
		Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
		String[] params = { MediaStore.Audio.Media._ID };

		String where = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		Cursor cursor = MainActivity.getInstance().getContentResolver().query(contentUri, params, where, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;

	}



}
