/*
 * Directory entry built from tag/content pairs. parse routes Title, UrlDir, UrlDirBackUp,
 * IconTitle and BookmarkPref into fields, and ItemWithUrl holds the two URLs. The name accessors
 * from ItemWithBookmarkAndName read and write the title.
 */
package com.mlsdev.android.bralavio.data;

public class DirectoryItem extends ItemWithUrl implements ItemWithBookmarkAndName {

  private static final String TITLE_TAG = "Title";
  private static final String URL_TAG = "UrlDir";
  private static final String URL_BACKUP_TAG = "UrlDirBackUp";
  private static final String ICON_TAG = "IconTitle";
  private static final String BOOKMARK_TAG = "BookmarkPref";
  private static final String DEFAULT_ICON_TITLE = "variety";

  private String title;
  private String iconTitle;
  private String bookmarkPref;
  private boolean hasBookmark;

  /**
   * The placeholder title and the "variety" icon stay in place until parse supplies the matching
   * tags.
   */
  public DirectoryItem() {
    this.title = "FIXME: NO TITLE";
    this.iconTitle = DEFAULT_ICON_TITLE;
    this.bookmarkPref = null;
    this.hasBookmark = false;
  }

  /**
   * True only after parse sees a BookmarkPref tag; calling setBookmark alone leaves it false.
   */
  public boolean hasBookmark() {
    return hasBookmark;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getBookmark() {
    return bookmarkPref;
  }

  public void setBookmark(String bookmark) {
    this.bookmarkPref = bookmark;
  }

  public String getIconTitle() {
    return iconTitle;
  }

  public void setIconTitle(String iconTitle) {
    this.iconTitle = iconTitle;
  }

  @Override
  public String toString() {
    // The bookmark and its flag are left out of this text.
    String result = "DirItem: Url: " + getUrl() + "\n"
        + "UrlBackUp: " + getUrlBackUp() + "\n"
        + "Title: " + getTitle() + "\n"
        + "IconTitle: " + getIconTitle() + "\n";

    return result;
  }

  /**
   * Tags are matched exactly and unknown tags are ignored; a repeated tag overwrites the earlier
   * value.
   */
  @Override
  public void parse(String tag, String content) {
    if (TITLE_TAG.equals(tag)) {
      setTitle(content);
    } else if (URL_TAG.equals(tag)) {
      setUrl(content);
    } else if (URL_BACKUP_TAG.equals(tag)) {
      setUrlBackUp(content);
    } else if (ICON_TAG.equals(tag)) {
		  	  setIconTitle(content);
		  } else if (BOOKMARK_TAG.equals(tag)) {
		  	  setBookmark(content);
		  	  hasBookmark = true;
		  }
  }

  @Override
  public String getName() {
    return getTitle();
  }

  @Override
  public void setName(String name) {
    setTitle(name);

  }

}
