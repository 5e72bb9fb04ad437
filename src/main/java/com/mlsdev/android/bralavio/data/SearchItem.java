package com.mlsdev.android.bralavio.data;

public class SearchItem extends ItemWithUrl {
    private static final String SEARCH_URL = "SearchURL";
    private static final String SEARCH_URL_BACKUP = "SearchURLBackUp";
	
	public SearchItem()
	{
	    super();
	}
	
	  @Override
	  public void parse(String tag, String content) {
	    if (SEARCH_URL.equals(tag)) {
	      setUrl(content);
	    } else if (SEARCH_URL_BACKUP.equals(tag)) {
	      setUrlBackUp(content);
	    }
	  }
}
