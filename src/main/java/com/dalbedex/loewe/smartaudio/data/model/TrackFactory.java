/*
 * Turns a list of tracks into one tag-delimited string and back. A local track is written as its
 * type and id only, so reading it back yields a LocalTrack with just the id set. A net track
 * carries all five station fields. Reading walks the string block by block with extractContent,
 * which takes the first matching tag pair, so entries come back in their written order.
 */
package com.dalbedex.loewe.smartaudio.data.model;

import com.dalbedex.loewe.smartaudio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackFactory {

	/**
	 * Tag names used inside each track block. TRACK wraps a whole entry, and TYPE holds TYPE_L for
	 * a local track or TYPE_N for a net track.
	 */
	private static final String DESC = "desc";
	private static final String LOGO = "logo";
	private static final String NAME = "name";
	private static final String URL = "url";
	private static final String ID = "id";
	private static final String TYPE_L = "L";
	private static final String TYPE_N = "N";
	private static final String TYPE = "type";
	private static final String TRACK = "T";

	/**
	 * A null list gives an empty string, and elements that are neither LocalTrack nor NetTrack are
	 * skipped. A local track with id 42 becomes <T><type>L</type><id>42</id></T>, and blocks are
	 * joined with no separator.
	 */
	public static String serializeTracks(List<ITrack> tracks) {
		StringBuilder xmlBuilder = new StringBuilder();

		if (tracks != null) {
			for (ITrack track : tracks) {
				if (track instanceof LocalTrack) {
					LocalTrack localTrack = (LocalTrack) track;

					xmlBuilder.append("<");
					xmlBuilder.append(TRACK);
					xmlBuilder.append(">");

					xmlBuilder.append("<");
					xmlBuilder.append(TYPE);
					xmlBuilder.append(">");
					xmlBuilder.append(TYPE_L);
					xmlBuilder.append("</");
					xmlBuilder.append(TYPE);
					xmlBuilder.append(">");

					xmlBuilder.append("<");
					xmlBuilder.append(ID);
					xmlBuilder.append(">");
					xmlBuilder.append(localTrack.getId());
					xmlBuilder.append("</");
					xmlBuilder.append(ID);
					xmlBuilder.append(">");

					xmlBuilder.append("</");
					xmlBuilder.append(TRACK);
					xmlBuilder.append(">");

				} else if (track instanceof NetTrack) {
					// A null field value is appended as empty text and reads back as "". Example:
					// id s1 and name Radio give
					// <T><type>N</type><id>s1</id><url>…</url><name>Radio</name><desc>…</desc><logo>…</logo></T>.
					NetTrack bralavioTrack = (NetTrack) track;

					xmlBuilder.append("<");
					xmlBuilder.append(TRACK);
					xmlBuilder.append(">");

					xmlBuilder.append("<");
					xmlBuilder.append(TYPE);
					xmlBuilder.append(">");
					xmlBuilder.append(TYPE_N);
					xmlBuilder.append("</");
					xmlBuilder.append(TYPE);
					xmlBuilder.append(">");

					xmlBuilder.append("<");
					xmlBuilder.append(ID);
					xmlBuilder.append(">");
					xmlBuilder.append(bralavioTrack.getStationId() != null ? bralavioTrack.getStationId() : "");
					xmlBuilder.append("</");
					xmlBuilder.append(ID);
					xmlBuilder.append(">");

					xmlBuilder.append("<");
					xmlBuilder.append(URL);
					xmlBuilder.append(">");
					xmlBuilder.append(bralavioTrack.getStationUrl() != null ? bralavioTrack.getStationUrl() : "");
					xmlBuilder.append("</");
					xmlBuilder.append(URL);
					xmlBuilder.append(">");

					xmlBuilder.append("<");
					xmlBuilder.append(NAME);
					xmlBuilder.append(">");
					xmlBuilder.append(bralavioTrack.getName() != null ? bralavioTrack.getName() : "");
					xmlBuilder.append("</");
					xmlBuilder.append(NAME);
					xmlBuilder.append(">");

					xmlBuilder.append("<");
					xmlBuilder.append(DESC);
					xmlBuilder.append(">");
					xmlBuilder.append(bralavioTrack.getDescription() != null ? bralavioTrack.getDescription() : "");
					xmlBuilder.append("</");
					xmlBuilder.append(DESC);
					xmlBuilder.append(">");

					xmlBuilder.append("<");
					xmlBuilder.append(LOGO);
					xmlBuilder.append(">");
					xmlBuilder.append(bralavioTrack.getStationLogo() != null ? bralavioTrack.getStationLogo() : "");
					xmlBuilder.append("</");
					xmlBuilder.append(LOGO);
					xmlBuilder.append(">");

					xmlBuilder.append("</");
					xmlBuilder.append(TRACK);
					xmlBuilder.append(">");
				}
			}
		}

		return xmlBuilder.toString();
	}

	/**
	 * A null string gives an empty list. Entries with an unknown or missing type are dropped. A
	 * local entry whose id is missing or not a number makes Long.parseLong throw
	 * NumberFormatException out of the whole call.
	 */
	public static ArrayList<ITrack> deserializeTracks(String xmlContent) {
		ArrayList<ITrack> trackList = new ArrayList<ITrack>();

		if (xmlContent != null) {
			String xmlTempContent = xmlContent;
			List<String> trackItems = new ArrayList<String>();

			// After taking the first block's inner text, the string is cut just past the first
			// occurrence of that text, so the next extraction finds the following block. The loop
			// ends when no further content is found or when the cut would reach the end of the
			// string.
			String trackContent = extractContent(xmlTempContent, TRACK);
			while (!StringUtils.isEmpty(trackContent)) {
				trackItems.add(trackContent);

				int startIndexContent = xmlTempContent.indexOf(trackContent) + trackContent.length();
				if (startIndexContent < xmlTempContent.length()) {
					xmlTempContent = xmlTempContent.substring(startIndexContent);
					trackContent = extractContent(xmlTempContent, TRACK);
				} else {
					break;
				}

			}

			for (String trackItem : trackItems) {
				ITrack abstractTrack = null;
				// Type matching ignores case, so lowercase l and n are accepted too.
				String trackType = extractContent(trackItem, TYPE);
				if (trackType.equalsIgnoreCase(TYPE_L)) {
					LocalTrack localTrack = new LocalTrack();
					localTrack.setId(Long.parseLong(extractContent(trackItem, ID)));
					abstractTrack = localTrack;

				} else if (trackType.equalsIgnoreCase(TYPE_N)) {
					NetTrack bralavioTrack = new NetTrack();
					// Fields missing from the block come back as empty strings, not null.
					bralavioTrack.setStationId(extractContent(trackItem, ID));
					bralavioTrack.setStationUrl(extractContent(trackItem, URL));
					bralavioTrack.setName(extractContent(trackItem, NAME));
					bralavioTrack.setDescription(extractContent(trackItem, DESC));
					bralavioTrack.setStationLogo(extractContent(trackItem, LOGO));
					abstractTrack = bralavioTrack;

				}

				if (abstractTrack != null) {
					trackList.add(abstractTrack);
				}
			}
		}
		return trackList;
	}

	/**
	 * Returns the text between the first opening tag and the first closing tag found from index
	 * tagLength onward, or "" if either tag is absent. For example, "<id>42</id>" with tag id
	 * gives openTag length 4, startIndex 0 and endIndex 6, and returns "42".
	 */
	private static String extractContent(String xmlContent, String tag) {
		String openTag = "<" + tag + ">";
		String tagEnd = "</" + tag + ">";
		int tagLength = openTag.length();

		int startIndex = xmlContent.indexOf(openTag);
		int endIndex = xmlContent.indexOf(tagEnd, tagLength);
		if (startIndex > -1 && endIndex > -1) {
			return xmlContent.substring(startIndex + tagLength, endIndex);
		}
		return "";

	}
}
