package com.dalbedex.loewe.smartaudio.ui.localstore;

import android.app.Fragment;
import android.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.model.ITrack;
import com.dalbedex.loewe.smartaudio.data.model.LocalTrack;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.localstore.queue.QueueController;
import com.dalbedex.loewe.smartaudio.ui.player.PlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's way through the local music screens (launch, local music menu, taps) and what they
 * show, for the tests of those screens.
 */
public final class LocalStore {

	/**
	 * Launches the app, taps "local music" on the dashboard and then the
	 * given row of the local music menu.
	 */
	public static Fragment open(int menuRow) {
		Host.launch();
		// Row 0 of the dashboard is Local music.
		tap(0);
		return tap(menuRow);
	}

	/** The fragment the main container shows. */
	public static Fragment shown() {
		return MainActivity.getFragmentHelper().findFragmentById(R.id.main_fragment);
	}

	public static ListView list() {
		return ((ListFragment) shown()).getListView();
	}

	/** Taps the row at the list position (header rows count) and waits for what it loads. */
	public static Fragment tap(int position) {
		ListView list = list();
		// Position counts header rows; the id is looked up so listeners reading it get the
		// adapter's own.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		Host.settle();
		return shown();
	}

	/** Clicks the view with the given id in the shown list (its header's buttons). */
	public static void click(int id) {
		list().findViewById(id).performClick();
		Host.settle();
	}

	/** What each row of the shown list reads, header rows first: its texts joined by "|". */
	public static List<String> rows() {
		ListView list = list();
		List<String> rows = new ArrayList<>();
		// Footer rows are skipped; a null convertView builds each row afresh, so no recycled view
		// is read.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The ids of the stored queue. */
	public static List<Long> queue() {
		List<Long> ids = new ArrayList<>();
		for (ITrack track : QueueController.getTracks()) {
			// Assumes the queue holds only local tracks; a station would fail the cast.
			ids.add(((LocalTrack) track).getId());
		}
		return ids;
	}

	/** The queue's current track id and the title the player plays, e.g. "6 Cold Fire". */
	public static String playing() {
		LocalTrack track = (LocalTrack) PlayerService.getCurrentTrack();
		// Queue's current id first, then the player's title or "(not playing)".
		return ((LocalTrack) QueueController.getCurrentTrack()).getId() + " "
				+ (PlayerService.isPlaying() ? track.getTitle() : "(not playing)");
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		String texts = "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				// Empty texts add nothing and "|" goes only between non-empty parts: "", "Aurora",
				// "", "3 tracks" gives "Aurora|3 tracks".
				texts += text.isEmpty() || texts.isEmpty() ? text : "|" + text;
			}
		}
		return texts;
	}
}
