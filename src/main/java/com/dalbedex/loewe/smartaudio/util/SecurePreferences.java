package com.dalbedex.loewe.smartaudio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * String values kept AES encrypted in a SharedPreferences file. The AES key is the SHA-256 hash
 * of the secure key. Encryption uses a fixed IV, so the same text always gives the same cipher
 * text; this is what lets encrypted keys be found again.
 */
public class SecurePreferences {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	private final SharedPreferences preferences;
	private final boolean encryptKeys;
	private final SecretKeySpec keySpec;
	private final IvParameterSpec ivSpec;

	/**
	 * Instantiates new secure preferences.
	 *
	 * @param context the context
	 * @param preferenceName the name of the SharedPreferences file
	 * @param secureKey the text the AES key is derived from
	 * @param encryptKeys whether the keys are encrypted as well as the values
	 */
	public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
		this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
		try {
			// SHA-256 always gives 32 bytes, an AES-256 key, so a secure key of any length works.
			byte[] key = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(CHARSET));
			this.keySpec = new SecretKeySpec(key, "AES");
			// An AES IV must be one 16-byte block or init throws.
			this.ivSpec = new IvParameterSpec(new byte[16]);
		} catch (GeneralSecurityException e) {
			// SHA-256 and UTF-8 must exist on every Java platform, so these are not expected.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stores the value encrypted. A null value removes the entry, so it reads back as absent.
	 *
	 * @param key the key
	 * @param value the value
	 */
	public void put(String key, String value) {
		if (value == null) {
			removeValue(key);
			return;
		}
		// commit writes synchronously on the calling thread; its result is ignored.
		preferences.edit().putString(toKey(key), encrypt(value)).commit();
	}

	/**
	 * Gets the decrypted value.
	 *
	 * @param key the key
	 * @return the value, or null when there is none
	 */
	public String getString(String key) {
		// The stored name depends on secureKey and encryptKeys. After changing either, earlier
		// entries stay in the file but are not found.
		String stored = preferences.getString(toKey(key), null);
		if (stored == null) {
			return null;
		}
		// A text not written with this key usually fails the padding check, which surfaces as
		// IllegalStateException.
		return decrypt(stored);
	}

	/**
	 * Removes the entry, if any.
	 *
	 * @param key the key
	 */
	public void removeValue(String key) {
		preferences.edit().remove(toKey(key)).commit();
	}

	private String toKey(String key) {
		return encryptKeys ? encrypt(key) : key;
	}

	private String encrypt(String value) {
		try {
			// A new Cipher per call, since a Cipher keeps state between init and doFinal.
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte[] encrypted = cipher.doFinal(value.getBytes(CHARSET));
			// PKCS5 pads to whole 16-byte blocks, so a 5-byte value becomes 16 bytes and then 24
			// Base64 characters. NO_WRAP keeps it on one line; decrypt decodes with the same flag.
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private String decrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
			return new String(decrypted, CHARSET);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
