/*
 * Exercises settings-area screens that the app opens only from code: the settings list with its
 * Imprint entry, the registration screen and the Bluetooth device picker. Screens are opened
 * through MainActivity.loadFragment or a dialog's show, and Host.settle runs before any view is
 * read. Bluetooth is arranged on Robolectric's ShadowBluetoothAdapter before a picker opens, by
 * setting the enabled flag, the bonded devices and an A2DP proxy. Sent broadcasts then play the
 * system's part. The helpers read row texts and build named devices.
 */
package com.dalbedex.loewe.smartaudio.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalbedex.loewe.smartaudio.Host;
import com.dalbedex.loewe.smartaudio.R;
import com.dalbedex.loewe.smartaudio.data.bluetooth.BluetoothAccessHelper;
import com.dalbedex.loewe.smartaudio.ui.base.MainActivity;
import com.dalbedex.loewe.smartaudio.ui.dialog.BluetoothDialogFragment;
import com.dalbedex.loewe.smartaudio.ui.impressum.ImpressumFragment;
import com.dalbedex.loewe.smartaudio.ui.netradio.registration.RegistrationFragment;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	@Before
	public void setUp() {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Casts whatever view has the id to TextView, so an id naming another view type throws
	 * ClassCastException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Joins every laid-out child row as "name (status);", so a bonded row "Living Room" with
	 * status "Not connected" gives "Living Room (Not connected);". A row with an empty status
	 * gives "Kitchen ();". Only rows currently laid out count, so the list has to be settled
	 * first.
	 */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.append(text(row, R.id.bluetooth_device_name)).append(" (")
					.append(text(row, R.id.bluetooth_device_connection_status)).append(");");
		}
		return rows.toString();
	}

	/**
	 * The shadow's setName is what makes getName on the returned device report the given name.
	 */
	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	/**
	 * No screen opens these; opened through MainActivity.loadFragment and the picker's
	 * newInstance(helper).show with the helper the player makes for its activity.
	 */
	@Test
	public void settingsRegistrationAndBluetoothPicker() {
		MainActivity main = Host.launch();

		MainActivity.loadFragment(new SettingsFragment(), true, null);
		// Settling lets the fragment transaction complete, so the action bar title and list exist
		// before they are looked up.
		Host.settle();
		assertEquals("Settings", text(main.findViewById(R.id.listview_actionbar), R.id.actionbar_title_textview));
		ListView menu = (ListView) main.findViewById(android.R.id.list);
		assertEquals("Imprint", menu.getAdapter().getItem(0));
		// Only the position matters to the click here. Choosing entry 0, the Imprint label, must
		// place an ImpressumFragment in main_fragment.
		menu.performItemClick(null, 0, 0);
		Host.settle();
		assertTrue(MainActivity.getFragmentHelper().findFragmentById(R.id.main_fragment) instanceof ImpressumFragment);

		// A known ANDROID_ID is written to secure settings so that the registration screen's code
		// field can be compared with it verbatim.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "4f2a9c01d3e5b7a8");
		MainActivity.loadFragment(new RegistrationFragment(), true, null);
		Host.settle();
		assertTrue(text(main.getWindow().getDecorView(), R.id.tv_description).startsWith("Register this device with the radio directory"));
		assertEquals("4f2a9c01d3e5b7a8", text(main.getWindow().getDecorView(), R.id.tv_code));

		// the system's Bluetooth: on, one paired speaker, the A2DP profile
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter bluetooth = shadowOf(adapter);
		bluetooth.setEnabled(true);
		BluetoothDevice speaker = device("00:11:22:33:44:55", "Living Room");
		bluetooth.setBondedDevices(Collections.singleton(speaker));
		// Shadow.newInstanceOf builds a BluetoothA2dp without its real constructor, and
		// setProfileProxy hands that object out for the A2DP profile.
		BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
		bluetooth.setProfileProxy(BluetoothProfile.A2DP, a2dp);

		BluetoothDialogFragment.newInstance(new BluetoothAccessHelper(main)).show(main.getFragmentManager(), "bluetooth");
		Host.settle();
		View dialog = ((BluetoothDialogFragment) main.getFragmentManager().findFragmentByTag("bluetooth")).getView();
		ListView bonded = (ListView) dialog.findViewById(R.id.bluetooth_bonded_device_list);
		ListView found = (ListView) dialog.findViewById(R.id.bluetooth_device_list);
		assertEquals("Living Room (Not connected);", rows(bonded));
		// Opening the picker with the adapter on is expected to start discovery.
		assertTrue(adapter.isDiscovering());
		main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device("66:77:88:99:AA:BB", "Kitchen")));
		// Advancing the main looper by 100 ms runs the receiver for ACTION_FOUND, along with
		// anything posted within that time, before the found list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// found devices are listed without the A2DP profile, so without a connection state
		assertEquals("Kitchen ();", rows(found));
		bonded.performItemClick(bonded.getChildAt(0), 0, 0);
		// Choosing a bonded device is expected to stop the discovery the picker started.
		assertFalse(adapter.isDiscovering());

		// a rotation: the framework recreates the picker, which has no helper then, so it closes
		main.recreate();
		Host.settle();
		// The lookup goes through MainActivity.getInstance() rather than main, because recreate
		// replaces the activity.
		assertNull(MainActivity.getInstance().getFragmentManager().findFragmentByTag("bluetooth"));
	}

	/**
	 * The player's helper opens the picker twice while Bluetooth is off, the first enable request
	 * declined; when the adapter turns on, the paired speaker is listed once.
	 */
	@Test
	public void pickerOpenedAgainWhileBluetoothOffListsPairedSpeakerOnce() {
		MainActivity main = Host.launch();
		ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
		// The adapter starts off, so each picker opened below sees Bluetooth disabled.
		bluetooth.setEnabled(false);
		bluetooth.setBondedDevices(Collections.singleton(device("00:11:22:33:44:55", "Living Room")));
		bluetooth.setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));

		BluetoothAccessHelper helper = new BluetoothAccessHelper(main);
		// Both pickers share this one helper, which is what the single-row check at the end
		// depends on.
		BluetoothDialogFragment.newInstance(helper).show(main.getFragmentManager(), "bluetooth");
		Host.settle();
		((BluetoothDialogFragment) main.getFragmentManager().findFragmentByTag("bluetooth")).dismiss();
		Host.settle();
		BluetoothDialogFragment.newInstance(helper).show(main.getFragmentManager(), "bluetooth");
		Host.settle();
		// The enabled flag is changed and the STATE_ON broadcast is sent explicitly, and both are
		// in place before the looper runs the receiver.
		bluetooth.setEnabled(true);
		main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		View dialog = ((BluetoothDialogFragment) main.getFragmentManager().findFragmentByTag("bluetooth")).getView();
		// Exactly one row is expected. A second row for the same speaker would mean the state
		// change was handled twice.
		assertEquals("Living Room (Not connected);", rows((ListView) dialog.findViewById(R.id.bluetooth_bonded_device_list)));
	}
}
