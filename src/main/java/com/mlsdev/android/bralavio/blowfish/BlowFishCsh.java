package com.mlsdev.android.bralavio.blowfish;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish in CBC mode over whole 8-byte blocks, without padding; the platform's
 * "Blowfish/CBC/NoPadding" cipher does the work.
 */
public class BlowFishCsh
{
	private static final String ALGORITHM = "Blowfish";
	private static final String TRANSFORMATION = "Blowfish/CBC/NoPadding";
	private static final int BLOCK_SIZE = 8;

	private final SecretKeySpec key;

	/** All zero until setIV is called. */
	private byte[] iv = new byte[BLOCK_SIZE];

	/**
	 * The key is given in hex, two characters a byte, e.g. "0123456789abcdef" is an 8-byte key.
	 * Throws IllegalArgumentException for an odd length, a character that is not a hex digit or
	 * an empty key.
	 */
	public BlowFishCsh(String key)
	{
		this.key = new SecretKeySpec(hexToBytes(key), ALGORITHM);
	}

	/**
	 * Takes the first 8 bytes as the IV; a shorter array is filled up with zeros.
	 */
	public void setIV(byte[] iv)
	{
		this.iv = new byte[BLOCK_SIZE];
		// Copies into a fresh array, so later changes to the caller's array do not reach the IV.
		Buffer.blockCopy(iv, 0, this.iv, 0, BLOCK_SIZE);
	}

	/**
	 * Encrypts data, whose length must be a multiple of 8, starting the chain from the IV on every
	 * call; the result has the same length.
	 */
	public byte[] Encrypt_CBC(byte[] data) throws GeneralSecurityException
	{
		return run(Cipher.ENCRYPT_MODE, data);
	}

	/**
	 * Decrypts data, whose length must be a multiple of 8, starting the chain from the IV on every
	 * call; the result has the same length.
	 */
	public byte[] Decrypt_CBC(byte[] data) throws GeneralSecurityException
	{
		return run(Cipher.DECRYPT_MODE, data);
	}

	private byte[] run(int mode, byte[] data) throws GeneralSecurityException
	{
		// With NoPadding, doFinal throws IllegalBlockSizeException unless the length is a multiple
		// of 8: 16 bytes pass, 12 do not.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// A new cipher from the stored IV each time, so calls never chain and equal input gives
		// equal output.
		cipher.init(mode, key, new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	private static byte[] hexToBytes(String hex)
	{
		if (hex.length() % 2 != 0)
		{
			throw new IllegalArgumentException("Hex key of odd length");
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++)
		{
			// Character.digit accepts both letter cases and gives -1 for anything else.
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
			{
				throw new IllegalArgumentException("Key is not hex");
			}
			// For example, "3f" gives 3 << 4 | 15 = 63, and "ff" gives 255, stored as the byte -1.
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}
}
