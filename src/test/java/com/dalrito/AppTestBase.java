/*
 * Base of the app's Robolectric tests. Before each test it puts the statics of MRAActivity,
 * Variable, IMClass and BluetoothLeService back to start values, powers Bluetooth through AppHost
 * and makes one FanStandIn at FAN named CeilingFan. After each test it closes every page and drops
 * a live Bluetooth LE link. The helpers chain: openList starts DeviceListActivity, and connect
 * advertises the fan, taps row 0, waits for the link and answers the PIN dialog. waitFor polls
 * while AppHost runs, and dialog, text and click work on the latest shown dialog.
 */
package com.dalrito;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.Emerson.DeviceListActivity;
import com.dalrito.IM.BluetoothLeService;
import com.dalrito.IM.IMClass;
import com.dalrito.Library.MRAActivity;
import com.dalrito.Library.Variable;
import com.dalrito.stubs.AppHost;
import com.dalrito.stubs.FanStandIn;
import com.emerson.smartfan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fresh process for each test (the app's statics reset), Bluetooth on, the app's service served,
 * and one stand-in fan; helpers that use the app as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String FAN = "11:22:33:44:55:66";
	protected FanStandIn fan;

	@Before
	public void freshProcess() {
		// Every static is reset here because statics carry over between tests. Without this, one
		// test could see the connection, PIN, update or offline state that an earlier test left
		// behind.
		MRAActivity.FirstOpen = 0;
		Variable.FanSQL = null;
		Variable.KeyinPIN = "";
		Variable.NowDeviceNum = 0;
		IMClass.connectStatus = IMClass.DEVICE_NOT_CONNECT;
		IMClass.connectType = IMClass.CONNECT_SIMULATE;
		IMClass.mBluetoothLeService = null;
		IMClass.gattServiceIntent = null;
		IMClass.Bind_Counter = 0;
		IMClass.BackToMain = 0;
		IMClass.PINStatus = 0;
		IMClass.UpdateFlag = 0;
		IMClass.OfflineFlag = false;
		IMClass.BTDelay = 0;
		IMClass.Light_Dimmer = 0;
		BluetoothLeService.mConnectionState = BluetoothLeService.STATE_DISCONNECTED;
		AppHost.powerOn();
		fan = new FanStandIn(FAN, "CeilingFan");
	}

	@After
	public void endProcess() {
		// Stops the app's timers, which outlive a test: the pages' and Protocol_SmartFan's.
		AppHost.closeAll();
		// Only a link still up over CONNECT_BT40 is torn down here.
		if (IMClass.connectStatus != IMClass.DEVICE_NOT_CONNECT && IMClass.connectType == IMClass.CONNECT_BT40)
			IMClass.DoDisConnection(RuntimeEnvironment.getApplication());
	}

	protected DeviceListActivity openList() {
		return AppHost.start(DeviceListActivity.class, null).get();
	}

	protected static ListView rows(Activity list) {
		return list.findViewById(R.id.device_list);
	}

	/** Taps the first fan of the list and answers the PIN question, if asked, with pin. */
	protected DeviceListActivity connect(String pin) {
		DeviceListActivity list = openList();
		fan.advertise();
		// The 100 ms gives the list time to show the advertised fan before row 0 is tapped; with
		// no row, the item click would have nothing to hit.
		AppHost.run(100);
		shadowOf(rows(list)).performItemClick(0);
		waitFor(() -> IMClass.connectStatus == IMClass.DEVICE_CONNECTTED);
		// The PIN dialog follows the link. The extra 300 ms lets it appear before dialog() picks
		// the latest one.
		AppHost.run(300);
		// A null pin leaves the PIN step to the test, for a stored PIN or a cancel.
		if (pin != null) {
			((TextView) dialog().findViewById(R.id.input_edit)).setText(pin);
			click(dialog(), R.id.positive_button);
			// PINStatus leaves 0 once the fan has answered. In these tests, 1 follows an accepted
			// PIN and 2 a refused one.
			waitFor(() -> IMClass.PINStatus != 0);
			AppHost.run(200);
		}
		return list;
	}

	protected static void waitFor(java.util.function.BooleanSupplier condition) {
		// At most 300 polls, 50 ms apart. A condition that is never met returns after 15 s of run
		// time without failing, and the caller's asserts then decide.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
			AppHost.run(50);
	}

	protected static Dialog dialog() {
		// Fails the test when no dialog has been shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected static void click(Dialog dialog, int id) {
		View button = dialog.findViewById(id);
		// The 50 ms run after the click lets the page react before the test reads it.
		button.performClick();
		AppHost.run(50);
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
