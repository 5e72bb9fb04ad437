/*
 * Stand-in helper, not part of any real media store: fills the database of MediaStoreProvider
 * with a music library, all values bound as parameters.
 */
package stubs;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

/**
 * Adds artists, albums, genres, tracks and playlists to a MediaStoreProvider's database. Ids are
 * given in order from 1. Album art is left empty (null), durations are milliseconds.
 *
 * <p>{@link #fillSmall()} adds, in this order:
 * <ul>
 * <li>artists 1 Anna Berg, 2 The Northern Lights, 3 Miles Quartet;</li>
 * <li>albums 1 Harbour Songs and 2 Quiet Rooms (Anna Berg), 3 Aurora (The Northern Lights),
 * 4 Blue Evenings (Miles Quartet);</li>
 * <li>genres 1 Pop, 2 Rock, 3 Jazz, 4 Classical (no tracks);</li>
 * <li>music tracks 1-3 on Harbour Songs and 4-5 on Quiet Rooms (Pop), 6-8 on Aurora (Rock), 9-10
 * on Blue Evenings (Jazz), files under /sdcard/Music/; track 11 is a notification sound
 * (is_music 0, no artist or album);</li>
 * <li>playlists 1 Road Trip (tracks 6, 1, 9, 3 in that order) and 2 Later (empty).</li>
 * </ul>
 */
public class MediaLibrary {

	private final SQLiteDatabase db;

	public MediaLibrary(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Registers a new MediaStoreProvider and returns its library, still empty.
	 */
	public static MediaLibrary install() {
		return new MediaLibrary(MediaStoreProvider.install().getDatabase());
	}

	/**
	 * Registers a new MediaStoreProvider holding the small library described above.
	 */
	public static MediaLibrary installSmall() {
		return install().fillSmall();
	}

	public long addArtist(String name) {
		ContentValues values = new ContentValues();
		values.put("artist", name);
		values.put("artist_key", key(name));
		return db.insertOrThrow("artists", null, values);
	}

	public long addAlbum(String title, long artistId) {
		ContentValues values = new ContentValues();
		values.put("album", title);
		values.put("album_key", key(title));
		values.put("artist_id", artistId);
		values.putNull("album_art");
		return db.insertOrThrow("albums", null, values);
	}

	public long addGenre(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return db.insertOrThrow("audio_genres", null, values);
	}

	/**
	 * Adds a music track (is_music 1).
	 */
	public long addTrack(String title, long artistId, long albumId, int trackNumber,
			long durationMs, String data) {
		return addAudio(title, artistId, albumId, trackNumber, durationMs, data, 1);
	}

	public void addToGenre(long genreId, long audioId) {
		ContentValues values = new ContentValues();
		values.put("audio_id", audioId);
		values.put("genre_id", genreId);
		db.insertOrThrow("audio_genres_map", null, values);
	}

	/**
	 * Adds a playlist holding the given tracks in that order.
	 */
	public long addPlaylist(String name, long... audioIds) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		long playlistId = db.insertOrThrow("audio_playlists", null, values);
		for (int i = 0; i < audioIds.length; i++) {
			ContentValues member = new ContentValues();
			member.put("audio_id", audioIds[i]);
			member.put("playlist_id", playlistId);
			member.put("play_order", i + 1);
			db.insertOrThrow("audio_playlists_map", null, member);
		}
		return playlistId;
	}

	/**
	 * Removes a track with its genre and playlist entries, as if its file had been deleted.
	 */
	public void removeTrack(long audioId) {
		String[] args = {String.valueOf(audioId)};
		db.delete("audio_genres_map", "audio_id = ?", args);
		db.delete("audio_playlists_map", "audio_id = ?", args);
		db.delete("audio_meta", "_id = ?", args);
	}

	public MediaLibrary fillSmall() {
		long anna = addArtist("Anna Berg");
		long lights = addArtist("The Northern Lights");
		long miles = addArtist("Miles Quartet");

		long harbour = addAlbum("Harbour Songs", anna);
		long quiet = addAlbum("Quiet Rooms", anna);
		long aurora = addAlbum("Aurora", lights);
		long blue = addAlbum("Blue Evenings", miles);

		long pop = addGenre("Pop");
		long rock = addGenre("Rock");
		long jazz = addGenre("Jazz");
		addGenre("Classical");

		String dir = "/sdcard/Music/";
		long t1 = addTrack("Morning Ferry", anna, harbour, 1, 201000, dir + "anna_berg/harbour_songs/01_morning_ferry.mp3");
		long t2 = addTrack("Salt and Rain", anna, harbour, 2, 185000, dir + "anna_berg/harbour_songs/02_salt_and_rain.mp3");
		long t3 = addTrack("Lighthouse", anna, harbour, 3, 242000, dir + "anna_berg/harbour_songs/03_lighthouse.mp3");
		long t4 = addTrack("Paper Walls", anna, quiet, 1, 198000, dir + "anna_berg/quiet_rooms/01_paper_walls.mp3");
		long t5 = addTrack("Window Seat", anna, quiet, 2, 176000, dir + "anna_berg/quiet_rooms/02_window_seat.mp3");
		long t6 = addTrack("Cold Fire", lights, aurora, 1, 254000, dir + "the_northern_lights/aurora/01_cold_fire.mp3");
		long t7 = addTrack("Polar Drive", lights, aurora, 2, 231000, dir + "the_northern_lights/aurora/02_polar_drive.mp3");
		long t8 = addTrack("Midnight Sun", lights, aurora, 3, 305000, dir + "the_northern_lights/aurora/03_midnight_sun.mp3");
		long t9 = addTrack("Slow Boat", miles, blue, 1, 412000, dir + "miles_quartet/blue_evenings/01_slow_boat.mp3");
		long t10 = addTrack("After Hours", miles, blue, 2, 389000, dir + "miles_quartet/blue_evenings/02_after_hours.mp3");
		addAudio("Notification Chime", 0, 0, 0, 1500, "/system/media/audio/notifications/chime.ogg", 0);

		for (long t : new long[] {t1, t2, t3, t4, t5}) {
			addToGenre(pop, t);
		}
		for (long t : new long[] {t6, t7, t8}) {
			addToGenre(rock, t);
		}
		for (long t : new long[] {t9, t10}) {
			addToGenre(jazz, t);
		}

		addPlaylist("Road Trip", t6, t1, t9, t3);
		addPlaylist("Later");
		return this;
	}

	private long addAudio(String title, long artistId, long albumId, int trackNumber,
			long durationMs, String data, int isMusic) {
		ContentValues values = new ContentValues();
		values.put("_data", data);
		values.put("title", title);
		values.put("title_key", key(title));
		values.put("duration", durationMs);
		values.put("track", trackNumber);
		values.put("artist_id", artistId);
		values.put("album_id", albumId);
		values.put("is_music", isMusic);
		return db.insertOrThrow("audio_meta", null, values);
	}

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}
}
