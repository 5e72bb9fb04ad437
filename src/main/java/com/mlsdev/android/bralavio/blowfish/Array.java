/*
 * Static byte helpers for the blowfish package: in-place reversal, big-endian packing of four
 * bytes into an int, and conversion between byte arrays and lowercase hex strings. byteArrayToIntN
 * turns bytes into hex and parses that hex, while intToByteArray turns an int into hex and splits
 * it back into bytes.
 */
package com.mlsdev.android.bralavio.blowfish;

/**
 * This wrapper class contains .NET Array static functions
 *
 */
class Array
{
	public static void reverse(byte[] bytes)
	{
		for (int i = 0; i < bytes.length / 2; i++)
		{
			byte temp = bytes[i];
			bytes[i] = bytes[bytes.length - 1 - i];
			bytes[bytes.length - 1 - i] = temp;
		}
	}

	/**
	 * Reads b[offset] to b[offset+3] big-endian, so {0x01,0x02,0x03,0x04} gives 0x01020304; four
	 * bytes must exist from offset.
	 */
	public static int byteArrayToInt(byte[] b, int offset)
	{
		int value = 0;
		for (int i = 0; i < 4; i++)
		{
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return (int) (value&0xffffffffL);
	}

	public static int byteArrayToIntN(byte[] b)
	{
		// Only the low 32 bits survive the int cast, so {0xff,0xff,0xff,0xff} parses as 4294967295
		// and returns -1.
		long l = Long.parseLong(byteArrayToString(b), 16);
		int i = (int)l;
		return i;
	}

	private static String byteArrayToString(byte[] bArray)
	{
		StringBuilder strg = new StringBuilder();
		for(int i = 0; i < bArray.length; i++){
			String s = String.format("%x", bArray[i]);
			if (s.length() == 1) strg.append("0");
			strg.append(s);
		}
		return strg.toString();
	}




	/**
	 * The result's length follows the value: 0xabc becomes "0abc" and then {0x0a,0xbc}, while 0
	 * becomes "00" and then {0x00}.
	 */
	public static final byte[] intToByteArray(long value) {
		String s = Integer.toHexString((int)value);
		if (s.length() % 2 != 0) s = "0" + s;
		byte[] ba = HexToByte(s);
		return ba;
	}

	private static byte[] HexToByte(String hex)
	{
		byte[] r = new byte[hex.length() / 2];
		for (int i = 0; i < hex.length() - 1; i += 2)
		{
			byte a = GetHex(hex.charAt(i));
			byte b = GetHex(hex.charAt(i + 1));
			r[i / 2] = (byte)(a * 16 + b);
		}

		return r;
	}
	private static byte GetHex(char x)
	{
		if (x <= '9' && x >= '0')
			return (byte)(x - '0');
		if (x <= 'z' && x >= 'a')
			return (byte)((x - 'a') + 10);
		if (x <= 'Z' && x >= 'A')
			return (byte)((x - 'A') + 10);

		// Characters outside 0-9, a-z and A-Z count as 0.
		return 0;
	}
}
