/*
 * Checks both byte-swap helpers in WaveHeader on all-zero, all-one and mixed values, including
 * values with 0xFF in the top or bottom byte.
 */
package com.bralavio.vtp;

import junit.framework.TestCase;

public class TestWaveHeader extends TestCase {
    public void testEndiannesChange4() {
        assertTrue(WaveHeader.convertBigEndianToLittle(0x00000000) == 0x00000000);
        assertTrue(WaveHeader.convertBigEndianToLittle(0xFFFFFFFF) == 0xFFFFFFFF);
        assertTrue(WaveHeader.convertBigEndianToLittle(0x01020304) == 0x04030201);
        // 0xFF moves into the sign byte, so the expected result is a negative int.
        assertTrue(WaveHeader.convertBigEndianToLittle(0x010203FF) == 0xFF030201);
        assertTrue(WaveHeader.convertBigEndianToLittle(0xFF020304) == 0x040302FF);
    }
   
    public void testEndiannesChange2() {
        assertTrue(WaveHeader.convertBigEndianToLittle((short)0x0000) == 0x0000);
        // The cast matters: a short result is sign-extended when compared, so it must equal
        // (short)0xFFFF, not the int 0xFFFF.
        assertTrue(WaveHeader.convertBigEndianToLittle((short)0xFFFF) == (short)0xFFFF);
        assertTrue(WaveHeader.convertBigEndianToLittle((short)0x0104) == 0x0401);
        assertTrue(WaveHeader.convertBigEndianToLittle((short)0x01FF) == (short)0xFF01);
        assertTrue(WaveHeader.convertBigEndianToLittle((short)0xFF04) == 0x04FF);
    }

}
