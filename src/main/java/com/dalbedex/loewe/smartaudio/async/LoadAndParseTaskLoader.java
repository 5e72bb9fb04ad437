/*
 * Fetches an XML list from a URL and runs the response through two SAX handlers. On any exception
 * it retries once with a second URL. ResponseParser fills a list of ItemBase objects and
 * XMLToJSONParser fills a JSONObject that each call creates for itself. The loader's result is
 * only the RadioStationItem and DirectoryItem entries of that list, in their original order.
 */
package com.dalbedex.loewe.smartaudio.async;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.mlsdev.android.bralavio.data.DirectoryItem;
import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.data.RadioStationItem;
import com.mlsdev.android.bralavio.io.ResponseParser;
import com.mlsdev.android.bralavio.io.XMLToJSONParser;
import com.mlsdev.android.bralavio.utils.DebugLog;
import com.mlsdev.android.bralavio.utils.UrlConnectionService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * As an AsyncTaskLoader, loadInBackground runs on a worker thread and its returned list is what
 * the loader delivers.
 */
public class LoadAndParseTaskLoader extends AsyncTaskLoader<List<ItemBase>> {

    private static final String TAG = LoadAndParseTaskLoader.class.getSimpleName();

    private static final int ITEMS_COUNT_PER_PAGE = 5;

    /**
     * The primary address; url2 is tried only after a request or parse with this one throws.
     */
    private final String url;
    private final String url2;
    private String mId;

    /**
     * Leaves both addresses as empty strings.
     */
    public LoadAndParseTaskLoader(Context context) {
        super(context);
        url = "";
        url2 = "";
    }
    
    public LoadAndParseTaskLoader(Context context, String url, String url2) {
        super(context);
        this.url = url;
        this.url2 = url2;
    }

    @Override
    public List<ItemBase> loadInBackground() {
        // Stays the empty list when both attempts throw, so the filter below then returns an empty
        // list rather than null.
        List<ItemBase> raw_list = new ArrayList<ItemBase>();
        List<ItemBase> end_list = new ArrayList<ItemBase>();
        try {
            raw_list = connectAndParse(url);
        } catch (Exception e) {
            Log.e(TAG, "doQueryAndParseResult, catch clause, error: "
                    + e.toString());
            try {
                raw_list = connectAndParse(url2);
            } catch (Exception e1) {
                setError(e1);
            }
        }

        // Items of any other ItemBase subclass are dropped.
        for (ItemBase item : raw_list) {
            if(item instanceof RadioStationItem
                    || item instanceof DirectoryItem){
                end_list.add(item);
            }
        }
        return end_list;
    }

    private List<ItemBase> connectAndParse(String url) throws IOException,
            SAXException {
        JSONObject jsonObject = new JSONObject();
        List<ItemBase> list;
        list = new ArrayList<ItemBase>();
        ResponseParser rp = new ResponseParser(
                list);
        XMLToJSONParser parser = new XMLToJSONParser(jsonObject);

        String urlWithPages = makeUrlWithPages(url);
        String result = UrlConnectionService.getStringResponse(urlWithPages);
        DebugLog.v(TAG, "Loading from URL:" + urlWithPages);
        DebugLog.v(TAG, "Parser result: " + result);
        // The same response string is parsed twice, once per handler; if the first parse throws,
        // the second never runs and the exception reaches loadInBackground.
        android.util.Xml.parse(result, rp);
        android.util.Xml.parse(result, parser);
        return list;
    }

    private String makeUrlWithPages(String url) {
        StringBuilder urlWithPages = new StringBuilder(url);
        // Only collapses doubled separators, for example "a?&x=1&&y=2" becomes "a?x=1&y=2".
        String urlString = urlWithPages.toString().replace("&&", "&").replace("?&", "?");
        return urlString;
    }

    private void setError(Exception e) {
    }

}
