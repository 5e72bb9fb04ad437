package com.mlsdev.android.bralavio.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Plain GET helpers over HttpURLConnection.
 */
public class UrlConnectionService {
	
	/**
	 * Read timeout in milliseconds, i.e. 60 seconds. No connect timeout is set, so the platform
	 * default applies.
	 */
	public static final int TIMEOUT = 60000;
	public static final String GET_METHOD = "GET";
	private InputStream responce;
	
	public InputStream getResponce() {
		return responce;
	}

	/**
	 * Returns true only when the response stream was opened; the caller then owns getResponce and
	 * has to close it. After a failure, getResponce keeps whatever an earlier call left.
	 */
	public boolean connectToUrl(String urlLink){
		boolean connected = false;
		HttpURLConnection urlConnection = null;
		URL url;
		try {
			url = new URL(urlLink);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod(GET_METHOD);
			urlConnection.setDoOutput(false); // no body: with output on, Android sends the GET as a POST
			urlConnection.setReadTimeout(TIMEOUT);
			urlConnection.connect();
			responce = urlConnection.getInputStream();
			connected = true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// a connected stream stays open for getResponce; closing it releases the connection
			if(urlConnection != null && !connected) urlConnection.disconnect();
		}
		return connected;
	}
	
	/**
	 * Exceptions propagate to the caller. The connection is disconnected only after the whole body
	 * has been read.
	 */
	public static String getStringResponse(String urlLink) throws IOException{
		HttpURLConnection urlConnection = null;
		String httpResponse = null;
		URL url;
		try {
			url = new URL(urlLink);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod(GET_METHOD);
			urlConnection.setDoOutput(false); // no body: with output on, Android sends the GET as a POST
			urlConnection.setReadTimeout(TIMEOUT);
			urlConnection.connect();
			httpResponse = convertStreamToString(urlConnection.getInputStream());
		}  finally{
			if(urlConnection != null) urlConnection.disconnect();
		}
		return httpResponse;
	}
	
	public static String convertStreamToString(InputStream is) throws IOException {
		/*
		 * To convert the InputStream to String we use the
		 * Reader.read(char[] buffer) method. We iterate until the
		 * Reader return -1 which means there's no more data to
		 * read. We use the StringWriter class to produce the string.
		 */
		String toReturn = "";
		// A null stream gives an empty string.
		if (is != null) {
			Writer writer = new StringWriter();
			
			char[] buffer = new char[1024];
			try {
				// InputStreamReader without a charset decodes with the platform default.
				Reader reader = new BufferedReader(
						new InputStreamReader(is));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				// The stream is closed even when reading fails.
				is.close();
			}
			toReturn = writer.toString();
		}
		return toReturn;
    }

}
