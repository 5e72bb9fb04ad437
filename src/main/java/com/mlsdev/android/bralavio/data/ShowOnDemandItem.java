/*
 * Holds one on-demand show entry that is filled one field at a time from parsed response tags.
 * `parse` receives the name of an element that has just closed and its text, and stores the text
 * in the matching field; the URL and backup URL go to the inherited setters. Tags it does not
 * recognise are ignored. `toString` formats the fields for logging.
 */
package com.mlsdev.android.bralavio.data;

import android.util.Log;

public class ShowOnDemandItem extends ItemWithUrl {

	private String id;
	private String name;
	private String bookmark;
	private boolean isDownlaodAvailable;
	private String logo;
	
	/**
	 * Tag names are compared to `preTag` with exact, case-sensitive `equals`, so a tag with any
	 * other spelling or case is ignored.
	 */
	private static final String SHOW_ON_DEMAND_ID = "ShowOnDemandID";
	private static final String SHOW_ON_DEMAND_NAME = "ShowOnDemandName";
	private static final String SHOW_ON_DEMAND_URL = "ShowOnDemandURL";
	private static final String SHOW_ON_DEMAND_URL_BACK_UP = "ShowOnDemandURLBackUp";
	private static final String BOOKMARK_SHOW = "BookmarkShow";
	private static final String SHOW_ON_DEMAND_LOGO = "Logo";
	private static final String SHOW_ON_DEMAND_DOWNLOAD = "ShowDownload";

	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBookmark() {
		return bookmark;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}
	
	/**
	 * Each call sets at most one field, and a later tag with the same name overwrites the earlier
	 * value. A null `preTag` matches nothing, because `constant.equals(null)` is false.
	 */
	@Override
	public void parse(String preTag, String tagValue) {
		if(SHOW_ON_DEMAND_ID.equals(preTag)) {
			setId(tagValue);
		} else if(SHOW_ON_DEMAND_NAME.equals(preTag)) {
			// Only the name goes through `htmlToText`; every other value is stored exactly as it
			// came from the parser.
			tagValue = htmlToText(tagValue);
			setName(tagValue);
		} else if(SHOW_ON_DEMAND_URL.equals(preTag)) {
			setUrl(tagValue);
		} else if(SHOW_ON_DEMAND_URL_BACK_UP.equals(preTag)) {
			setUrlBackUp(tagValue);
		} else if(BOOKMARK_SHOW.equals(preTag)) {
			setBookmark(tagValue);
		} else if(SHOW_ON_DEMAND_LOGO.equals(preTag)) {
			setLogo(tagValue);
		} else if(SHOW_ON_DEMAND_DOWNLOAD.equals(preTag)) {
			// Only text that parses to exactly 1 sets the flag to true: "0" or "2" set it to
			// false. Non-numeric text such as "yes" throws, is logged, and leaves the previous
			// value, which is false by default.
			try {
				int value = Integer.parseInt(tagValue);
				setDownlaodAvailable(value == 1);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Log.e("ShowOnDemandItem", "SHOW_ON_DEMAND_DOWNLOAD bad format:" + tagValue);
			}
		}
	}

	@Override
	public String toString() {
		// The id and logo are not included in this string.
		StringBuilder builder = new StringBuilder();

		builder.append("Show On Demand ");
		builder.append("Type: " + "Url");
		builder.append(getUrl());
		builder.append("\n");
		builder.append("name: " + getName());
		builder.append("\n");
		builder.append(" UrlBackUp " + getUrlBackUp());
		builder.append("\n");
		builder.append("bookmark: " + getBookmark());
		builder.append("\n");
		builder.append("donwload" + isDownlaodAvailable());
		builder.append("\n");
		
		return builder.toString();
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isDownlaodAvailable() {
		return isDownlaodAvailable;
	}

	public void setDownlaodAvailable(boolean isDownlaodAvailable) {
		this.isDownlaodAvailable = isDownlaodAvailable;
	}

}
