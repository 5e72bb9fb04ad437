/*
 * A process-wide singleton that appends the device's language code and a stored MAC string as
 * query parameters to request URLs. The MAC is kept in private SharedPreferences, so
 * setRequestParameters must run before the URL builders are used. Until then both values are null,
 * and StringBuilder appends them as the text "null". setMacValue reads the Wi-Fi MAC address and
 * stores it for later sessions. Static helpers persist the chosen stream quality and return the
 * "&Q=" and "&C=" fragments for it and for the connection type.
 */
package com.dalbedex.loewe.smartaudio.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.mlsdev.android.bralavio.blowfish.BlowFishAlg;
import com.mlsdev.android.bralavio.utils.DebugLog;

public class UrlBuilder {

    private static final String TAG = "Url builder";

    /**
     * Used when Wi-Fi reports no MAC address.
     */
    private static final String DEFAULT_MAC = "000f17105004";

    /**
     * Serves both as the query parameter prefix and as the SharedPreferences key for the stored
     * MAC.
     */
    private static final String MAC = "mac=";

    private static final String FVER_ANDR1 = "&fver=andr1";
    private static final String FVER_3 = "&fver=3";

    private static final String LANGUAGE = "&dlang=";

    private static final String URL_BUILDER_PREFERENCES = "UrlBuilderPrefs";

    private String langValue;

    private String macValue;

    private static UrlBuilder instance;

    private static final String STREAM_QUALITY_PREF_KEY = "com.dalbedex.loewe.smartaudio.SettingsStreamQuality.key";

    /**
     * Created on first call; every caller shares the same language and MAC values.
     */
    public static UrlBuilder getInstance() {
        if (instance == null) {
            instance = new UrlBuilder();
        }
        return instance;
    }

    public void setRequestParameters(Context context) {
        // A three-letter code, for example "eng" for an English locale.
        langValue = context.getResources().getConfiguration().locale.getISO3Language();
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(URL_BUILDER_PREFERENCES, Context.MODE_PRIVATE);
        // Stays an empty string until setMacValue has stored a value.
        macValue = sharedPreferences.getString(MAC, "");

    }
    
    public String getMacValue() {
		return macValue;
	}
    
    
    /**
     * The url must already end in "?" or "&", since "mac=" is appended directly. Spaces in the
     * whole result become "%20".
     */
    public String getRequestBookmarkUrl(String url) {
        DebugLog.v(TAG, "url: " + url);
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append(MAC).append(macValue);
        return urlBuilder.toString().replace(" ", "%20");
    }

    public String getRequestUrlAndr(String url) {
        DebugLog.v(TAG, "url: " + url);
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append(MAC).append(macValue).append(LANGUAGE).append(langValue)
                .append(FVER_ANDR1);
        return urlBuilder.toString();
    }

    public String getRequestUrlFVer3(String url) {
        DebugLog.v(TAG, "url: " + url);
        StringBuilder urlBuilder = new StringBuilder(url);
        // Same order as getRequestUrlAndr, but ends with "&fver=3".
        urlBuilder.append(MAC).append(macValue).append(LANGUAGE).append(langValue).append(FVER_3);
        return urlBuilder.toString();
    }

    public void setMacValue(Context context, String token) {
        DebugLog.v(TAG, "token: " + token);
        // The token is Blowfish-decoded, prefixed with the MAC, encoded again and logged. An
        // exception in these steps is only printed and does not stop the MAC from being stored
        // below.
        try {
            String encryptToken = token;
            DebugLog.v(TAG, "Encrypted token: " + encryptToken);
            String decryptedToken =
                    BlowFishAlg.decodeBlowfish("YOUR_BLOWFISH_KEY", "YOUR_BLOWFISH_IV",
                            encryptToken);
            DebugLog.v(TAG, "Decrypted token: " + decryptedToken);
            String macAdress = getMacAdress(context);
            DebugLog.v(TAG, "mac adress: " + macAdress);
            String combinedString = macAdress + decryptedToken;
            DebugLog.v(TAG, "combined string: " + combinedString);
            String encodedCombinedString =
                    BlowFishAlg.encodeBlowfish("YOUR_BLOWFISH_KEY",
                            "YOUR_BLOWFISH_IV", combinedString);
            DebugLog.v(TAG, "Encrypted combined string: " + encodedCombinedString);
        } catch (Exception e) {
            e.printStackTrace();

        }
        // What gets stored is the Wi-Fi MAC itself, not anything derived from the token. commit
        // writes it synchronously.
        macValue = getMacAdress(context);
        SharedPreferences sharedPreferences = context
                .getSharedPreferences(URL_BUILDER_PREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(MAC, macValue).commit();

    }

    private String getMacAdress(Context context) {
        String macAdress;
        WifiManager wifiMan =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        macAdress = wifiInf.getMacAddress();
        // Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        if (macAdress == null) macAdress = DEFAULT_MAC; else macAdress = macAdress.replace(":", "");
        return macAdress;
    }
    
    public static void setSelectedQuality(Context context, int newQuality) {
        // The preferences file name and the key are the same string. The value is read back right
        // after commit for the log line.
        context.getSharedPreferences(STREAM_QUALITY_PREF_KEY, Context.MODE_PRIVATE)
                .edit().putInt(STREAM_QUALITY_PREF_KEY, newQuality).commit();
        Log.d(TAG, "Quality: " + getSelectedQuality(context));
	}

    public static int getSelectedQuality(Context context) {
        // Returns 0 when no quality has been stored.
        return context.getSharedPreferences(STREAM_QUALITY_PREF_KEY, Context.MODE_PRIVATE)
                .getInt(STREAM_QUALITY_PREF_KEY, 0);
    }
    
    public String getStreamQuality(Context context) {
        // Gives "&Q=0" when no quality has been stored.
        return "&Q=" + getSelectedQuality(context);
    }
    
    public String getConnectionType(Context context) {
    	ConnectivityManager connectManager = 
    			(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeConnection = connectManager.getActiveNetworkInfo();
    	String result = "";
    	// Gives "&C=W" for Wi-Fi, "&C=M" for any other active network type, and an empty string
    	// when there is no active network.
    	if (activeConnection != null) {
    		String type = "";
			 if (activeConnection.getType() == ConnectivityManager.TYPE_WIFI) {
				 type = "W";
			 } else {
				 type = "M";
			 }
			result = "&C=" + type; 
    	}
		return result;
    }
}
