/*
 * Hex-string front end to BlowFishCsh. encodeBlowfish and decodeBlowfish both decode the IV and
 * the input from hex, then build a new BlowFishCsh from the key and set the IV on it. They then
 * run the CBC call and return its bytes as lowercase hex. Each call builds its own cipher object,
 * so calls share no state.
 */
package com.mlsdev.android.bralavio.blowfish;

public class BlowFishAlg {

	public static String encodeBlowfish(String key, String IV, String string) throws Exception
	{
		byte[] byteIV = stringToByte(IV);
		byte[] byteString = stringToByte(string);
		BlowFishCsh blowfish = new BlowFishCsh(key);
		blowfish.setIV(byteIV);

		byte[] encresult = blowfish.Encrypt_CBC(byteString);
		return byteArrayToString(encresult);
	}

	public static String decodeBlowfish(String key, String IV, String string) throws Exception
	{
		byte[] byteIV = stringToByte(IV);
		byte[] byteString = stringToByte(string);
		BlowFishCsh blowfish = new BlowFishCsh(key);
		blowfish.setIV(byteIV);

		byte[] decryptedByteResult = blowfish.Decrypt_CBC(byteString);
		return byteArrayToString(decryptedByteResult);
	}

	/**
	 * Two hex digits make each byte, and the result is zero-padded up to a multiple of 8 bytes:
	 * "0a0b0c" gives 3 bytes and 5 zeros, 8 in all. A character that is not a hex digit makes
	 * Byte.decode throw.
	 */
	private static byte[] stringToByte(String str){
		int byteArrayLength = str.length()/2;
		if(byteArrayLength % 8 > 0){
			byteArrayLength += 8 - (byteArrayLength % 8);
		}
		byte[] result = new byte[byteArrayLength];
		int j = 0;
		for(int i = 0; i < str.length(); i++){
			byte b1 = Byte.decode("0x" + str.charAt(i));
			byte b2 = Byte.decode("0x" + str.charAt(++i));
			result[j++] = (byte) ((b1 << 4) | b2);
		}
		for(; j < byteArrayLength; j++){
			result[j] = 0;
		}
		return result;
	}

	private static String byteArrayToString(byte[] bArray){
		StringBuilder strg = new StringBuilder();
		for(int i = 0; i < bArray.length; i++){
			// %x on a negative byte yields two digits, so only values 0-15 need the leading zero.
			String s = String.format("%x", bArray[i]);
			if (s.length() == 1){
				strg.append("0");
			}
			strg.append(s);
		}
		return strg.toString();
	}

}
