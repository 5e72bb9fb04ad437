/*
 * Looks up the last played song for one station and hands the artist and title to a listener. The
 * constructor loads request parameters into the shared UrlBuilder, builds the request URL and
 * starts a LoadingAndParsingTask with this object as its callback. The task reports back through
 * onLoaded or onFailed. Both funnel into songLoaded, which passes either real values or two nulls
 * to whatever listener is attached at that moment. attachListener and detachListener can swap or
 * clear the listener while the request is still running.
 */
package com.mlsdev.android.bralavio.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mlsdev.android.bralavio.async.LoadingAndParsingTask;
import com.mlsdev.android.bralavio.data.DisplayItem;
import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.data.SongItem;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class LastPlayedSongLoader implements LoadingAndParsingTask.LoadingParsingCallback {

  private static final String SONG_REQUEST_URL = "http://son.bralavio.com/setupapp/son/search.asp?id=";

  private static final String TAG = "LastPlayedSongLoader";

  private Context mContext;

  private OnSongLoadedListener mListener;

  public LastPlayedSongLoader(Context context, OnSongLoadedListener listener, String stationId) {
    this.mContext = context;
    this.mListener = listener;

    UrlBuilder ub = UrlBuilder.getInstance();
    // Must run before the URL is built, so that the mac and language values appended to it are
    // current.
    ub.setRequestParameters(mContext);
    // For station id "42" this gives SONG_REQUEST_URL + "42" followed by "&mac=…&dlang=…&fver=3".
    String primaryUrl = ub.getRequestUrlFVer3(SONG_REQUEST_URL + stationId);

    try {
      // If the executor rejects the task, the exception is dropped and no callback ever reaches
      // the listener.
      new LoadingAndParsingTask(this, "", true).execute(primaryUrl);
    } catch (RejectedExecutionException e) {
    }
  }

  public void attachListener(OnSongLoadedListener listener) {
    this.mListener = listener;
  }

  public void detachListener() {
    this.mListener = null;
  }

  @Override
  public void onLoaded(List<ItemBase> list, String curList, boolean firstPage,
      JSONObject json, Bundle bundle) {

    // drop the first two items of the response
    if (list.size() > 1) {
      // With exactly one item nothing is removed and that item is examined. With two items both
      // go, the list is empty, and the listener gets nulls.
      list.remove(0);
      list.remove(0);
    }

    // A DisplayItem at the head counts the same as an empty response.
    if (list.size() > 0 && !(list.get(0) instanceof DisplayItem)) {
      Log.e(TAG, "Last played song loaded successfully");

      if (list.get(0) instanceof SongItem) {
        SongItem songItem = (SongItem) list.get(0);
        songLoaded(songItem.getArtistName(), songItem.getSong());
      } else {
        // skip it
        songLoaded(null, null);
      }

    } else {
      Log.e(TAG, "Info about last played song not available.");

      songLoaded(null, null);
    }
  }

  private void songLoaded(String artistName, String song) {
    // With no listener attached the result is discarded.
    if (mListener != null) {
      mListener.onSongLoaded(artistName, song);
    }
  }

  @Override
  public void onFailed(Throwable e, String curList, boolean firstPage, Bundle bundle) {
    Log.e(TAG, "ERROR occured while loading last played song: " + e.toString());

    songLoaded(null, null);
  }

  public interface OnSongLoadedListener {

    /**
     * 
     * @param artistName
     *          May be null, indicating that there is no current info about
     *          artist.
     * @param song
     *          May be null, indicating that there is no current info about
     *          song.
     */
    void onSongLoaded(String artistName, String song);
  }

}
