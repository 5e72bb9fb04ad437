package com.mlsdev.android.bralavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.mlsdev.android.bralavio.R;

import java.util.Locale;

/**
 * Util class for working with application global preferences.
 * 
 */
public class PrefsUtils {

  public static final String TAG = "PrefsUtils";

  /**
   * 
   * @param context
   *          Used to read the global preferences.
   * @return the configured language, "English" by default
   */
  public static String getConfigLanguage(Context context) {
    SharedPreferences settings = context
        .getSharedPreferences("com.mlsdev.android.bralavio.global", Context.MODE_PRIVATE);
    // Falls back to "English" when no language was saved.
    String language = settings.getString("com.mlsdev.android.bralavio.global.language", "English");

    return language;
  }

  public static String getLanguageCode(String language) {
    String langCode = "";

    if (language.equals("Japanese")) {
      langCode = "jpn";
    } else if (language.equals("Chinese - Simplified")) {
      langCode = "chs";
    } else {
      // Any other name must have at least three characters. Its first three, lowercased, form the
      // code, e.g. "English" gives "eng".
      langCode = language.toLowerCase().substring(0, 3);
    }
    return langCode;
  }

  /**
   * Returns the text between the parentheses of the first array entry that contains input, e.g. an
   * entry "Name (xx)" gives "xx". With no match, input comes back unchanged.
   */
  public static String getLanguageCodeForLocalSettings(Context context, String input) {
    String globalCode = input;
    String[] langKeys = context.getResources().getStringArray(R.array.languages_for_local_settings);
    for (String value : langKeys) {
      // Substring match, so a short input can also match a longer entry.
      if (!value.contains(input)) {
        continue;
      }

      DebugLog.v(TAG, "Choosen language: " + value);
      int findStartOfCode = value.indexOf("(");
      int findEndOfCode = value.indexOf(")");

      // the language code is the text inside the parentheses of the matching entry
      globalCode = value.substring(findStartOfCode + 1, findEndOfCode);
      break;
    }
    return globalCode;
  }

  /**
   * Set locale language
   * 
   * @param context
   * @param language
   */
  public static void setLocaleLanguage(Activity context, String language) {
    // Make a new locale object
    Locale loc = new Locale(getLanguageCodeForLocalSettings(context, language));

    // Changes the process-wide default locale as well as the resources below.
    Locale.setDefault(loc);

    // Copy the current configuration of the base context
    Resources resources = context.getBaseContext().getResources();
    // Copied so the live configuration is not changed in place before updateConfiguration.
    Configuration config = new Configuration(resources.getConfiguration());

    // Set the locale of the new configuration
    config.locale = loc;

    resources.updateConfiguration(config, null);
  }

  /**
   * Check locale language
   * 
   * @param context
   * @return the language of the current locale
   */
  public static String getLocaleLanguage(Activity context) {
    DebugLog.v(TAG, "Language: "
        + context.getBaseContext().getResources().getConfiguration().locale.getLanguage());
    return context.getBaseContext().getResources().getConfiguration().locale.getLanguage();
  }
}
