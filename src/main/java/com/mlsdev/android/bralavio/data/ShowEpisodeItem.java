/*
 * Episode record stored in the RadioStationItem fields. parse maps episode tags onto station
 * setters: the episode ID goes to the station ID, the episode URL to the station URL and Country
 * to location. Code that reads a station can therefore read an episode through the same getters.
 * The copy constructor turns an existing station into an episode, and both the constructor and
 * parse set isShowEpisode to true.
 */
package com.mlsdev.android.bralavio.data;

import android.util.Log;

import java.io.Serializable;

public class ShowEpisodeItem extends RadioStationItem implements Serializable {

  /**
   * Don't remove this. Otherwise "java.io.InvalidClassException: com.mlsdev.android.bralavio.data.ShowEpisodeItem; local class incompatible: stream classdesc serialVersionUID" 
   */
  private static final long serialVersionUID = 9105609460231955269L;

  // Fields
  private static final String SHOW_EPISODE_ID = "ShowEpisodeID";
  private static final String SHOW_EPISODE_NAME = "ShowEpisodeName";
  private static final String SHOW_EPISODE_DESC = "ShowDesc";
  private static final String SHOW_EPISODE_URL = "ShowEpisodeURL";
  private static final String SHOW_EPISODE_LOGO = "Logo";
  private static final String BOOKMARK_SHOW = "BookmarkShow";
  private static final String SHOW_FORMAT = "ShowFormat";
  private static final String SHOW_COUNTRY = "Country"; 
  
  public ShowEpisodeItem() {
    super();
  }
  
  /**
   * Copies each station field that has a setter, except the more-from-network URL, then marks the
   * copy as an episode.
   */
  public ShowEpisodeItem(RadioStationItem item) {
    super();
    
    this.setName(item.getName());
    this.setFormat(item.getFormat());
    this.setLocation(item.getLocation());
    this.setDescription(item.getDescription());
    this.setStationUrl(item.getStationUrl());
    this.setStationLogo(item.getStationLogo());
    this.setPlayerLogo(item.getPlayerLogo());
    this.setStationId(item.getStationId());
    this.setBookmark(item.getBookmark());
    this.setWebsiteUrl(item.getWebsiteUrl());
    this.setStationLocation(item.getStationLocation());
    this.setSchedule(item.hasSchedule());
    this.setHasPodcast(item.hasPodcast());
    this.setPodcastsUrl(item.getPodcastsUrl());
    this.setSponsored(item.isSponsored());
    this.setTwitterUrl(item.getTwitterUrl());
    this.setFacebookUrl(item.getFacebookUrl());
    
    this.setIsShowEpisode(true);
  }

  @Override
  public void parse(String tag, String content) {
    // Set on every call, so an item that has parsed any tag reports itself as an episode even if
    // no tag matched.
    setIsShowEpisode(true);
    Log.d("TEST", tag + " " + content );
    // Only episode tags are handled here. Station tags such as StationName are not passed on to
    // RadioStationItem.parse, so they are ignored.
    if (SHOW_EPISODE_ID.equals(tag)) {
      setStationId(content); 
    } else if (SHOW_EPISODE_NAME.equals(tag)) {
      String text = htmlToText(content);
      setName(text);
    } else if (SHOW_EPISODE_DESC.equals(tag)) {
      String text = htmlToText(content);
      setDescription(text);
    } else if (SHOW_EPISODE_URL.equals(tag)) {
      setStationUrl(content);
    } else if (SHOW_EPISODE_LOGO.equals(tag)) {
      setStationLogo(content);
    } else if (BOOKMARK_SHOW.equals(tag)) {
      setBookmark(content);
    } else if (SHOW_FORMAT.equals(tag)) {
      setFormat(content);
    } else if (SHOW_COUNTRY.equals(tag)) {
      setLocation(content);
    }
  }
}
