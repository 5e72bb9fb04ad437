/*
 * Schedule entry for a station's current show and the show after it, plus a podcast link and logo,
 * filled by parse from tag/content pairs. Each recognised tag sets one String field. Start and end
 * times are kept as the raw tag text, with no parsing or checks. Unmatched tags are ignored, and
 * names pass through ItemBase.htmlToText, which returns them unchanged.
 */
package com.mlsdev.android.bralavio.data;

public class ShowItem extends ItemBase {
	
	// Fields
	private static final String SHOW_ID = "ShowId";
	private static final String SHOW_START = "ShowStart";
	private static final String SHOW_END = "ShowEnd";
	private static final String SHOW_NAME = "ShowName";
	private static final String SHOW_START_NEXT = "ShowStartNext";
	private static final String SHOW_END_NEXT = "ShowEndNext";
	private static final String SHOW_NAME_NEXT = "ShowNameNext";
	private static final String SHOW_PODCAST_URL = "ShowPodURL";
	private static final String SHOW_PODCAST_LOGO = "PodLogo";
	
 	
	/**
	 * These fields stay null until the matching tag is parsed, because no constructor sets
	 * defaults.
	 */
	private String showId;
	private String showStart;
	private String showEnd;
	private String showName;
	/**
	 * The *Next fields describe the show that follows the current one.
	 */
	private String showStartNext;
	private String showEndNext;
	private String showNameNext;
	private String showPodcastUrl;
	private String showPodcastLogo;

	public String getShowId() {
		return showId;
	}
	
	public void setShowId(String showId) {
		this.showId = showId;
	}
	
	public String getShowStart() {
		return showStart;
	}
	
	public void setShowStart(String showStart) {
		this.showStart = showStart;
	}
	
	public String getShowEnd() {
		return showEnd;
	}
	
	public void setShowEnd(String showEnd) {
		this.showEnd = showEnd;
	}
	
	public String getShowName() {
		return showName;
	}
	
	public void setShowName(String showName) {
		this.showName = showName;
	}
	
	public String getShowNameNext() {
		return showNameNext;
	}
	
	public void setShowNameNext(String showNameNext) {
		this.showNameNext = showNameNext;
	}
	
	public String getShowStartNext() {
		return showStartNext;
	}
	
	public void setShowStartNext(String showStartNext) {
		this.showStartNext = showStartNext;
	}
	
	public String getShowEndNext() {
		return showEndNext;
	}
	
	public void setShowEndNext(String showEndNext) {
		this.showEndNext = showEndNext;
	}
	
	public String getShowPodcastUrl() {
		return showPodcastUrl;
	}
	
	public void setShowPodcastUrl(String url) {
		showPodcastUrl = url;
	}
	
	public String getShowPodcastLogo() {
		return showPodcastLogo;
	}
	
	public void setShowPodcastLogo(String logo) {
		showPodcastLogo = logo;
	}
	
	/**
	 * Matches tags exactly and case-sensitively, and a repeated tag overwrites the earlier value.
	 * Unlike RadioStationItem, this parse calls no method on content, so null content is stored as
	 * given.
	 */
	@Override
	public void parse(String tag, String content)
	{
		if (SHOW_ID.equals(tag))
		 setShowId(content);
		else if (SHOW_START.equals(tag))
		  setShowStart(content);
		else if (SHOW_END.equals(tag))
		  setShowEnd(content);
		else if (SHOW_NAME.equals(tag))
		{
			String text = htmlToText(content);
			setShowName(text);
		}
		else if (SHOW_NAME_NEXT.equals(tag))
		{
			String text = htmlToText(content);
			setShowNameNext(text);
		}
		else if (SHOW_START_NEXT.equals(tag))
		  setShowStartNext(content);
		else if (SHOW_END_NEXT.equals(tag))
		  setShowEndNext(content);
		else if (SHOW_PODCAST_URL.equals(tag))
		  setShowPodcastUrl(content);
		else if (SHOW_PODCAST_LOGO.equals(tag))
		  setShowPodcastLogo(content);
	}
}
