/*
 * Fetches a token from a primary url, falls back to a second url when the first fails, and hands
 * the result to a TokenLoadingCallback on the UI thread. doQuery tries params[0] and then
 * params[1] if one is present. onPostExecute calls onFailed when neither url produced a token.
 */
package com.mlsdev.android.bralavio.async;

import android.os.AsyncTask;

import com.mlsdev.android.bralavio.utils.DebugLog;
import com.mlsdev.android.bralavio.utils.UrlConnectionService;

import java.io.IOException;

public class TokenLoadingTask extends
		AsyncTask<String, Object, String> {
	private TokenLoadingCallback callback;
	private Exception error;
	private String[] urls;
	private static final String TAG = "Token Loading";

	public TokenLoadingTask(TokenLoadingCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		urls = params;
		return doQuery(params[0]);
	}

	private String doQuery(String url) {
		String token = null;
		try {
			token = connectAndGetToken(url);
		} catch (IOException e) {
			// Only an IOException moves on to urls[1], and that includes the one thrown for a
			// response without a token. With a single url, the first error is kept.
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

	private String connectAndGetToken(String url) throws IOException {
		DebugLog.v("Token Loading", "Loading from URL:" + url);
		String response = UrlConnectionService.getStringResponse(url);
		// Takes the text between the first ">" and the last "<", so for "<a>tok</a>" the token is
		// "tok". A response without a ">" followed by a "<" fails as an IOException, so the fallback
		// url and onFailed are reached.
		if (response.indexOf(">") < 0 || response.lastIndexOf("<") <= response.indexOf(">")) {
			throw new IOException("No token in response from " + url);
		}
		response = response.substring(response.indexOf(">") + 1,
				response.lastIndexOf("<"));
		return response;
	}

	private void setError(Exception e) {
		DebugLog.v(TAG, "Error", e);
		e.printStackTrace();
		error = e;
	}

	@Override
	protected void onPostExecute(String token) {
		// A successful extraction never yields null, so a null token here means every attempt
		// failed and error was set.
		if (token == null && error != null) {
			callback.onFailed(error);
		} else {
			callback.onLoaded(token);
		}
	}

	public interface TokenLoadingCallback {
		public void onLoaded(String token);

		public void onFailed(Throwable error);
	}

}
