/*
 * Checks the local music menu against the stub media store: each row's label and count, and that
 * the first rows carry album covers built from the albums table's art paths as file URIs.
 */
package com.dalbedex.loewe.smartaudio.ui.localstore.summary;

import static org.junit.Assert.assertEquals;

import android.provider.MediaStore;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.data.model.GenreElement;
import com.dalbedex.loewe.smartaudio.ui.localstore.LocalStore;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void menuShowsCountsAndCovers() {
		((MediaStoreProvider) ShadowContentResolver.getProvider(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI))
				.getDatabase().execSQL("UPDATE albums SET album_art = '/sdcard/art/' || _id || '.jpg'");
		// The art column is rewritten before launch so every album has a cover path made from its
		// own id, ready before the menu is opened.
		Host.launch();
		LocalStore.tap(0);

		// Classical has no tracks, Later is empty and the chime is no music
		assertEquals(Arrays.asList("Albums|4", "Artists|3", "Genres|3", "Tracks|10", "Playlists|1"),
				LocalStore.rows());
		HashSet<String> covers = new HashSet<>();
		// Covers are gathered into a set, so order and duplicates don't matter; four distinct
		// paths mean rows 0 to 3 each show the cover of a different album, ids 1 to 4.
		for (int i = 0; i < 4; i++) {
			covers.add(((GenreElement) LocalStore.list().getItemAtPosition(i)).getCover());
		}
		assertEquals(new HashSet<>(Arrays.asList("file:///sdcard/art/1.jpg", "file:///sdcard/art/2.jpg",
				"file:///sdcard/art/3.jpg", "file:///sdcard/art/4.jpg")), covers);
	}
}
