package com.mlsdev.android.bralavio.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.github.droidfu.cachefu.ImageCache;
import com.mlsdev.android.bralavio.utils.TaskManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadingTask extends AsyncTask<String, Object, Drawable> {
	/** tag for logging via logcat */
	private static final String TAG = "LoadingTask";

	/** number of retries to download an image in case of failures */
	private static final int DEFAULT_NUM_RETRIES = 3;

	/** duration to wait before next retry in milliseconds */
	private static final int DEFAULT_RETRY_HANDLER_SLEEP_TIME = 1000;

	private static final int DEFAULT_POOL_SIZE = 3;

	/** maximum time to live in minutes for images kept in the memory cache */
	private static final int DEFAULT_TTL_MINUTES = 1440;

	private Context mContext;
	private LoadingCallback mCallback;
	private int mListNum;
	private boolean mIsException = false;
	private TaskManager mTaskManager;
	private Bundle mBundle;
	private String mId;

	/**
	 * An Image cache instance.
	 */
	private static ImageCache imageCache;

	public LoadingTask(Context context, LoadingCallback callback, int listNum, Bundle bundle, boolean isManageable) {
		mContext = context;
		mCallback = callback;
		mListNum = listNum;
		mBundle = bundle;
		// The image cache is static and shared by every task, so the first constructor call sets
		// its size, expiry and disk cache.
		if (imageCache == null) {
			imageCache = new ImageCache(25,
					expirationInMinutes, DEFAULT_POOL_SIZE);
			imageCache.enableDiskCache(mContext, 1);
		}
        if (isManageable) {
            mTaskManager = TaskManager.getInstance();
            mId = "task_id_" + String.valueOf(System.currentTimeMillis());
            mTaskManager.addTask(mId, this);            
        }
	}
	
	public LoadingTask(Context context, LoadingCallback callback, Bundle bundle, boolean isManageable) {
		this(context, callback, 0, bundle, isManageable);
	}
	
	public LoadingTask(Context context, LoadingCallback callback, boolean isManageable) {
		this(context, callback, 0, null, isManageable);
	}

	@Override
	protected Drawable doInBackground(String... params) {
		String imageUrl = params[0];

		Drawable result = null;
		// Checks the memory cache under the cache lock; a miss falls through to a download outside
		// the lock.
		synchronized (imageCache) {
			if (imageCache.containsKeyInMemory(imageUrl)) {
				Log.e(TAG, "Memory cache was hit for " + imageUrl);
				result = new BitmapDrawable(mContext.getResources(),
						imageCache.getBitmap(imageUrl));
			}
		}
		if (result == null) {
			// get image from URL
			Bitmap bitmap = downloadImage(imageUrl);
			// If the download fails, bitmap is null and mIsException makes onPostExecute pass null
			// instead of this drawable.
			result = new BitmapDrawable(mContext.getResources(), bitmap);
		}
		return result;
	}

	/**
	 * Download an image from a given URL and put it into the cache.
	 * 
	 * In case the download throws, we retry it for a fixed number of times.
	 * If the image could not be retrieved, <code>null</code> is returned.
	 */
	protected Bitmap downloadImage(String imageUrl) {
		// Makes up to three attempts, one second apart, but only when an attempt throws.
		int timesTried = 1;

		while (timesTried <= DEFAULT_NUM_RETRIES) {
			try {
				byte[] imageData = retrieveImageData(imageUrl);
				if (imageData != null) {
					synchronized (imageCache) {
						// Stores the raw bytes, not the decoded bitmap, under the URL.
						imageCache.put(imageUrl, imageData);
					}
					return BitmapFactory.decodeByteArray(imageData, 0,
							imageData.length);
				}
			} catch (Throwable e) {
				Log.w(TAG, "download for " + imageUrl + " failed (attempt "
						+ timesTried + ")");
				e.printStackTrace();
				SystemClock.sleep(DEFAULT_RETRY_HANDLER_SLEEP_TIME);
				timesTried++;
				continue;
			}
			break;
		}
		mIsException = true;
		return null;
	}

	private byte[] retrieveImageData(String imageUrl)
			throws IOException {
		URL url = new URL(imageUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// determine the image size
		int fileSize = connection.getContentLength();
		// Without a content length (e.g. chunked transfer) the body is read to its end.
		if (fileSize < 0) {
			fileSize = Integer.MAX_VALUE;
		}
		ByteArrayOutputStream imageData = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];

		// download the file
		Log.d(TAG, "fetching image " + imageUrl + " (" + fileSize + ")");
		BufferedInputStream istream = new BufferedInputStream(connection
				.getInputStream());
		int bytesRead = 0;
		int offset = 0;
		try {
			// Reads at most fileSize bytes and stops early at end of stream, so a short body gives a
			// truncated array.
			while (bytesRead != -1 && offset < fileSize) {
				bytesRead = istream.read(buffer, 0,
						Math.min(buffer.length, fileSize - offset));
				if (bytesRead > 0) {
					imageData.write(buffer, 0, bytesRead);
					offset += bytesRead;
				}
			}
		} finally {
			// clean up, also when a read throws
			istream.close();
			connection.disconnect();
		}

		return imageData.toByteArray();
	}

	@Override
	protected void onPostExecute(Drawable result) {
		if (mIsException) {
			mCallback.setDrawable(null, mListNum, mBundle);
		} else {
			mCallback.setDrawable(result, mListNum, mBundle);
		}
        // Clears the callback after delivery and unregisters the task if it was managed.
        mCallback = null;
        if (mId != null) {
            mTaskManager.removeTask(mId);
        }
	}

	public interface LoadingCallback {
		public void setDrawable(Drawable drawable, int listNum, Bundle bundle);
	}

	/**
	 * time to expire images in memory in minutes
	 */
	private static long expirationInMinutes = DEFAULT_TTL_MINUTES;

}
