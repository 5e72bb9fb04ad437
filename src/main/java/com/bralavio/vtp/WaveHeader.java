/*
 * Reads the leading fields of a RIFF/WAVE header from a byte stream and checks whether they
 * describe 16-bit linear PCM. DataInputStream decodes big-endian, so the constructor byte-swaps
 * numeric fields with the convertBigEndianToLittle overloads. It keeps the four-character tags as
 * read, because the constants they are compared with are packed big-endian by
 * buildFourCharsBigEndian. isCorrectLPCM and dump only read the fields the constructor filled in.
 */
package com.bralavio.vtp;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class WaveHeader {
    private static final String TAG = "WaveHeader";
    
    public static int STD_HEADER_SIZE = 44;
    
    int mFormat;
    int mSize;
    int mWave;
    int mFmt;
    int mFmtChunkSize;
    short mFmtAudioFormat;
    short mFmtNumChannels;
    int mFmtSampleRate;
    int mFmtByteRate;
    int mFmtBlockAlign;
    int mFmtBitsPerSample;

    /**
     * Puts the first value in the top byte, so the result equals what readInt assembles from the
     * same four bytes in order; 'R','I','F','F' gives 0x52494646.
     */
    static int buildFourCharsBigEndian(int ch0, int ch1, int ch2, int ch3) {
        return ch0 << 24 | ch1 << 16 | ch2 << 8 | ch3;
    }
    
    static int buildFourCharsBigEndian(char ch0, char ch1, char ch2, char ch3) {
        return buildFourCharsBigEndian((int)ch0, (int)ch1, (int)ch2, (int)ch3); 
    }

    public static final int RIFF = buildFourCharsBigEndian('R', 'I', 'F', 'F');
    public static final int WAVE = buildFourCharsBigEndian('W', 'A', 'V', 'E');
    public static final int FMT_= buildFourCharsBigEndian('f', 'm', 't', ' ');
    public static final int DATA = buildFourCharsBigEndian('d', 'a', 't', 'a');
    public static final int FACT = buildFourCharsBigEndian('f', 'a', 'c', 't');

    // XXX: only converts 32bit word. needs to be generalized
    static int convertBigEndianToLittle(int value) {
        // For 0xFF020304 the masked value is negative, so the arithmetic shift gives -1; adding
        // 0x100 gives 0xFF, and the trailing & 0xFF (applied after the + by precedence) keeps
        // 0..255. The other three masks exclude the sign bit.
        int byte0 = ((value & 0xFF000000) >> 24) + 0x100 & 0xFF;
        int byte1 = (value & 0x00FF0000) >> 16;
        int byte2 = (value & 0x0000FF00) >> 8;
        int byte3 = value & 0x000000FF;

        return byte3 << 24 | byte2 << 16 | byte1 << 8 | byte0;
    }

    // XXX: only converts 16bit value. need to be generalized
    static short convertBigEndianToLittle(short value) {
        // value is sign-extended to int before masking, so & 0xFF00 keeps only bits 8 to 15 and
        // the shift gives 0..255; 0x01FF yields byte0 1 and byte1 0xFF, returning (short)0xFF01.
        short byte0 = (short)((value & 0xFF00) >> 8);
        short byte1 = (short)(value & 0x00FF);

        return (short)(byte1 << 8 | byte0);
    }
   
    
    
    
    /**
     * Reads 36 bytes in header order; an EOFException from DataInputStream surfaces if fewer are
     * available.
     */
    public WaveHeader(ByteArrayInputStream data) throws IOException {
        DataInputStream s = new DataInputStream(data);
        
        mFormat = s.readInt();
        // On disk this is little-endian, so bytes 24 00 00 00 read as 0x24000000 and swap back to
        // 36.
        mSize = convertBigEndianToLittle(s.readInt());

        mWave = s.readInt();
        mFmt = s.readInt();
        mFmtChunkSize = convertBigEndianToLittle(s.readInt());
        mFmtAudioFormat = convertBigEndianToLittle(s.readShort());
        mFmtNumChannels = convertBigEndianToLittle(s.readShort());
        mFmtSampleRate = convertBigEndianToLittle(s.readInt());
        mFmtByteRate = convertBigEndianToLittle(s.readInt());
        // The swapped short is widened into an int field, keeping its sign.
        mFmtBlockAlign = convertBigEndianToLittle(s.readShort());
        mFmtBitsPerSample = convertBigEndianToLittle(s.readShort());
    }
    
    /**
     * Audio format 1 is the WAV code for uncompressed PCM; channel count and sample rate are not
     * checked.
     */
    public boolean isCorrectLPCM() {
        return ((mFormat == RIFF) 
               && (mWave == WAVE)
               && (mFmt == FMT_)
               && (mFmtBitsPerSample == 16)
               && (mFmtAudioFormat == 1));
    }
    
    public void dump() {
        // Each stored tag is logged beside its expected constant so a failing isCorrectLPCM can be
        // traced to one field.
        Log.d(TAG, "header riff: " + mFormat);

        Log.d(TAG, "header riff: " + WaveHeader.RIFF);

        Log.d(TAG, "header:      " + isCorrectLPCM());
        Log.d(TAG, "header:      " + mSize); 
        Log.d(TAG, "header wave: " + mWave);
        Log.d(TAG, "header wave: " + WaveHeader.WAVE);
        Log.d(TAG, "header fmt:  " + mFmt);
        Log.d(TAG, "header fmt:  " + FMT_);
        Log.d(TAG, "header chunk size:          " + mFmtChunkSize);
        Log.d(TAG, "header audio format:        " + mFmtAudioFormat);
        Log.d(TAG, "header num channels:        " + mFmtNumChannels);
        Log.d(TAG, "header sample rate:         " + mFmtSampleRate);
        Log.d(TAG, "header byte rate:           " + mFmtByteRate);
        Log.d(TAG, "header block align:         " + mFmtBlockAlign);
        Log.d(TAG, "header bits per sample:     " + mFmtBitsPerSample);

    }
}
