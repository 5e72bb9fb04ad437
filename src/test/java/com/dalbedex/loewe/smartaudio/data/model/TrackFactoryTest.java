/*
 * Round-trips a queue that mixes local and station tracks through TrackFactory's string form and
 * compares a text dump of the result. A single comparison therefore checks order, duplicates and
 * every station field.
 */
package com.dalbedex.loewe.smartaudio.data.model;

import static org.junit.Assert.assertEquals;

import com.dalbedex.loewe.smartaudio.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackFactoryTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Local tracks are built and compared by id alone.
	 */
	private static LocalTrack local(long id) {
		LocalTrack track = new LocalTrack();
		track.setId(id);
		return track;
	}

	private static NetTrack station(String id, String url, String name, String desc, String logo) {
		NetTrack track = new NetTrack();
		track.setStationId(id);
		track.setStationUrl(url);
		track.setName(name);
		track.setDescription(desc);
		track.setStationLogo(logo);
		return track;
	}

	/**
	 * Writes L<id>; for a local track and N<id>|url|name|description|logo; for any other track,
	 * which it casts to NetTrack.
	 */
	private static String describe(List<ITrack> tracks) {
		StringBuilder text = new StringBuilder();
		for (ITrack track : tracks) {
			if (track instanceof LocalTrack) {
				text.append("L").append(((LocalTrack) track).getId()).append(";");
			} else {
				NetTrack net = (NetTrack) track;
				text.append("N").append(net.getStationId()).append("|").append(net.getStationUrl())
						.append("|").append(net.getName()).append("|").append(net.getDescription())
						.append("|").append(net.getStationLogo()).append(";");
			}
		}
		return text.toString();
	}

	@Test
	public void mixedQueueSurvivesSerialising() {
		// Local track 3 appears twice, and the first station's url and name hold & and ?
		// characters, all of which must survive the encoding.
		List<ITrack> queue = new ArrayList<ITrack>(Arrays.asList(local(3),
				station("1010", "http://streams.example.org/1010.mp3?a=1&b=2", "Jazz & Blues Cafe",
						"Blues and jazz standards", "http://logos.example.org/1010.png"),
				local(3), local(12),
				station("1009", "http://streams.example.org/1009.mp3", "Alster Pop", null, ""),
				local(7)));

		List<ITrack> back = TrackFactory.deserializeTracks(TrackFactory.serializeTracks(queue));

		// The second station went in with a null description but comes back as an empty string;
		// StringBuilder would have printed a null String as "null".
		assertEquals("L3;N1010|http://streams.example.org/1010.mp3?a=1&b=2|Jazz & Blues Cafe"
				+ "|Blues and jazz standards|http://logos.example.org/1010.png;L3;L12;"
				+ "N1009|http://streams.example.org/1009.mp3|Alster Pop||;L7;", describe(back));
		// An empty string gives back an empty list.
		assertEquals(0, TrackFactory.deserializeTracks("").size());
	}
}
