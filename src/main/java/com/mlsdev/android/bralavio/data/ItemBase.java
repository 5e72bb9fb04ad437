/*
 * Base for items read from tag/content pairs. createItem picks a subclass from a type string, and
 * each tag is then fed to parse, which subclasses override; the base parse ignores every tag.
 * itemCount is the only state held here.
 */
package com.mlsdev.android.bralavio.data;

public class ItemBase {
  private static final String SHOW_TYPE = "Show";
  private static final String SEARCH_TYPE = "Search";
  private static final String SHOW_ON_DEMAND_TYPE = "ShowOnDemand";
  private static final String SHOW_EPISODE_TYPE = "ShowEpisode";
  private static final String STATION_TYPE = "Station";
  private static final String PREVIOUS_TYPE = "Previous";
  private static final String DIR_TYPE = "Dir";
  private static final String DISPLAY_TYPE = "Display";
  private static final String SONG_TYPE = "SON";

  private int itemCount;

  public ItemBase() {
  }

  public int getItemCount() {
    return itemCount;
  }

  public void setItemCount(String text) {
    // Integer.parseInt throws NumberFormatException on text that is not a decimal number.
    itemCount = Integer.parseInt(text);
  }

  public void parse(String tag, String content) {

  }

  /**
   * Matches the type string exactly and case-sensitively, so "Station" gives a RadioStationItem.
   * Any unlisted value returns null, and a null text throws NullPointerException.
   */
  public static ItemBase createItem(String text) {
    return text.equals(DIR_TYPE) ? new DirectoryItem() :
            text.equals(STATION_TYPE) ? new RadioStationItem() :
                    text.equals(PREVIOUS_TYPE) ? new PreviousItem() :
                            text.equals(DISPLAY_TYPE) ? new DisplayItem() :
                                    text.equals(SHOW_TYPE) ? new ShowItem() :
                                            text.equals(SHOW_ON_DEMAND_TYPE) ? new ShowOnDemandItem() :
                                                    text.equals(SHOW_EPISODE_TYPE) ? new ShowEpisodeItem() :
                                                            text.equals(SEARCH_TYPE) ? new SearchItem() :
                                                                    text.equals(SONG_TYPE) ? new SongItem() : null;
  }

  /**
   * Returns its input unchanged; show and episode names pass through it.
   */
  public static String htmlToText(String html) {
    return html;
  }
}
