package com.bralavio.vtp;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thread for reading from given InputStream and storing the data into given {@link DataQueue}.
 */
class StreamReaderThread extends Thread {
	private static final String TAG = "StreamReaderThread";
	
	private InputStream mInputStream;
	private DataQueue mOutputQueue;
	
	/**
	 * Reader reads a chunk of mChunkSize bytes every time and
	 * pauses if output queue contains mMaxQueueSize bytes or more
	 */
	private int mChunkSize;
	private int mMaxQueueSize;
	
	/**
	 * Time in ms to wait if mMaxQueueSize reached in output queue
	 */
	private int mTooMuchDataTimeout;
	
	private volatile boolean mStopFlag;
	
	public StreamReaderThread(InputStream istream, DataQueue ostream,
			int chunk_size, int max_queue_size, int timeout) {
		mInputStream = istream;
		mOutputQueue = ostream;
		mMaxQueueSize = max_queue_size;
		mChunkSize = chunk_size;
		mTooMuchDataTimeout = timeout;
	}

	public void setStopFlag() {
		mStopFlag = true;
	}
	
	@Override
	public void run() {
		try {
			while (!mStopFlag) {
				// Uses the queue total without its lock; it only decides whether to read, so a
				// stale value just delays or adds one chunk.
				if(mOutputQueue.getAmount() < mMaxQueueSize) {
					// A new array per chunk is required because DataQueue keeps the array by
					// reference and readers may share it.
					byte data[] = new byte[mChunkSize];
					
					int offset = 0;
					int length = mChunkSize;
					
					// read stream until EOF or correct amount of data is read
					int read_bytes = 0;
					// Keeps reading until the chunk is full or EOF, since read may return fewer
					// bytes than asked; a zero return simply retries.
					while(read_bytes != -1 && length > 0) {
						read_bytes = mInputStream.read(data, offset, length);
						if(read_bytes > 0) {
							offset += read_bytes;
							length -= read_bytes;
						}
					}
					
					Log.d(TAG, "read bytes for chunk: " + offset);
					
					// A final short chunk is queued before stopping on EOF, so no data read before
					// the end is lost.
					if(offset > 0) {
						mOutputQueue.addData(offset, data);
					}
					
					// nothing else to read
					if(read_bytes == -1) {
						break;
					}
				} else {
					Log.d(TAG, "too much data in the output queue");
					try {
						sleep(mTooMuchDataTimeout);
					} catch (InterruptedException e) {
						// An interrupt does not stop the loop; only mStopFlag, EOF or an
						// IOException ends it.
						e.printStackTrace();
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "StreamReaderThread error: " + e);
		}
		
		// Reached on stop, EOF and IOException alike, so consumers always learn that no more data
		// will come.
		mOutputQueue.setNoMoreDataFlag();
	}
}
