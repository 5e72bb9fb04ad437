/*
 * Hands a fixed directory response to ResponseParser through android.util.Xml.parse, with the
 * parser as the SAX handler, and checks the ItemBase list it fills. The input holds one Item each
 * of the Dir, Station and Display types and one of an unknown type. It also has whitespace inside
 * an Item and an escaped ampersand in a name.
 */
package com.mlsdev.android.bralavio.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import com.dalbedex.loewe.smartaudio.Host;
import com.mlsdev.android.bralavio.data.DirectoryItem;
import com.mlsdev.android.bralavio.data.DisplayItem;
import com.mlsdev.android.bralavio.data.ItemBase;
import com.mlsdev.android.bralavio.data.RadioStationItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The count comes first, then one object per Item of a known type, in document order. */
	@Test
	public void turnsItemsIntoObjects() throws Exception {
		// The parser gets the list through its constructor and fills it in place, so the results
		// are read from it after parsing.
		List<ItemBase> list = new ArrayList<ItemBase>();
		Xml.parse("<ListOfItems><ItemCount>4</ItemCount>"
				+ "<Item><ItemType>Dir</ItemType><Title>Genre</Title><UrlDir>http://a/g</UrlDir>"
				+ "<UrlDirBackUp>http://b/g</UrlDirBackUp></Item>"
				+ "<Item><ItemType>Unknown</ItemType><Title>dropped</Title></Item>"
				+ "<Item>\n <ItemType>Station</ItemType>\n <StationId>7</StationId>"
				+ "<StationName>Jazz &amp; Blues</StationName><StationDesc>Blues</StationDesc>"
				+ "<StationLocation>Chicago</StationLocation><StationUrl>http://s/7</StationUrl>"
				+ "<Logo>http://l/7.png</Logo></Item>"
				+ "<Item><ItemType>Display</ItemType><Display>No stations found</Display></Item>"
				+ "</ListOfItems>", new ResponseParser(list));

		// Four entries are the count entry plus the Dir, Station and Display items; the Unknown
		// item adds none. The ItemCount of 4 is read from the XML, which counts all four Items.
		assertEquals(4, list.size());
		// The exact class is compared, not instanceof, so the count entry must be a plain ItemBase
		// and not one of its subclasses.
		assertEquals(ItemBase.class, list.get(0).getClass());
		assertEquals(4, list.get(0).getItemCount());
		DirectoryItem dir = (DirectoryItem) list.get(1);
		assertEquals("Genre|http://a/g|http://b/g", dir.getTitle() + "|" + dir.getUrl() + "|" + dir.getUrlBackUp());
		RadioStationItem station = (RadioStationItem) list.get(2);
		// The name must come back as "Jazz & Blues", decoded from "&amp;", and the line breaks
		// between tags must not leak into any field.
		assertEquals("7|Jazz & Blues|Blues|Chicago|http://s/7|http://l/7.png", station.getStationId() + "|"
				+ station.getName() + "|" + station.getDescription() + "|" + station.getLocation() + "|"
				+ station.getStationUrl() + "|" + station.getStationLogo());
		assertTrue(list.get(3) instanceof DisplayItem);
		assertTrue(list.get(3).toString().contains("No stations found"));
	}
}
