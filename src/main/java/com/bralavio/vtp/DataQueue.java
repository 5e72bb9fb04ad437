package com.bralavio.vtp;

import java.util.ArrayList;

/**
 * Queue of data chunks, from which variable sized chunks can be requested.
 * This class is used to pass data between threads.
 */
public class DataQueue {
	private static final String TAG = "DataQueue";
	
	/**
	 * Upper bound on queued bytes; addData drops the oldest chunks until the total fits. Starts at
	 * Integer.MAX_VALUE, so nothing is dropped until setBufferSize is called.
	 */
	private int mBufferSize;
	
	ArrayList<Chunk> mData = new ArrayList<Chunk>();
	/**
	 * Sum of unread bytes over all chunks (amount minus offset), not of array lengths.
	 */
	private int mTotalAmount;

	private boolean mNoMoreData;

	public DataQueue() {
		resetBufferSize();
	}

	static public class Chunk {
		byte[] mData;
		int mAmount;
		int mOffset;
		
		public Chunk(){}
		
		
		public Chunk(int _amount, byte[] _data) {
			mAmount = _amount;
			mData = _data;
		}
		
		/**
		 * Makes this chunk share given chunk's data, amount and offset.
		 * @param chunk
		 */
		void duplicate(Chunk chunk) {
			mAmount = chunk.mAmount;
			mOffset = chunk.mOffset;
			mData = chunk.mData;
		}
		
		int getFreeSpace() {
			// Space left in the backing array after the stored bytes; a Chunk(amount, data) with
			// amount equal to data.length has none.
			return mData.length - mAmount;
		}
		
		/**
		 * Returns remaining size of available data which can be read from chunk.
		 * This is equivalent to "remaining size" of Stream.
		 */
		int getAvailDataSize() {
			return mAmount - mOffset;
		}
		
		/**
		 * Copies data from given chunk into this chunk.
		 * @param chunk
		 * @param max_amount Maximum number of data to copy.
		 * @return Number of copied bytes.
		 */
		int copyFrom(Chunk chunk, int max_amount) {
			// Copies at most the free space, the source's unread bytes and max_amount; e.g. free
			// 10, source 4 unread, max 6 gives 4. The source's offset is not advanced; the caller
			// must do that.
			int to_copy = Math.min(getFreeSpace(), chunk.getAvailDataSize());
			to_copy = Math.min(to_copy, max_amount);
			
			int dest_index = mAmount;
			int src_index = chunk.mOffset;
			for(int i = 0; i < to_copy; i++) {
				mData[dest_index++] = chunk.mData[src_index++];
			}
			
			mAmount += to_copy;
			
			return to_copy;
		}
	}

	int getAmount() {
		return mTotalAmount;
	}

	void addData(int amount, byte[] data) {
		if (amount > 0) {
			synchronized (this) {
				mData.add(new Chunk(amount, data));
				mTotalAmount += amount;
				
				// if buffer gets too big, drop some old chunks
				while(mTotalAmount > mBufferSize) {
					// Removes the oldest chunk whole and subtracts only its unread part, so the
					// total can drop below mBufferSize by up to one chunk.
					Chunk oldest_chunk = mData.get(0);
					mData.remove(0);
					mTotalAmount -= oldest_chunk.getAvailDataSize();
				}
			}
		}
	}

	/**
	 * Takes given amount of bytes from the queue into out_chunk.
	 * 
	 * @param amount Number of bytes requested.
	 * @param out_chunk Chunk receiving the data.
	 * @return False in case the queue holds less than amount bytes.
	 */
	boolean getData(int amount, Chunk out_chunk) {
		boolean result = true;

		synchronized (this) {
			// The total is read inside the lock so the check and the removal see the same queue;
			// with an empty queue any positive request fails here.
			int current_amount = getAmount();

			if (current_amount >= amount) {
				Chunk first_chunk = mData.get(0);

				if (first_chunk.getAvailDataSize() > amount) {
					// chunk is bigger than requested -> copy reference, set
					// offset and adjust chunk's amount
					out_chunk.duplicate(first_chunk);
					// out_chunk shares the queue's array: mOffset is the first byte and mAmount
					// the end index. The end is the offset plus the request, so with a first chunk
					// read up to offset 10, a request of 30 gives offset 10 and amount 40, and the
					// queue chunk then starts at 40.
					out_chunk.mAmount = out_chunk.mOffset + amount;
					first_chunk.mOffset += amount;
					mTotalAmount -= amount;
				} else if (first_chunk.getAvailDataSize() == amount) {
					// chunk is same size as request -> just copy the whole
					// chunk
					mData.remove(0);
					out_chunk.duplicate(first_chunk);
					mTotalAmount -= amount;
				} else {
					// chunk is smaller than request -> copy data from more
					// chunks; adjust chunk's amount (so next requests know how
					// much fits)
					out_chunk.mOffset = 0;
					out_chunk.mAmount = 0;
					// A fresh array is needed because the bytes come from several chunks; copyFrom
					// fills it from index 0 up to amount.
					out_chunk.mData = new byte[amount];

					int to_copy = amount;
					while (to_copy > 0) {
						Chunk chunk = mData.get(0);
						int chunk_data_size = chunk.getAvailDataSize();
						int copy_from_this = Math.min(to_copy, chunk_data_size);

						int copied = out_chunk.copyFrom(chunk, copy_from_this);

						if (copied == chunk_data_size) {
							mData.remove(0);
						} else {
							chunk.mOffset += copied;
						}

						mTotalAmount -= copied;
						to_copy -= copied;
					}
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Not synchronized; readers only see this as a hint that the producer has finished.
	 */
	void setNoMoreDataFlag() {
		mNoMoreData = true;
	}

	/**
	 * @return False in case there was no (and there will be no) further data.
	 */
	public boolean hasAvailableData() {
		return !mNoMoreData;
	}

	void setBufferSize(int size){
		mBufferSize = size;
	}
	
	void resetBufferSize() {
		mBufferSize = Integer.MAX_VALUE;
	}
}
