/*
 * SAX handler that turns a response into `ItemBase` objects appended, in document order, to the
 * caller's list. Text collects in `builder` and is used up at each end tag. Closing `ItemType`
 * creates a typed item, later elements feed its `parse`, and closing `Item` adds it to the list.
 * `ItemType` must close before an item's fields, otherwise those fields are dropped.
 */
package com.mlsdev.android.bralavio.io;

import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.utils.DebugLog;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseParser extends DefaultHandler {

	private StringBuilder builder = new StringBuilder();
	private List<ItemBase> data;
	private ItemBase item;
	
	private static final String TAG = "ResponseParser";
	private static final boolean LOCAL_LOGV = true;
	
	private static final String ITEM_COUNT = "ItemCount";

	private static final String ITEM_TAG = "Item";
	private static final String ITEM_TYPE_TAG = "ItemType";
	
	
	public ResponseParser(List<ItemBase> data) {
		this.data = data;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		builder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String currentText = builder.toString().trim();
		
		/*** Add item count data ***/
		if(ITEM_COUNT.equals(localName)) {
			// The count becomes its own list entry, so the list mixes one count entry with the
			// real items.
			ItemBase itBase = new ItemBase();
			itBase.setItemCount(currentText);
			data.add(itBase);
		}
		
		// item
		if(ITEM_TYPE_TAG.equals(localName)) {
			// A new `ItemType` replaces any pending item that has not been added yet. If
			// `createItem` returns null, fields are skipped until the next `ItemType`.
			item = ItemBase.createItem(currentText);
		} else if(localName.equals(ITEM_TAG)) {
			if(item != null) {
				if(LOCAL_LOGV) {
					DebugLog.v(TAG, "Adding item:" + item.toString());
				}
				data.add(item);
				item = null;
			}
		} else {
			if(item != null) {
				// `ItemCount` also reaches this branch when an item is pending, because its check
				// above is a separate `if`.
				item.parse(localName, currentText);
			}
		}
		
		// Clearing the buffer makes the next element's text start empty.
		builder.setLength(0);
	}
	
	
	
}
