/*
 * Downloads one page of an XML list on a background thread. It parses that page into a list of
 * ItemBase and a JSONObject, and retries with a second URL if the first attempt throws.
 * onPostExecute then reports the results or the error to the callback. If the first parsed item's
 * total count shows more items remain, it starts a new task for the next page with the same URLs,
 * callback and bundle. Tasks built as manageable register in TaskManager under a generated id and
 * remove themselves once they have posted their result.
 */
package com.dalbedex.loewe.smartaudio.async;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;

import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.io.ResponseParser;
import com.mlsdev.android.bralavio.io.XMLToJSONParser;
import com.mlsdev.android.bralavio.utils.DebugLog;
import com.mlsdev.android.bralavio.utils.TaskManager;
import com.mlsdev.android.bralavio.utils.UrlConnectionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class LoadingAndParsingTask extends AsyncTask<String, Object, Object> {

    private static final String TAG = "L&P Task";

    /**
     * Page n asks for items (n-1)*50+1 through n*50, so page 2 requests items 51 to 100.
     */
    private static final int ITEMS_COUNT_PER_PAGE = 50;

    private LoadingParsingCallback callback;

    private Bundle mBundle = null;

    private List<ItemBase> list;

    private Exception error;

    private String currentList;

    private String[] urls;

    private int page;

    private boolean mIsManageable;

    private TaskManager mTaskManager;

    private String mId;

    /**
     * XMLToJSONParser writes into this object, and the same object is passed to onLoaded.
     */
    private JSONObject mJSONObject = new JSONObject();

    public LoadingAndParsingTask(LoadingParsingCallback callback,
                                 String curlist, boolean isManageable) {
        // Starts at page 1, which the callback sees as the first page.
        this(callback, curlist, 1, isManageable);
    }

    public LoadingAndParsingTask(LoadingParsingCallback callback,
                                 String curlist, int page, boolean isManageable) {
        this(callback, curlist, page, isManageable, null);
    }

    public LoadingAndParsingTask(LoadingParsingCallback callback,
                                 String curlist, int page, boolean isManageable, Bundle bundle) {
        super();
        this.currentList = curlist;
        this.callback = callback;
        this.page = page;
        this.mIsManageable = isManageable;
        this.mBundle = bundle;

        if (isManageable) {
            mTaskManager = TaskManager.getInstance();
            // The id ties this task to its TaskManager entry, and onPostExecute uses it to remove
            // that entry.
            mId = "task_id_" + System.currentTimeMillis();
            mTaskManager.addTask(mId, this);
        }
    }

    @Override
    protected List<ItemBase> doInBackground(String... urls) {
        list = new ArrayList<ItemBase>();
        this.urls = urls;
        doQueryAndParseResult(urls[0], list);
        return null;
    }

    private void doQueryAndParseResult(String url, List<ItemBase> list) {
        try {
            connectAndParse(url);
        } catch (Exception e) {
            Log.e(TAG, "doQueryAndParseResult, catch clause, error: "
                    + e.toString());
            // Without a second URL, the first attempt's exception becomes the recorded error.
            if (urls.length > 1) {
                try {
                    // Drops what a first attempt that failed partway had already added.
                    list.clear();
                    connectAndParse(urls[1]);
                } catch (Exception e1) {
                    setError(e1);
                }
            } else {
                setError(e);
            }
        }
    }

    private void connectAndParse(String url) throws IOException, SAXException {
        // Both parsers write into fields; the list is cleared before the fallback URL adds its own.
        ResponseParser rp = new ResponseParser(list);
        XMLToJSONParser parser = new XMLToJSONParser(mJSONObject);

        String urlWithPages = makeUrlWithPages(url);
        String result = UrlConnectionService.getStringResponse(urlWithPages);
        DebugLog.v("P", "Loading from URL:" + urlWithPages);
        DebugLog.v("Parsing", "Result: "  + result);
        // ResponseParser runs first; if it throws, the JSON handler never sees the response.
        android.util.Xml.parse(result, rp);
        android.util.Xml.parse(result, parser);
    }

    private String makeUrlWithPages(String url) {
        StringBuilder startEndItems = new StringBuilder();
        startEndItems.append("startitems=")
                .append((page - 1) * ITEMS_COUNT_PER_PAGE + 1).append("&enditems=")
                .append(page * ITEMS_COUNT_PER_PAGE).append("&");
        StringBuilder urlWithPages = new StringBuilder(url);
        int position = url.indexOf("mac");
        urlWithPages.insert(position, startEndItems.toString());
        DebugLog.v("Url with Pages:", urlWithPages.toString());
        String urlString = urlWithPages.toString().replace("&&", "&").replace("?&", "?");
        return urlString;
    }

    private void setError(Exception e) {
        DebugLog.v(TAG, "Error", e);
        e.printStackTrace();
        error = e;
    }

    protected void onPostExecute(Object result) {
        DebugLog.e(TAG, "onLoaded()");
        // A failure is reported only when nothing was parsed and an error was recorded. A list
        // that a failed fallback had partly filled still goes to onLoaded, and so does an empty
        // list with no error.
        if (list.isEmpty() && error != null) {

            if (page == 1) {
                callback.onFailed(error, currentList, true, mBundle);
            } else {
                callback.onFailed(error, currentList, false, mBundle);
            }
        } else {
            // -1 means the total item count is unknown, so no further page is requested
            int itemsCount = list.isEmpty() ? -1 : list.get(0).getItemCount();
            if (page == 1) {
                callback.onLoaded(list, currentList, true, mJSONObject, mBundle);
            } else {
                callback.onLoaded(list, currentList, false, mJSONObject, mBundle);

            }

            // With a total of 120 items, page 1 (50 < 120) starts page 2, page 2 (100 < 120)
            // starts page 3, and page 3 (150) stops the chain. The next task is created before
            // callback is cleared below, so it inherits the same callback. If the executor rejects
            // it, the chain ends without any report.
            if (itemsCount != -1 && page * ITEMS_COUNT_PER_PAGE < itemsCount) {
                try {
                    new LoadingAndParsingTask(callback, currentList, page + 1,
                            mIsManageable, mBundle).execute(urls);
                } catch (RejectedExecutionException exception) {
                }
            }
        }

        // Once the result is posted, the task keeps no reference to its callback.
        callback = null;

        // Only manageable tasks have an id and a TaskManager entry.
        if (mId != null) {
            mTaskManager.removeTask(mId);
        }

    }

    /**
     * isFirstPage is true only when the task loaded page 1.
     */
    public interface LoadingParsingCallback {

        void onLoaded(List<ItemBase> list, String currentList, boolean isFirstPage, JSONObject jsonObject, Bundle bundle);

        void onFailed(Throwable e, String currentList, boolean isFirstPage, Bundle bundle);
    }

    /**
     * Replaces the target that onPostExecute will call, provided the task has not finished yet.
     */
    public void setCallback(LoadingParsingCallback callback) {
        this.callback = callback;
    }
}
