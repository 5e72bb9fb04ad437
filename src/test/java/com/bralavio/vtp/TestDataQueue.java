/*
 * Unit tests of DataQueue that queue segments taken from one byte buffer, then drain them with
 * getData into a reused Chunk. They check the running total from getAmount and the bytes exposed
 * through mData, mOffset and mAmount. Requests can start mid-segment and can span segment
 * boundaries.
 */
package com.bralavio.vtp;

import junit.framework.TestCase;

public class TestDataQueue extends TestCase {

    public void testBasics() {
        byte[] buffer = new byte[10]; 
        buffer[1] = 1;
        buffer[2] = 2;
        buffer[3] = 3;
        buffer[4] = 4;
        buffer[5] = 5;
        buffer[6] = 6;
        buffer[7] = 7;
        buffer[8] = 8;
        buffer[9] = 9;
        
        DataQueue dq = new DataQueue();
        
        // Only the first n bytes of buffer are queued, so segments of 2, 5 and 10 bytes total 2,
        // 7, then 17.
        dq.addData(2, buffer);
        assertTrue(dq.getAmount() == 2);
        dq.addData(5, buffer);
        assertTrue(dq.getAmount() == 7);
        dq.addData(10, buffer);
        assertTrue(dq.getAmount() == 17);
    }

    public void testGettingData() {
        byte[] buffer = new byte[10]; 
        buffer[1] = 1;
        buffer[2] = 2;
        buffer[3] = 3;
        buffer[4] = 4;
        buffer[5] = 5;
        buffer[6] = 6;
        buffer[7] = 7;
        buffer[8] = 8;
        buffer[9] = 9;
        
        DataQueue dq = new DataQueue();
        
        dq.addData(2, buffer);
        dq.addData(5, buffer);
        dq.addData(10, buffer);

        assertTrue(dq.getAmount() == 17);

        // One Chunk is reused for every request, so each getData call overwrites the previous
        // result.
        DataQueue.Chunk chunkA = new DataQueue.Chunk();

        // Full retrieval of a segment
        assertTrue(dq.getData(2, chunkA));
        assertTrue(chunkA.mAmount == 2);
        assertTrue(chunkA.mData[0] == 0);
        assertTrue(chunkA.mData[1] == 1);
        assertTrue(dq.getAmount() == 15);

        // Start of the second segment
        assertTrue(dq.getData(2, chunkA));
        assertTrue(chunkA.mAmount == 2);
        assertTrue(chunkA.mData[0] == 0);
        assertTrue(chunkA.mData[1] == 1);
        assertTrue(dq.getAmount() == 13);

        // Continuing within the second segment
        assertTrue(dq.getData(2, chunkA));
        assertTrue(chunkA.getAvailDataSize() == 2);
        // The read resumes inside the 5-byte segment, so its data starts at mOffset rather than 0.
        assertTrue(chunkA.mData[chunkA.mOffset + 0] == 2);
        assertTrue(chunkA.mData[chunkA.mOffset + 1] == 3);
        assertTrue(dq.getAmount() == 11);
        
        // Remainder of the queue (overlap two segments)
        assertTrue(dq.getData(11, chunkA));
        assertTrue(chunkA.mAmount == 11);
        assertTrue(chunkA.mData[chunkA.mOffset + 0] == 4);
        assertTrue(chunkA.mData[chunkA.mOffset + 1] == 0);
        assertTrue(dq.getAmount() == 0);
    }

    public void testConsecutivePartialRequests() {
        byte[] buffer = new byte[10];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) i;
        }

        DataQueue dq = new DataQueue();
        dq.addData(10, buffer);

        // Two requests smaller than the chunk: the second starts at offset 3 and must still hold
        // exactly the 3 bytes that follow.
        DataQueue.Chunk chunkA = new DataQueue.Chunk();
        assertTrue(dq.getData(3, chunkA));
        assertEquals(0, chunkA.mOffset);
        assertEquals(3, chunkA.getAvailDataSize());

        assertTrue(dq.getData(3, chunkA));
        // The second read starts where the first stopped, at 3 within the same segment.
        assertEquals(3, chunkA.mOffset);
        assertEquals(3, chunkA.getAvailDataSize());
        assertEquals(3, chunkA.mData[chunkA.mOffset + 0]);
        // mAmount - 1 indexes the last byte here (value 5), so mAmount acts as an end position in
        // mData, not a count.
        assertEquals(5, chunkA.mData[chunkA.mAmount - 1]);
        assertEquals(4, dq.getAmount());
    }
}
