package com.mlsdev.android.bralavio.blowfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class BlowFishAlgTest {

	/** Published vector (Schneier's ECB set): a zero IV makes one CBC block plain Blowfish. */
	@Test
	public void encodesThePublishedVector() throws Exception {
		assertEquals("4ef997456198dd78",
				BlowFishAlg.encodeBlowfish("0000000000000000", "0000000000000000", "0000000000000000"));
	}

	/** Encoding and decoding back with a hex key and IV; the text is zero-padded to 8 bytes. */
	@Test
	public void decodesWhatItEncoded() throws Exception {
		String key = "0123456789ABCDEFF0E1D2C3B4A59687";
		String iv = "FEDCBA9876543210";
		String text = "020000000000" + "3f9a0c71be24d58e";
		String encoded = BlowFishAlg.encodeBlowfish(key, iv, text);
		// 28 hex digits are 14 bytes, padded to 16 bytes (two 8-byte blocks), which gives 32 hex
		// digits out.
		assertEquals(32, encoded.length());
		// A different IV must change the output.
		assertNotEquals(encoded, BlowFishAlg.encodeBlowfish(key, "0000000000000000", text));
		// The padding comes back as two zero bytes, "0000".
		assertEquals(text + "0000", BlowFishAlg.decodeBlowfish(key, iv, encoded));
	}
}
