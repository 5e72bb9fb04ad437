/*
 * Downloads one page of list items as XML and hands them to a LoadingParsingCallback, then starts
 * tasks for the later pages. Each attempt adds paging parameters to the url, fetches the response
 * and parses it twice, once into ItemBase objects and once into a JSONObject. params[1], if given,
 * serves as a fallback url. onPostExecute reports either the failure or the page. A task built as
 * manageable registers itself in TaskManager and removes itself after delivery.
 */
package com.mlsdev.android.bralavio.async;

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

public class LoadingAndParsingTask extends
		AsyncTask<String, Object, Object> {
	private String currentList;
	private LoadingParsingCallback callback;
	private JSONObject mJSONObject = new JSONObject();
	/**
	 * Set only when every attempt failed, and onFailed is chosen only if the list is also empty.
	 */
	private Exception error;
	private static final String TAG = "L&P Task";
	private String[] urls;
	private List<ItemBase> list;
	/**
	 * One-based page number: page n covers items (n-1)*50+1 to n*50.
	 */
	private int page;
	private static final int ITEMS_COUNT_PER_PAGE = 50;
    private boolean mIsManageable;
    private TaskManager mTaskManager;
    private Bundle mBundle = null;
    private String mId; 

	public LoadingAndParsingTask(LoadingParsingCallback callback, String curlist, int page, boolean isManageable, Bundle bundle) {
		currentList = curlist;
		this.callback = callback;
		this.page = page;
		mIsManageable = isManageable;
		mBundle = bundle;
		if (isManageable) {
			mTaskManager = TaskManager.getInstance();
			mId = "task_id_" + String.valueOf(System.currentTimeMillis());
			mTaskManager.addTask(mId, this);
		}
	}
	
	public LoadingAndParsingTask(LoadingParsingCallback callback, String curlist, int page, boolean isManageable) {
		this(callback, curlist, page, isManageable, null);
	}
	
	public LoadingAndParsingTask(LoadingParsingCallback callback, String curlist, boolean isManageable) {
		this(callback, curlist, 1, isManageable);
	}

	@Override
	protected List<ItemBase> doInBackground(String... params) {
		list = new ArrayList<ItemBase>();
		urls = params;
		doQueryAndParseResult(params[0], list);
		return null;
	}

	private void doQueryAndParseResult(String url, List<ItemBase> resultList) {
		try {
			connectAndParse(url);
		} catch (Exception e) {
			Log.e(TAG, "doQueryAndParseResult, catch clause, error: " + e.toString());
			// Any exception from the first url, including parse errors, leads to one retry on
			// urls[1] when one was given, and the retry's own exception is the one reported.
			if (urls.length>1) {
				try {
					// drop what a first attempt that failed partway has already parsed
					resultList.clear();
					mJSONObject = new JSONObject();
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
		// The same response is parsed twice, so the item list and the JSON object describe the
		// same page.
		ResponseParser rp = new ResponseParser(list);
		XMLToJSONParser parser = new XMLToJSONParser(mJSONObject);
		String urlWithPages=makeUrlWithPages(url);
		String response = UrlConnectionService.getStringResponse(urlWithPages);
		DebugLog.v("P", "Loading from URL:" + urlWithPages);
		DebugLog.v("Parsing", "Result: " + response);
		Xml.parse(response, rp);
		Xml.parse(response, parser);
	}
	
	/**
	 * Inserts startitems/enditems before the first "mac" in the url: for "…/list?mac=ab" and page
	 * 2 the result is "…/list?startitems=51&enditems=100&mac=ab". A url without "mac" makes insert
	 * throw, which counts as a failed attempt. Afterwards every "&&" and "?&" in the url is
	 * collapsed.
	 */
	private String makeUrlWithPages(String url) {
		StringBuilder pages=new StringBuilder("startitems=");
		pages.append((page-1)*ITEMS_COUNT_PER_PAGE+1)
		.append("&enditems=")
		.append(page*ITEMS_COUNT_PER_PAGE)
		.append("&");
		StringBuilder urlWithPages=new StringBuilder(url);
		int macIndex=url.indexOf("mac");
		urlWithPages.insert(macIndex, pages.toString());
		DebugLog.v("Url with Pages:", urlWithPages.toString());
		return urlWithPages.toString().replace("&&", "&").replace("?&", "?");
	}

	private void setError(Exception e) {
		DebugLog.v(TAG, "Error", e);
		e.printStackTrace();
		error = e;
	}

	@Override
	protected void onPostExecute(Object result) {
		DebugLog.e(TAG, "onLoaded()");
		// isFirst is true for page 1 in both callbacks, so the receiver can tell the start of the
		// list from a later page.
		if (list.isEmpty() && error != null) {
			if (page == 1) {
				callback.onFailed(error, currentList, true, mBundle);
			} else {
				callback.onFailed(error, currentList, false, mBundle);
			}
		} else {
			// -1 means the total item count is unknown
			int itemsCount = list.isEmpty() ? -1 : list.get(0).getItemCount();
			if (page == 1) {
				callback.onLoaded(list, currentList, true, mJSONObject, mBundle);
			} else {
				callback.onLoaded(list, currentList, false, mJSONObject, mBundle);
			}
			// For example, page 1 with a reported count of 120 gives 50<120, so page 2 is started.
			// Page 3 gives 150, which is not below 120, so the chain stops there.
			if (itemsCount!=-1 && page*ITEMS_COUNT_PER_PAGE<itemsCount) {
				try {
                    // If the executor refuses the task, the exception is swallowed and the later
                    // pages are not loaded.
                    new LoadingAndParsingTask(callback, currentList, page+1, mIsManageable, mBundle).execute(urls);
                } catch (RejectedExecutionException e) {}
			}
		}
        // Dropping the callback after delivery leaves no reference from the finished task to its
        // receiver.
        callback = null;
        if (mId != null) {
            mTaskManager.removeTask(mId);
        }
	}
	
	public void setCallback(LoadingParsingCallback callback) {
		this.callback = callback;
	}
	
	public interface LoadingParsingCallback {
		public void onLoaded(List<ItemBase> itemList, String url, boolean isFirst, JSONObject json, Bundle bundle);
		public void onFailed(Throwable error, String url, boolean isFirst, Bundle bundle);
	}

}
