/*
 * Name and bookmark accessors shared by items such as DirectoryItem.
 */
package com.mlsdev.android.bralavio.data;

public interface ItemWithBookmarkAndName {
  String getName();

  void setName(String name);

  String getBookmark();

  void setBookmark(String bookmark);
}
