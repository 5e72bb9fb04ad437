package com.dalbedex.loewe.smartaudio.async;

import android.os.AsyncTask;

import com.mlsdev.android.bralavio.utils.DebugLog;
import com.mlsdev.android.bralavio.utils.UrlConnectionService;

import java.io.IOException;

/**
 * Fetches a token from the first URL, retrying once with the second URL on an IOException.
 */
public class TokenLoadingTask extends AsyncTask<String, Object, String>{
	
	private static final String TAG = "Token Loading";
	
	private TokenLoadingCallback callback;
	
	private String[] urls;
	
	private Exception error;

	public TokenLoadingTask (TokenLoadingCallback callback){
		this.callback = callback;
	}
	
	@Override
	protected String doInBackground(String... urls) {
		this.urls = urls;
		String token = doQuery(urls[0]);
		return token;
	}
	
	private String doQuery(String url){
		String token = null;
		try {
			token = connectAndGetToken(url);
		} catch (IOException e) {
			// Without a second URL, the first error is recorded.
			if (urls.length > 1) {
				try {
					token = connectAndGetToken(urls[1]);
				} catch (IOException e1) {
					setError(e1);
				}
			} else {
				setError(e);
			}
		}
		return token;
	}
	
	/**
	 * A response with no '<' after its first '>' (a marker missing, or the two in reverse order)
	 * throws an IOException, so the handlers above try the second URL or record the error.
	 */
	private String connectAndGetToken(String url) throws IOException{
		DebugLog.v(TAG, "Loading from URL:" + url);
        String response = UrlConnectionService.getStringResponse(url);
        if (response.lastIndexOf("<") <= response.indexOf(">")) {
            throw new IOException("No token in response: " + response);
        }
        // the token is the text between the first '>' and the last '<'
        String substring = response.substring(response.indexOf(">") + 1, response.lastIndexOf("<"));
        return substring;
	}
	
	private void setError(Exception e) {
		DebugLog.v(TAG, "Error", e);
		e.printStackTrace();
		error = e;
	}

	protected void onPostExecute(String result) {
        // A null token without a recorded error is passed to onLoaded.
        if (result == null && error != null) {
            callback.onFailed(error);
        } else {
            callback.onLoaded(result);
        }
	}
	
	public interface TokenLoadingCallback {

        void onLoaded(String token);

        void onFailed(Throwable e);
    }
	
}
