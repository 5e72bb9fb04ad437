/*
 * SAX handler that flattens each `Item` element into a JSON object. The trimmed text of each inner
 * element becomes a key in the current object. Closing `Item` stores that object under "Item" in
 * the caller's JSON and starts a fresh one. `ItemCount` goes straight to the top level.
 */
package com.mlsdev.android.bralavio.io;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLToJSONParser extends DefaultHandler {
	
	private JSONObject mCurrentJSON = new JSONObject();
	private JSONObject mJSONData;
	
	private StringBuilder mBuilder = new StringBuilder();

	public XMLToJSONParser(JSONObject JSONData) {
		mJSONData = JSONData;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		String currentText = mBuilder.toString().trim();
		mBuilder.setLength(0);
		
		try {
			if("Item".equals(localName)) {
				// With org.json's `accumulate`, one item gives "Item": {...}, while a second item
				// turns the value into the array [{...},{...}].
				mJSONData.accumulate(localName, mCurrentJSON);
				mCurrentJSON = new JSONObject();
			} else if("ItemCount".equals(localName)) {
				mJSONData.put(localName, currentText);
			} else {
				// Nested structure is flattened, and a tag repeated inside one item overwrites the
				// earlier value.
				mCurrentJSON.put(localName, currentText);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		mBuilder.append(ch, start, length);
	}
	
}
