/*
 * Copies up to count bytes from src, starting at srcOffset, into dst at dstOffset, writing into
 * dst in place.
 */
package com.mlsdev.android.bralavio.blowfish;

class Buffer
{
	public static void blockCopy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count)
	{
		if (srcOffset > src.length)
		{
			return;
		}
		byte[] dstCopy = new byte[dst.length];
		for (int i = 0; i < dstCopy.length; i++)
		{
			dstCopy[i] = dst[i];
		}
		// Clamps the count to the bytes left in src: with src length 10, srcOffset 8 and count 5,
		// 2 bytes are copied.
		if (srcOffset + count > src.length)
		{
			count = src.length - srcOffset;
		}
		for (int i = srcOffset; i < srcOffset + count; i++)
		{
			dst[dstOffset + i - srcOffset] = src[i];
		}
	}
}
