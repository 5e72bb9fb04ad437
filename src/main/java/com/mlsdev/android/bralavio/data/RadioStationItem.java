/*
 * Serializable station record filled one tag at a time by parse, which maps each tag name to a
 * field and turns flag tags into booleans. The HasPod and HasNet tags carry either "false" or a
 * URL, so one value can set both a flag and the URL. ShowEpisodeItem extends this class and reuses
 * its fields for an episode. hasMoreFromNetwork derives its answer from the stored URL rather than
 * from a separate flag.
 */
package com.mlsdev.android.bralavio.data;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public class RadioStationItem extends ItemBase implements Serializable {
  private static final String TAG = "RadioStationItem";

  // Fields
  private static final String STATION_ID_TAG = "StationId";
  private static final String STATION_NAME_TAG = "StationName";
  private static final String STATION_URL_TAG = "StationUrl";
  private static final String STATION_FORMAT_TAG = "StationFormat";
  private static final String STATION_LOCATION_TAG = "StationLocation";
  private static final String STATION_DESCRIPTION_TAG = "StationDesc";
  private static final String STATION_LOGO_TAG = "Logo";
  private static final String PLAYER_LOGO_TAG = "LogoPl";
  private static final String HAS_SCHEDULE_TAG = "HasSchedule";
  private static final String HAS_PODCAST_TAG = "HasPod";
  private static final String BOOKMARK_TAG = "Bookmark";
  private static final String SPONSORED_TAG = "Sponsored";
  private static final String STATION_WEBSITE_URL_TAG = "HURL";
  private static final String SOCIAL_TW_TAG = "SocialTw";
  private static final String SOCIAL_FB_TAG = "SocialFb";
  private static final String MORE_FROM_NETWORK_TAG = "HasNet";

  // Defaults
  private static final String DEFAULT_FORMAT = "variety";

  // Fields
  private String stationId;
  private String stationUrl;
  private String name;
  private String format = DEFAULT_FORMAT;
  /**
   * Empty-string defaults here and below make the getters return "" rather than null when a tag is
   * absent.
   */
  private String location = "";
  private String description = "";
  private String stationLogo;
  private String playerLogo;
  private String bookmark;
  private String websiteUrl = "";
  /**
   * parse never fills this field; the StationLocation tag goes to location. Only
   * setStationLocation, including its call in the ShowEpisodeItem copy constructor, sets it.
   */
  private String stationLocation = "";
  /**
   * A null or empty value means there is no network link; see hasMoreFromNetwork.
   */
  private String moreFromNetworkUrl;
  private boolean hasSchedule;
  private boolean hasPodcast;
  private String podcastsUrl;
  private boolean isSponsored;
  private String twitterUrl;
  private String facebookUrl;
  /**
   * Marks a record that holds an episode rather than a station; ShowEpisodeItem sets it.
   */
  private boolean isShowEpisode;

  /**
   * Don't remove this. Otherwise "java.io.InvalidClassException: com.mlsdev.android.bralavio.data.RadioStationItem; local class incompatible: stream classdesc serialVersionUID"
   */
  private static final long serialVersionUID = -3443054505401908503L;

  /**
   * Flags start false and URLs null, so a station with no flag tags reports no schedule, podcast,
   * sponsorship or social links.
   */
  public RadioStationItem() {
    hasSchedule = false;
    hasPodcast = false;
    podcastsUrl = null;
    isSponsored = false;
    twitterUrl = null;
    facebookUrl = null;
    isShowEpisode = false;
  }

  public boolean isShowEpisode() {
    return isShowEpisode;
  }

  public void setIsShowEpisode(boolean isEpisode) {
    isShowEpisode = isEpisode;
  }

  public String getPodcastsUrl() {
    return podcastsUrl;
  }

  public void setPodcastsUrl(String url) {
    podcastsUrl = url;
  }

  public boolean hasPodcast() {
    return hasPodcast;
  }

  public void setHasPodcast(boolean hasPodcast) {
    this.hasPodcast = hasPodcast;
  }

  public String getWebsiteUrl() {
    return websiteUrl;
  }

  public void setWebsiteUrl(String url) {
    this.websiteUrl = url;
  }

  public String getStationLocation() {
    return stationLocation;
  }

  public void setStationLocation(String location) {
    stationLocation = location;
  }

  public String getStationId() {
    return stationId;
  }

  public void setStationId(String stationId) {
    this.stationId = stationId;
  }

  public String getStationLogo() {
    return stationLogo;
  }

  public void setStationLogo(String stationLogo) {
    this.stationLogo = stationLogo;
  }

  public String getPlayerLogo() {
    return playerLogo;
  }

  public void setPlayerLogo(String playerLogo) {
    this.playerLogo = playerLogo;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTwitterUrl() {
    return twitterUrl;
  }

  public void setTwitterUrl(String url) {
    twitterUrl = url;
  }

  public String getFacebookUrl() {
    return facebookUrl;
  }

  public void setFacebookUrl(String url) {
    facebookUrl = url;
  }

  @Override
  public String toString() {
    // Leaves out the more-from-network URL and the episode flag.
    return "Station: " + getName() + "\n    "
            + "stationId: " + getStationId() + "\n    "
            + "stationUrl" + getStationUrl() + "\n    "
            + "format: " + getFormat() + "\n    "
            + "isSponsored: " + isSponsored() + "\n    "
            + "location: " + getLocation() + "\n    "
            + "stationLocation: " + getStationLocation() + "\n    "
            + "description: " + getDescription() + "\n    "
            + "bookmark: " + getBookmark() + "\n    "
            + "stationLogo: " + getStationLogo() + "\n    "
            + "playerLogo: " + getPlayerLogo() + "\n    "
            + "webSiteUrl: " + getWebsiteUrl() + "\n    "
            + "hasSchedule: " + hasSchedule() + "\n    "
            + "hasPodcast: " + hasPodcast() + "\n    "
            + "podcastsUrl: " + getPodcastsUrl() + "\n    "
            + "twitterUrl: " + getTwitterUrl() + "\n    "
            + "facebookUrl: " + getFacebookUrl();
  }

  public boolean isSponsored() {
    return isSponsored;
  }

  public void setSponsored(boolean isSponsored) {
    this.isSponsored = isSponsored;
  }

  public void setStationUrl(String url) {
    this.stationUrl = url;
  }

  public String getBookmark() {
    return bookmark;
  }

  public void setBookmark(String bookmark) {
    this.bookmark = bookmark;
  }

  public String getStationUrl() {
    return stationUrl;
  }

  public boolean hasSchedule() {
    return hasSchedule;
  }

  public void setSchedule(boolean hasSchedule) {
    this.hasSchedule = hasSchedule;
  }

  /**
   * Each tag is logged, then matched exactly against the tag constants. Unknown tags are ignored,
   * and for a tag seen twice the last value wins. The content must be non-null for Sponsored,
   * HasSchedule, HasPod and HasNet, because methods are called on it.
   */
  @Override
  public void parse(String tag, String content) {
    Log.d("TEST", tag + " " + content );
    if (STATION_NAME_TAG.equals(tag)) {
      setName(content);
    } else if (STATION_FORMAT_TAG.equals(tag)) {
      setFormat(content);
    } else if (STATION_LOCATION_TAG.equals(tag)) {
      setLocation(content);
    } else if (STATION_DESCRIPTION_TAG.equals(tag)) {
      setDescription(content);
    } else if (STATION_URL_TAG.equals(tag)) {
      setStationUrl(content);
    } else if (STATION_LOGO_TAG.equals(tag)) {
      setStationLogo(content);
    } else if (STATION_ID_TAG.equals(tag)) {
      setStationId(content);
    } else if (SPONSORED_TAG.equals(tag)) {
      // Only exactly "Y" sets the flag. Any other value leaves it as it is, so parse never turns
      // it back to false.
      if (content.equals("Y")) {
        setSponsored(true);
      }
    } else if (HAS_SCHEDULE_TAG.equals(tag)) {
      Log.e(TAG, "hasSchedule" + content);
      // Any value other than "false", in any case, counts as true: "0" or "" both give true.
      if (content.equalsIgnoreCase("false")) {
        hasSchedule = false;
      } else {
        hasSchedule = true;
      }
    } else if (HAS_PODCAST_TAG.equals(tag)) {
      Log.e(TAG, "hasPodcast: " + content);
      // Any value other than "false" doubles as the podcasts URL and sets the flag. "FALSE" clears
      // the flag but keeps any URL stored earlier.
      if (content.equalsIgnoreCase("false")) {
        hasPodcast = false;
      } else {
        hasPodcast = true;
        setPodcastsUrl(content);
      }
    } else if (BOOKMARK_TAG.equals(tag)) {
      setBookmark(content);
    } else if (STATION_WEBSITE_URL_TAG.equals(tag)) {
      setWebsiteUrl(content);
    } else if (PLAYER_LOGO_TAG.equals(tag)) {
      setPlayerLogo(content);
    } else if (SOCIAL_TW_TAG.equals(tag)) {
      setTwitterUrl(content);
    } else if (SOCIAL_FB_TAG.equals(tag)) {
      setFacebookUrl(content);
    } else if (MORE_FROM_NETWORK_TAG.equals(tag)) {
      // Same pattern as HasPod, except that "false" also clears the stored URL, so
      // hasMoreFromNetwork then returns false.
      if (!content.equalsIgnoreCase("false")) {
        Log.d("TEST", "hasNet: " + content);
        setMoreFromNetworkUrl(content);
      } else {
        setMoreFromNetworkUrl(null);
        Log.e(TAG, "has no net " + content);
      }
    }
  }

  public String getMoreFromNetworkUrl() {
    return moreFromNetworkUrl;
  }

  public void setMoreFromNetworkUrl(String url) {
    moreFromNetworkUrl = url;
  }

  public boolean hasMoreFromNetwork() {
    // TextUtils.isEmpty treats both null and "" as empty.
    return !TextUtils.isEmpty(moreFromNetworkUrl);
  }
}
