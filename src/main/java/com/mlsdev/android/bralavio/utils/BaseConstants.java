/*
 * Holds the app's fixed server endpoints, debug switch and preference names as interface
 * constants.
 */
package com.mlsdev.android.bralavio.utils;

public class BaseConstants {

	public interface Urls {

		String BASE = "http://primary.radio-directory.example/setupapp/andr1/";
		/**
		 * Each endpoint below has a primary and a backup form that differ only in host; URLs
		 * ending in '?' or '=' expect the caller to append the query or id.
		 */
		String BASE_BACKUP = "http://backup.radio-directory.example/setupapp/andr1/";

		String TOKEN = BASE + "asp/browsexml/loginXML.asp?token=0";
		String TOKEN_BACKUP = BASE_BACKUP
				+ "asp/browsexml/loginXML.asp?token=0";
		String LOGIN = BASE + "asp/browsexml/loginXML.asp?";
		String LOGIN_BACKUP = BASE_BACKUP + "asp/browsexml/loginXML.asp?";
		String SCHEDULE = BASE + "asp/BrowseXml/schedonnow.asp?";
		String SCHEDULE_BACKUP = BASE_BACKUP
				+ "asp/BrowseXml/schedonnow.asp?";
		String SIMILAR = BASE + "asp/browsexml/extdxml.asp?extd=recoi&id=";
		String SIMILAR_BACKUP = BASE_BACKUP
				+ "asp/browsexml/extdxml.asp?extd=recoi&id=";
		String SEARCH_STATION = BASE
				+ "asp/browsexml/Search.asp?sSearchtype=3&search=";
		String SEARCH_STATION_BACKUP = BASE_BACKUP
				+ "asp/browsexml/Search.asp?sSearchtype=3&search=";
	}

	public interface AppDebug {
		String TAG = "bralavio";
		/**
		 * A compile-time constant, so it is inlined into DebugLog; changing it needs those classes
		 * recompiled.
		 */
		boolean isDebug = true;
	}
	
	public interface BasePrefs {
		String GLOBAL_PREFS = "com.mlsdev.android.bralavio.global";
		String PREFS_KEY_LANGUAGE = "com.mlsdev.android.bralavio.global.language";
		String PREFS_LANGUAGES = "languages";
	}
}
