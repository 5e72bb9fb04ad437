/*
 * Stand-in for Android's media store provider (authority "media"), not the real thing: Robolectric
 * has none, so this answers the queries the app's data/mediastore classes make, from an in-memory
 * SQLite database. Tables and views carry the names and columns those classes use, including the
 * album_info, audio_meta and audio_genres_map their raw selections name. Fill it with
 * MediaLibrary.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

/**
 * Serves, on the external volume only: audio/media, audio/albums, audio/artists, audio/genres,
 * audio/genres/#/members, audio/playlists and audio/playlists/#/members. Projection, selection and
 * sort order go to SQLite unchanged; a members uri adds its genre or playlist id as a bound
 * argument. Album art is not served.
 */
public class MediaStoreProvider extends ContentProvider {

	private static final int MEDIA = 1;
	private static final int ALBUMS = 2;
	private static final int ARTISTS = 3;
	private static final int GENRES = 4;
	private static final int GENRE_MEMBERS = 5;
	private static final int PLAYLISTS = 6;
	private static final int PLAYLIST_MEMBERS = 7;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI("media", "external/audio/media", MEDIA);
		MATCHER.addURI("media", "external/audio/albums", ALBUMS);
		MATCHER.addURI("media", "external/audio/artists", ARTISTS);
		MATCHER.addURI("media", "external/audio/genres", GENRES);
		MATCHER.addURI("media", "external/audio/genres/#/members", GENRE_MEMBERS);
		MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
		MATCHER.addURI("media", "external/audio/playlists/#/members", PLAYLIST_MEMBERS);
	}

	private static final String[] SCHEMA = {
		"CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT, artist_key TEXT)",
		"CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_key TEXT,"
				+ " artist_id INTEGER, album_art TEXT)",
		"CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, title_key TEXT,"
				+ " duration INTEGER, track INTEGER, artist_id INTEGER, album_id INTEGER,"
				+ " is_music INTEGER)",
		"CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY, name TEXT)",
		"CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY, audio_id INTEGER,"
				+ " genre_id INTEGER)",
		"CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY, name TEXT)",
		"CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY, audio_id INTEGER,"
				+ " playlist_id INTEGER, play_order INTEGER)",
		// the view columns are plain column references, so they keep the tables' INTEGER
		// affinity and comparisons like _id = "5" in the app's selections still match
		"CREATE VIEW audio AS SELECT audio_meta.*, artists.artist AS artist,"
				+ " artists.artist_key AS artist_key, albums.album AS album,"
				+ " albums.album_key AS album_key FROM audio_meta"
				+ " LEFT JOIN artists ON artists._id = audio_meta.artist_id"
				+ " LEFT JOIN albums ON albums._id = audio_meta.album_id",
		// albums and artists are listed only while they have tracks
		"CREATE VIEW album_info AS SELECT albums._id AS _id, albums.album AS album,"
				+ " albums.album_key AS album_key, albums.album_art AS album_art,"
				+ " albums.artist_id AS artist_id, artists.artist AS artist,"
				+ " artists.artist_key AS artist_key,"
				+ " (SELECT COUNT(*) FROM audio_meta WHERE audio_meta.album_id = albums._id)"
				+ " AS numsongs"
				+ " FROM albums LEFT JOIN artists ON artists._id = albums.artist_id"
				+ " WHERE albums._id IN (SELECT album_id FROM audio_meta)",
		"CREATE VIEW artist_info AS SELECT artists._id AS _id, artists.artist AS artist,"
				+ " artists.artist_key AS artist_key,"
				+ " (SELECT COUNT(DISTINCT album_id) FROM audio_meta"
				+ " WHERE audio_meta.artist_id = artists._id) AS number_of_albums,"
				+ " (SELECT COUNT(*) FROM audio_meta WHERE audio_meta.artist_id = artists._id)"
				+ " AS number_of_tracks"
				+ " FROM artists WHERE artists._id IN (SELECT artist_id FROM audio_meta)",
		"CREATE VIEW audio_genres_members AS SELECT audio.*,"
				+ " audio_genres_map.genre_id AS genre_id FROM audio_genres_map"
				+ " JOIN audio ON audio._id = audio_genres_map.audio_id",
		// _id is the member row's id, the track's id is audio_id
		"CREATE VIEW audio_playlists_members AS SELECT audio_playlists_map._id AS _id,"
				+ " audio_playlists_map.audio_id AS audio_id,"
				+ " audio_playlists_map.playlist_id AS playlist_id,"
				+ " audio_playlists_map.play_order AS play_order, audio._data AS _data,"
				+ " audio.title AS title, audio.title_key AS title_key,"
				+ " audio.duration AS duration, audio.track AS track,"
				+ " audio.artist_id AS artist_id, audio.album_id AS album_id,"
				+ " audio.is_music AS is_music, audio.artist AS artist,"
				+ " audio.artist_key AS artist_key, audio.album AS album,"
				+ " audio.album_key AS album_key FROM audio_playlists_map"
				+ " JOIN audio ON audio._id = audio_playlists_map.audio_id"
	};

	private SQLiteOpenHelper helper;

	/**
	 * Registers a new provider (with an empty library) for the authority "media" in the running
	 * Robolectric environment.
	 */
	public static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@Override
	public boolean onCreate() {
		Context context = getContext();
		// no name: the database lives in memory for this provider's lifetime
		helper = new SQLiteOpenHelper(context, null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : SCHEMA) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * The database behind this provider, for MediaLibrary to fill.
	 */
	public SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String table;
		String idColumn = null;
		switch (MATCHER.match(uri)) {
		case MEDIA:
			table = "audio";
			break;
		case ALBUMS:
			table = "album_info";
			break;
		case ARTISTS:
			table = "artist_info";
			break;
		case GENRES:
			table = "audio_genres";
			break;
		case GENRE_MEMBERS:
			table = "audio_genres_members";
			idColumn = "genre_id";
			break;
		case PLAYLISTS:
			table = "audio_playlists";
			break;
		case PLAYLIST_MEMBERS:
			table = "audio_playlists_members";
			idColumn = "playlist_id";
			if (sortOrder == null) {
				sortOrder = "play_order";
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		if (idColumn != null) {
			String id = uri.getPathSegments().get(3);
			selection = idColumn + " = ?"
					+ (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
			String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
			args[0] = id;
			if (selectionArgs != null) {
				System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
			}
			selectionArgs = args;
		}

		return getDatabase().query(table, projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every uri, unlike the platform's media provider, which answers the audio
		// uris it serves with their MIME types.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes throw here, while the platform's media provider accepts inserts, updates and
		// deletes on these uris.
		throw new UnsupportedOperationException("the app does not write to the media store");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not write to the media store");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the app does not write to the media store");
	}
}
