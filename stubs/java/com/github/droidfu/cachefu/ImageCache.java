/*
 * Stand-in for droid-fu's com.github.droidfu.cachefu.ImageCache (outside code that no registry
 * serves), not the real library: only the members LoadingTask calls. Image bytes are kept in
 * memory by key and, once the disk cache is enabled, also written to a folder in the app's cache
 * dir, from where getBitmap reads them back when memory does not have them.
 */
package com.github.droidfu.cachefu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

    private static final String TAG = "ImageCache";

    private static final String DISK_CACHE_DIR = "imagecache";

    private final Map<String, byte[]> memory;

    /** Null until enableDiskCache succeeds. */
    private File diskCacheDir;

    /**
     * The expiry and thread count are accepted for the caller's sake; this stand-in keeps memory
     * entries until the process ends and does no threading of its own (callers lock it).
     */
    public ImageCache(int initialCapacity, long expirationInMinutes, int maxConcurrentThreads) {
        // droid-fu backs this map with a concurrent map of soft values that expire. This is a
        // plain HashMap holding strong references, so entries are never reclaimed and every access
        // must hold the caller's lock.
        memory = new HashMap<String, byte[]>(initialCapacity);
    }

    /**
     * Turns on the disk cache in a folder of context's cache dir (the storage device number is not
     * used); stays off when the folder cannot be made.
     */
    public void enableDiskCache(Context context, int storageDevice) {
        File dir = new File(context.getCacheDir(), DISK_CACHE_DIR);
        if (dir.isDirectory() || dir.mkdirs()) {
            diskCacheDir = dir;
        } else {
            Log.w(TAG, "Disk cache could not be created at " + dir);
        }
    }

    public boolean containsKeyInMemory(String key) {
        return memory.containsKey(key);
    }

    /**
     * Decodes the bytes kept for key, from memory or else from the disk cache (put back in memory
     * then); null when neither has them.
     */
    public Bitmap getBitmap(String key) {
        byte[] data = memory.get(key);
        if (data == null && diskCacheDir != null) {
            File file = fileFor(key);
            if (file.isFile()) {
                try {
                    data = Files.readAllBytes(file.toPath());
                    memory.put(key, data);
                } catch (IOException e) {
                    Log.w(TAG, "Reading " + file + " failed", e);
                }
            }
        }
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Keeps data in memory and, when the disk cache is on, writes it to disk as well.
     */
    public void put(String key, byte[] data) {
        memory.put(key, data);
        if (diskCacheDir != null) {
            File file = fileFor(key);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                Log.w(TAG, "Writing " + file + " failed", e);
            }
        }
    }

    /**
     * One file per key, named by the key's SHA-1 in hex, as keys are URLs.
     */
    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(diskCacheDir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
