/*
 * Item whose parse fills the inherited URL from UrlPrevious and the backup URL from
 * UrlPreviousBackUp, and ignores all other tags.
 */
package com.mlsdev.android.bralavio.data;

public class PreviousItem extends ItemWithUrl {
  private static final String PREVIOUS_URL_TAG = "UrlPrevious";
  private static final String PREVIOUS_URL_BACKUP_TAG = "UrlPreviousBackUp";

  public PreviousItem() {
    super();
  }

  @Override
  public void parse(String tag, String content) {
    if (PREVIOUS_URL_TAG.equals(tag)) {
      setUrl(content);
    } else if (PREVIOUS_URL_BACKUP_TAG.equals(tag)) {
      setUrlBackUp(content);
    }
  }
}
