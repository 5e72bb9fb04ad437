package com.dalbedex.loewe.smartaudio.util;

import com.mlsdev.android.bralavio.utils.BaseConstants;

/**
 * The Class Constants defines the urls to the bralavio services.
 */
public class Constants extends BaseConstants {

	/**
	 * The Interface IntentExtraKeys.
	 */
	public interface IntentExtraKeys {

		/** The vt url. */
		String VT_URL = "url";

		/** The vt url2. */
		String VT_URL2 = "url2";

		/** The vt title. */
		String VT_TITLE = "title";

	}

	/**
	 * The Interface PrefsKeys.
	 */
	public interface PrefsKeys {

		/** The vt favorites url. */
		String VT_FAVORITES_URL = "vt_favorites_url";

		/** The vt favorites url2. */
		String VT_FAVORITES_URL2 = "vt_favorites_url2";

		/** The vt favorites title. */
		String VT_FAVORITES_TITLE = "vt_favorites_title";

		/** The vt languages url. */
		String VT_LANGUAGES_URL = "vt_languages_url";

		/** The vt languages url2. */
		String VT_LANGUAGES_URL2 = "vt_languages_url2";

		/** The vt languages title. */
		String VT_LANGUAGES_TITLE = "vt_languages_title";

		/** The vt genre url. */
		String VT_GENRE_URL = "vt_genre_url";

		/** The vt genre url2. */
		String VT_GENRE_URL2 = "vt_genre_url2";

		/** The vt genre title. */
		String VT_GENRE_TITLE = "vt_genre_title";

		/** The vt location url. */
		String VT_LOCATION_URL = "vt_location_url";

		/** The vt location url2. */
		String VT_LOCATION_URL2 = "vt_location_url2";

		/** The vt location title. */
		String VT_LOCATION_TITLE = "vt_location_title";

		/** The vt local url. */
		String VT_LOCAL_URL = "vt_local_url";

		/** The vt local url2. */
		String VT_LOCAL_URL2 = "vt_local_url2";

		/** The vt local title. */
		String VT_LOCAL_TITLE = "vt_local_title";

		/** The vt new stations url. */
		String VT_NEW_STATIONS_URL = "vt_new_stations_url";

		/** The vt new stations url2. */
		String VT_NEW_STATIONS_URL2 = "vt_new_stations_url2";

		/** The vt new stations title. */
		String VT_NEW_STATIONS_TITLE = "vt_new_stations_title";

		/** The vt most popular stations url. */
		String VT_MOST_POPULAR_STATIONS_URL = "vt_most_popular_stations_url";

		/** The vt most popular stations url2. */
		String VT_MOST_POPULAR_STATIONS_URL2 = "vt_most_popular_stations_url2";

		/** The vt most popular stations title. */
		String VT_MOST_POPULAR_STATIONS_TITLE = "vt_most_popular_stations_title";

		/** The vt recently played url. */
		String VT_RECENTLY_PLAYED_URL = "vt_recently_played_url";

		/** The vt recently played url2. */
		String VT_RECENTLY_PLAYED_URL2 = "vt_recently_played_url2";

		/** The vt recently played title. */
		String VT_RECENTLY_PLAYED_TITLE = "vt_recently_played_title";

		/** The vt personalities on now url. */
		String VT_PERSONALITIES_ON_NOW_URL = "vt_personalities_on_now_url";

		/** The vt personalities on now url2. */
		String VT_PERSONALITIES_ON_NOW_URL2 = "vt_personalities_on_now_url2";

		/** The vt personalities on now title. */
		String VT_PERSONALITIES_ON_NOW_TITLE = "vt_personalities_on_now_title";

		/** The vt seasonal topics url. */
		String VT_SEASONAL_TOPICS_URL = "vt_seasonal_topics_url";

		/** The vt seasonal topics url2. */
		String VT_SEASONAL_TOPICS_URL2 = "vt_seasonal_topics_url2";

		/** The vt seasonal topics title. */
		String VT_SEASONAL_TOPICS_TITLE = "vt_seasonal_topics_title";

		/** The vt best of on now url. */
		String VT_BEST_OF_ON_NOW_URL = "vt_best_of_on_now_url";

		/** The vt best of on now url2. */
		String VT_BEST_OF_ON_NOW_URL2 = "vt_best_of_on_now_url2";

		/** The vt best of on now title. */
		String VT_BEST_OF_ON_NOW_TITLE = "vt_best_of_on_now_title";

		/** The vt shows by genre on now url. */
		String VT_SHOWS_BY_GENRE_ON_NOW_URL = "vt_shows_by_genre_on_now_url";

		/** The vt shows by genre on now url2. */
		String VT_SHOWS_BY_GENRE_ON_NOW_URL2 = "vt_shows_by_genre_on_now_url2";

		/** The vt shows by genre on now title. */
		String VT_SHOWS_BY_GENRE_ON_NOW_TITLE = "vt_shows_by_genre_on_now_title";

		/** The vt podcasts by location url. */
		String VT_PODCASTS_BY_LOCATION_URL = "vt_podcasts_by_location_url";

		/** The vt podcasts by location url2. */
		String VT_PODCASTS_BY_LOCATION_URL2 = "vt_podcasts_by_location_url2";

		/** The vt podcasts by location title. */
		String VT_PODCASTS_BY_LOCATION_TITLE = "vt_podcasts_by_location_title";

		/** The vt podcasts by genre url. */
		String VT_PODCASTS_BY_GENRE_URL = "vt_podcasts_by_genre_url";

		/** The vt podcasts by genre url2. */
		String VT_PODCASTS_BY_GENRE_URL2 = "vt_podcasts_by_genre_url2";

		/** The vt podcasts by genre title. */
		String VT_PODCASTS_BY_GENRE_TITLE = "vt_podcasts_by_genre_title";

		/** The vt podcasts by station genre url. */
		String VT_PODCASTS_BY_STATION_GENRE_URL = "vt_podcasts_by_station_genre_url";

		/** The vt podcasts by station genre url2. */
		String VT_PODCASTS_BY_STATION_GENRE_URL2 = "vt_podcasts_by_station_genre_url2";

		/** The vt podcasts by station genre title. */
		String VT_PODCASTS_BY_STATION_GENRE_TITLE = "vt_podcasts_by_station_genre_title";

		/** The vt search results title. */
		String VT_SEARCH_RESULTS_TITLE = "vt_search_results_title";

	}

	/**
	 * The Interface Urls.
	 */
	public interface Urls extends BaseConstants.Urls {

		/** The Constant BASE. */
		final static String BASE = "http://loeweandr.bralavio.com/setupapp/loeweandr/";

		/** The Constant BASE_BACKUP. */
		final static String BASE_BACKUP = "http://loeweandr2.bralavio.com/setupapp/loeweandr/";

		/** The Constant LOGIN. */
		final static String LOGIN = BASE
				+ "asp/browsexml/loginXML.asp?";

		/** The Constant LOGIN_BACKUP. */
		final static String LOGIN_BACKUP = BASE_BACKUP
				+ "asp/browsexml/loginXML.asp?";

		/** The Constant TOKEN. */
		final static String TOKEN = LOGIN + "token=0";

		/** The Constant TOKEN_BACKUP. */
		final static String TOKEN_BACKUP = LOGIN_BACKUP + "token=0";

		/** The Constant SEARCH_STATION. */
		final static String SEARCH_STATION = BASE
				+ "asp/browsexml/search.asp?sSearchtype=2&search=";

		/** The Constant SEARCH_STATION_BACKUP. */
		final static String SEARCH_STATION_BACKUP = BASE_BACKUP
				+ "asp/browsexml/search.asp?sSearchtype=2&search=";

	}

	/**
	 * The Interface PrefsValues.
	 */
	public interface PrefsValues {
	}

}
