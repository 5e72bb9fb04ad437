/*
 * Fetches, off the UI thread, the text of the newest tweet behind a Twitter URL and delivers it to
 * a listener on the UI thread. A URL with one path segment is read as a username, and that user's
 * timeline is fetched. A URL with exactly two segments is read as user/list: the user's lists are
 * scanned for a matching slug, and the first page of that list's statuses is fetched. Zero
 * segments, more than two segments, no matching list, a TwitterException or an empty result all
 * produce null. Each run creates its own twitter4j client from the default factory configuration.
 */
package com.mlsdev.android.bralavio.utils;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.UserList;

public class LastTweetLoader extends AsyncTask<String, Void, String> {

    private static final String TAG = "LastTweetLoader";

    public interface OnTwitterUpdateRecievedListener {

        /**
         * @param lastTweet
         *            User should check this value for null.
         */
        void onTwitterUpdateRecieved(String lastTweet);
    }

    /**
     * Held for the task's lifetime and may be null, in which case the result is dropped.
     */
    private OnTwitterUpdateRecievedListener mListener;

    public LastTweetLoader(OnTwitterUpdateRecievedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "onPreExecute()");
    }

    @Override
    protected void onPostExecute(String lastTweet) {
        Log.d(TAG, "onPostExecute()");

        if (mListener != null) {
            // Runs on the UI thread and may pass null.
            mListener.onTwitterUpdateRecieved(lastTweet);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        List<twitter4j.Status> statuses = null;
        String lastTweet = null;

        boolean isListUrl;

        Uri twitterUrl = Uri.parse(params[0]);
        // more than one path segment means a "user/list" url,
        // otherwise the last segment is the twitter username
        if (twitterUrl.getPathSegments().size() > 1) {
            isListUrl = true;
        } else {
            isListUrl = false;
        }

        if (isListUrl) {
            List<String> segments = twitterUrl.getPathSegments();

            Log.e(TAG, "Parsed url segments:");
            for (int i = 0; i < segments.size(); i++) {
                Log.e(TAG, "    segment #" + i + ":" + segments.get(i));
            }

            // A URL such as ".../user/lists/name" has three segments and only gets logged.
            if (segments.size() == 2) {
                String userScreenName = segments.get(0);
                String listScreenName = segments.get(1);
                Log.e(TAG, "twitter user: " + userScreenName);
                Log.e(TAG, "twitter list: " + listScreenName);

                Twitter twitter = new TwitterFactory().getInstance();
                // -1 marks "no list found yet" and is checked after the scan.
                int listId = -1;

                Log.e(TAG, "Searching for list with slug: " + listScreenName);

                try {

                    ResponseList<UserList> lists = twitter.getAllUserLists(userScreenName);
                    int index = 0;
                    for (UserList list : lists) {
                        Log.e(TAG, "List #" + ++index);

                        Log.e(TAG, "    list name: " + list.getName());
                        Log.e(TAG, "    list uri: " + list.getURI());
                        Log.e(TAG, "    list slug: " + list.getSlug());
                        Log.e(TAG, "    list id: " + list.getId());

                        // The slug comparison ignores case. The loop does not stop at a match, so
                        // if several lists match, the last one wins.
                        if (list.getSlug().equalsIgnoreCase(listScreenName)) {
                            listId = list.getId();
                            Log.e(TAG, "    !!!!list matched, target id: " + list.getId());
                        }
                    }

                    if (listId != -1) {
                        Log.e(TAG, "ListId for @" + userScreenName + "/" + listScreenName + " is "
                                + listId);

                        // Page 1 with a size of 10 fetches at most the ten newest list statuses.
                        statuses = twitter.getUserListStatuses(listId, new Paging(1, 10));
                    } else {
                        Log.e(TAG, "ListId for @" + userScreenName + "/" + listScreenName
                                + " was not found.");
                    }

                } catch (TwitterException te) {
                    Log.e(TAG, "Failed to get timeline: " + te.getMessage());
                }

                if (statuses != null && statuses.size() > 0) {
                    // Twitter returns timelines newest first, so index 0 is the latest tweet.
                    lastTweet = statuses.get(0).getText();
                }

            } else {
                Log.e(TAG, "Too much segments in recieved twitter url: " + params[0]);
            }

        } else {
            String username = twitterUrl.getLastPathSegment();

            if (!TextUtils.isEmpty(username)) {
                Log.e(TAG, "Extracted twitter username: " + username);

                Twitter twitter = new TwitterFactory().getInstance();

                try {
                    // Uses the library's default page of the user's timeline.
                    statuses = twitter.getUserTimeline(username);
                } catch (TwitterException te) {
                    Log.e(TAG, "Failed to get timeline: " + te.getMessage());
                }
            }

            if (statuses != null && statuses.size() > 0) {
                lastTweet = statuses.get(0).getText();
            }
        }

        return lastTweet;
    }

}
