/*
 * Builds request URLs by appending query parameters to a base URL, using mac and language values
 * held in one shared instance. setRequestParameters must run first: it loads the language code
 * through PrefsUtils and the stored mac value from preferences. Without it, the builders append
 * the text "null". setMacValue derives a new mac value from a server token and the device's Wi-Fi
 * MAC address, then stores it for later setRequestParameters calls. Static helpers keep the
 * selected stream quality in preferences. Other helpers produce the quality and connection-type
 * fragments.
 */
package com.mlsdev.android.bralavio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.mlsdev.android.bralavio.blowfish.BlowFishAlg;

public class UrlBuilder {

  private static final String MAC = "&mac=";

  private static final String FVER_ANDR1 = "&fver=andr1";

  private static final String FVER_3 = "&fver=3";

  private static final String LANGUAGE = "&dlang=";

  private static final String TAG = "Url builder";

  private String macValue;

  private String langValue;

  private static final String URL_BUILDER_PREFERENCES = "UrlBuilderPrefs";

  private static final String DEFAULT_MAC = "000f17105004";

  private static final String STREAM_QUALITY_PREF_KEY = "com.mlsdev.android.bralavio.car.ui.SettingsStreamQuality.key";

  private static UrlBuilder instance;

  /**
   * Created lazily on the first call. Every caller then shares the same mac and language fields.
   */
  public static UrlBuilder getInstance() {
    if (instance == null)
      instance = new UrlBuilder();
    return instance;
  }

  /**
   * Loads the language and the stored mac value.
   * 
   * @param context
   */
  public void setRequestParameters(Context context) {
    setLangValue(context);
    // Empty when no value has been stored, which yields "&mac=" with nothing after it.
    macValue = context.getSharedPreferences(URL_BUILDER_PREFERENCES, Context.MODE_PRIVATE).getString(MAC, "");
  }

  public String getMacValue() {
    return macValue;
  }

  public String getRequestBookmarkUrl(String url) {
		DebugLog.v(TAG, "url: " + url);
		StringBuilder link = new StringBuilder(url);
		// Adds only the mac parameter, with no language or version.
		link.append(MAC).append(macValue);
		// Only spaces are percent-encoded. Other characters pass through unchanged.
		String requestedUrl = link.toString().replace(" ", "%20");
		return requestedUrl;
	}
  
  public String getRequestUrlAndr(String url) {
    DebugLog.v(TAG, "url: " + url);
    StringBuilder link = new StringBuilder(url);
    
    // For url "X?id=1", mac "abc" and language "eng", the result is
    // "X?id=1&mac=abc&dlang=eng&fver=andr1".
    link.append(MAC).append(macValue).append(LANGUAGE).append(langValue).append(FVER_ANDR1);
    return link.toString();
  }
  
  public String getRequestUrlFVer3(String url) {
    DebugLog.v(TAG, "url: " + url);
    StringBuilder link = new StringBuilder(url);
    link.append(MAC).append(macValue).append(LANGUAGE).append(langValue).append(FVER_3);
    return link.toString();
  }
  
  /**
   * Builds and stores the encoded mac value.
   * The token is decrypted, prefixed with the device mac address
   * and encrypted again with the blowfish algorithm.
   * @param context
   * @param token
   */
  public void setMacValue(Context context, String token) {
    DebugLog.v(TAG, "token: " + token);
    String encodedStr = null;
    DebugLog.v(TAG, "Encrypted token: " + token);
    try {
      // The token arrives encrypted and is decrypted before being combined.
      token = BlowFishAlg.decodeBlowfish("BLOWFISH_KEY_PLACEHOLDER", "BLOWFISH_IV_PLACEHOLDER", token);
      String macAdress = getMacAdress(context);
      DebugLog.v(TAG, "mac adress: " + macAdress);
      // The device MAC goes in front of the decrypted token, and the whole string is encrypted
      // again.
      String modifiedToken = macAdress + token;
      token = BlowFishAlg.encodeBlowfish("BLOWFISH_KEY_PLACEHOLDER", "BLOWFISH_IV_PLACEHOLDER", modifiedToken);
      DebugLog.v(TAG, "Encrypted combined string: " + token);
      encodedStr = token;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // If any step throws, encodedStr is still null. Storing null removes the preference, so a
    // later setRequestParameters reads "".
    macValue = encodedStr;
    // commit writes synchronously, so the value is on disk before this returns.
    context.getSharedPreferences(URL_BUILDER_PREFERENCES, Context.MODE_PRIVATE).edit().putString(MAC, macValue).commit();
  }
  
  private String getMacAdress(Context context) {
    WifiManager wifiMan = (WifiManager) context.getSystemService(
            Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAdress = wifiInf.getMacAddress();
        // When no MAC is reported, the fixed DEFAULT_MAC is used instead.
        if (macAdress == null) {
          macAdress = DEFAULT_MAC;
        } else {
          // Colons are stripped. For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
          macAdress = macAdress.replace(":", "");
        }
    return macAdress;
  }
  
  public static void setSelectedQuality(Context context, int quality) {
    // The preferences file name and the key are the same string.
    context.getSharedPreferences(STREAM_QUALITY_PREF_KEY, Context.MODE_PRIVATE).edit().putInt(STREAM_QUALITY_PREF_KEY, quality).commit();
    Log.d(TAG, "Quality: " + getSelectedQuality(context));
  }
  
  public static int getSelectedQuality(Context context) {
    // Returns 0 when no quality has been saved.
    return context.getSharedPreferences(STREAM_QUALITY_PREF_KEY, Context.MODE_PRIVATE).getInt(STREAM_QUALITY_PREF_KEY, 0);
  }
  
  private void setLangValue(Context context) {
    String language = PrefsUtils.getConfigLanguage(context);
    // For example, "English" becomes "eng" and "Japanese" becomes "jpn".
    langValue = PrefsUtils.getLanguageCode(language);
  }
  
  public String getStreamQuality(Context context) {
    // Gives "&Q=0" until a quality is saved.
    return "&Q=" + getSelectedQuality(context);
  }
  
  public String getConnectionType(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    String type = "";
    // With no active network the result is "", so no parameter is appended. Wi-Fi gives "&C=W" and
    // every other type gives "&C=M".
    if (activeNetwork != null) {
      if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
        type = "W";
      } else {
        type = "M";
      }
      type = "&C=" + type;
    }
    return type;
  }
}
