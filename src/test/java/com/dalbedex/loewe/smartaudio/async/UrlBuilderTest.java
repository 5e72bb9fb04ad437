/*
 * Checks how the UrlBuilder singleton appends device parameters to a base url in its andr, version
 * 3 and bookmark forms.
 */
package com.dalbedex.loewe.smartaudio.async;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalbedex.loewe.smartaudio.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The stored mac (the Wi-Fi address without colons), the locale's language and the version. */
	@Test
	public void requestUrlsCarryMacLanguageAndVersion() {
		Context context = RuntimeEnvironment.getApplication();
		UrlBuilder builder = UrlBuilder.getInstance();
		// The urls below carry 020000000000 as mac, not this string, so the passed value does not
		// become the mac parameter.
		builder.setMacValue(context, "3f9a0c71be24d58e");
		builder.setRequestParameters(context);
		String base = "http://loeweandr.bralavio.com/setupapp/loeweandr/asp/browsexml/loginXML.asp?";
		// dlang is the locale's three-letter code, "eng" here; only the fver value differs between
		// the two forms.
		assertEquals(base + "mac=020000000000&dlang=eng&fver=andr1", builder.getRequestUrlAndr(base));
		assertEquals(base + "mac=020000000000&dlang=eng&fver=3", builder.getRequestUrlFVer3(base));
		// The bookmark form percent-encodes the space and adds only mac after the trailing &, with
		// no dlang or fver.
		assertEquals("http://h/b.asp?name=a%20b&mac=020000000000",
				builder.getRequestBookmarkUrl("http://h/b.asp?name=a b&"));
	}
}
