/*
 * Checks a WaveHeader's sample rate, channel count and bit depth and builds a streaming music
 * AudioTrack from them, throwing FormatNotSupported for any format it cannot play. Each check
 * method both validates a header field and converts it to the value AudioTrack expects, so the
 * checks run inside the superclass call. The header and the platform's minimum buffer size are
 * kept for callers.
 */
package com.bralavio.vtp;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class WaveTrack extends AudioTrack {
	
	
public WaveTrack(WaveHeader header) throws FormatNotSupported {
	
	// The buffer is ten times the platform minimum; because super must come first, the checks are
	// repeated inline rather than stored in locals.
	super(AudioManager.STREAM_MUSIC,
			  checkSampleRate(header),
			  checkNumberOfChannels(header),
			  checkBitsPerSample(header),
			  AudioTrack.getMinBufferSize(
					  checkSampleRate(header), 
					  checkNumberOfChannels(header),
					  checkBitsPerSample(header)) * 10,
			  MODE_STREAM);
		
		mMinSize = AudioTrack.getMinBufferSize(
				   checkSampleRate(header), 
				   checkNumberOfChannels(header),
				   checkBitsPerSample(header));
		
	mHeader = header;
}

public int getMinSize() {
	return mMinSize;
}

public WaveHeader getHeader() {
	return mHeader;
}



/**
 * This holds the unscaled minimum, one tenth of the buffer requested.
 */
private int mMinSize;

private WaveHeader mHeader;

public static class FormatNotSupported extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public FormatNotSupported(String message) { super(message); }
}

static int checkSampleRate(WaveHeader header) throws FormatNotSupported {
	// Only rates from 1 to 524287 pass, so zero or negative rates throw.
	if (header.mFmtSampleRate <= 0 || header.mFmtSampleRate >= 524288) {
		throw new FormatNotSupported(String.format("Sample rate %d (%h) is not supported",
				                                    header.mFmtSampleRate, header.mFmtSampleRate));
	}
	
	return header.mFmtSampleRate;
}

static int checkBitsPerSample(WaveHeader header) throws FormatNotSupported {
	// Only 16-bit PCM passes; a depth of 8 or 24 throws.
	switch (header.mFmtBitsPerSample) {
	case 16:
		return AudioFormat.ENCODING_PCM_16BIT;
	default:
		throw new FormatNotSupported(String.format("%d bits per sample is not supported", 
				header.mFmtBitsPerSample));
	}
}

static int checkNumberOfChannels(WaveHeader header) throws FormatNotSupported {
	// One channel maps to mono and two to stereo; any other count throws.
	switch (header.mFmtNumChannels) {
	
	case 1:
		return AudioFormat.CHANNEL_OUT_MONO;
		
	case 2:
		return AudioFormat.CHANNEL_OUT_STEREO;
		
	default:
		throw new FormatNotSupported(String.format("%d channels is not supported", 
				header.mFmtNumChannels));
	}
}

}
