/*
 * Drives the app's start-up and device discovery: the timed splash screen, the device list filled
 * from LE advertisements, its automatic and manual rescans, and the two paths taken when Bluetooth
 * is off or missing. Activities are started through AppHost, and the main looper only moves when a
 * test idles it, so each of the app's delays passes only when the test advances the clock that
 * far.
 */
package com.dalrito.Emerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.dalrito.AppTestBase;
import com.dalrito.SQL.FanDatabase;
import com.dalrito.stubs.AppHost;
import com.dalrito.stubs.FanStandIn;
import com.emerson.smartfan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartAndFindTest extends AppTestBase {

	/**
	 * Gets the adapter from the application's BluetoothManager, so its shadow shows the LE scan
	 * callbacks the app has registered and lets the test switch the adapter off.
	 */
	private static BluetoothAdapter adapter() {
		return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	@Test
	public void splashOpensTheDeviceListAfterTwoSeconds() {
		LogoActivity logo = AppHost.start(LogoActivity.class, null).get();
		// Idling 1900 ms and then 200 ms more brackets the two-second splash delay. Nothing has
		// been started at 1.9 s, and the list has been started by 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(logo).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(AppHost.next(logo) instanceof DeviceListActivity);
		assertTrue(logo.isFinishing());
	}

	@Test
	public void listsEachFanOnceByItsStoredName() {
		// Stores ...77 under the saved name "Porch" before the list opens, so the list must show
		// that name and not the name the device advertises.
		new FanDatabase(RuntimeEnvironment.getApplication(), FAN).InsertData("11:22:33:44:55:77");
		FanDatabase stored = new FanDatabase(RuntimeEnvironment.getApplication(), "11:22:33:44:55:77");
		stored.Name = "Porch";
		stored.SaveData();
		DeviceListActivity list = openList();
		// The fan advertises twice to test duplicates. "Speaker" and a device with no name are
		// advertised too, and the assertions below show that neither gets a row.
		fan.advertise();
		fan.advertise();
		new FanStandIn("11:22:33:44:55:77", "CeilingFan").advertise();
		new FanStandIn("11:22:33:44:55:88", "Speaker").advertise();
		new FanStandIn("11:22:33:44:55:99", null).advertise();
		AppHost.run(100);
		assertEquals(2, rows(list).getCount());
		assertEquals("CeilingFan", rows(list).getItemAtPosition(0));
		assertEquals("Porch", rows(list).getItemAtPosition(1));
	}

	@Test
	public void emptyListRescansByItselfAndRefreshRescansAFullOne() {
		DeviceListActivity list = openList();
		// With nothing found after 11 s, one scan is still registered, so an empty list scans
		// again by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(1, shadowOf(adapter()).getLeScanCallbacks().size());

		fan.advertise();
		// Once a fan is listed, no scan callback is left after 11 s, so a list with rows stops
		// scanning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(0, shadowOf(adapter()).getLeScanCallbacks().size());
		assertEquals(1, rows(list).getCount());

		// Refresh empties the rows at once and scans again, so a new advertisement refills the
		// list.
		list.findViewById(R.id.refresh_image).performClick();
		assertEquals(0, rows(list).getCount());
		fan.advertise();
		AppHost.run(100);
		assertEquals(1, rows(list).getCount());
	}

	@Test
	public void bluetoothOffAsksToSwitchItOn() {
		shadowOf(adapter()).setEnabled(false);
		DeviceListActivity list = openList();
		// With the adapter disabled, the list asks for ACTION_REQUEST_ENABLE through
		// startActivityForResult.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(list).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void noBluetoothShowsAToastAndCloses() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Only create() runs, so both the toast and the finish must come from creating the
		// activity.
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).create().get();
		assertEquals(string(R.string.bluetooth_not_support), ShadowToast.getTextOfLatestToast());
		assertTrue(list.isFinishing());
	}
}
