/*
 * Abstract holder for a primary and a backup URL; the parse method of each subclass decides which
 * tags fill them.
 */
package com.mlsdev.android.bralavio.data;

public abstract class ItemWithUrl extends ItemBase {

  private String url;
  private String urlBackUp;

  public ItemWithUrl() {
    super();

  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrlBackUp() {
    return urlBackUp;
  }

  public void setUrlBackUp(String urlBackUp) {
    this.urlBackUp = urlBackUp;
  }

}
