/*
 * Opens the Impressum screen from the dashboard's info button and checks its body and version text
 * views.
 */
package com.dalbedex.loewe.smartaudio.ui.impressum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpressumFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The dashboard's info button opens it: the HTML text rendered and the manifest's versionName. */
	@Test
	public void impressumShowsTextAndVersion() {
		MainActivity main = Host.launch();
		main.findViewById(R.id.actionbar_right_imageview).performClick();
		Host.settle();
		String body = ((TextView) main.findViewById(R.id.impressum_body_textview)).getText().toString();
		// The body must start with "Imprint" and hold no <p> tag, which shows that the HTML was
		// rendered to text and not shown raw; the body doubles as the failure message.
		assertTrue(body, body.startsWith("Imprint") && !body.contains("<p>")
				&& body.contains("This app plays the music stored on this device"));
		// The version line puts "Version " before the versionName.
		assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.impressum_version_textview)).getText().toString());
	}
}
