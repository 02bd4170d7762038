/*
 * Tests pairing from the device list. A right PIN stores the fan with its PIN and version and
 * opens naming, while a wrong PIN shows an error and stores no PIN. A stored PIN is sent without
 * asking, and Back or Cancel during the PIN step keep the user on a list. A second stored fan
 * advertising during a connect must not take the link.
 */
package com.dalrito.Emerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import com.dalrito.AppTestBase;
import com.dalrito.IM.IMClass;
import com.dalrito.Library.Variable;
import com.dalrito.SQL.FanDatabase;
import com.dalrito.stubs.AppHost;
import com.dalrito.stubs.FanStandIn;
import com.emerson.smartfan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class PairingTest extends AppTestBase {

	@Test
	public void tappingAFanConnectsAndTheRightPinOpensNaming() {
		DeviceListActivity list = connect("000000");
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The first shown dialog is the connecting message and the second is the PIN question, in
		// that order.
		assertEquals(string(R.string.ems_connecting), text(shown.get(0), R.id.message_text));
		assertEquals(string(R.string.ems_enter_pin_code_title), text(shown.get(1), R.id.title_text));

		assertTrue(AppHost.next(list) instanceof SetNameActivity);
		assertTrue(Variable.FanSQL.existInDatabase(FAN));
		Variable.FanSQL.GetData(FAN);
		assertEquals("000000", Variable.FanSQL.PIN);
		assertEquals("V1.05", Variable.FanSQL.Ver);
	}

	@Test
	public void wrongPinShowsTheErrorDialogAndOkReturnsToTheList() {
		// The fan expects a PIN other than the one connect types, so the check is refused.
		fan.pin = "123123";
		DeviceListActivity list = connect("000000");
		assertEquals(2, IMClass.PINStatus);
		Dialog error = dialog();
		assertEquals(string(R.string.dialog_error_title), text(error, R.id.title_text));
		Variable.FanSQL.GetData(FAN);
		// After a refused PIN, the stored row keeps "NoData" as its PIN, not the typed one.
		assertEquals("NoData", Variable.FanSQL.PIN);
		click(error, R.id.ok_button);
		DeviceListActivity again = AppHost.next(list);
		// The new list page has to scan again; once the fan advertises, it shows it as its only
		// row.
		fan.advertise();
		AppHost.run(100);
		assertEquals(1, rows(again).getCount());
	}

	@Test
	public void aStoredPinIsSentWithoutAsking() {
		connect("000000");
		// The first pairing stored the PIN, so the second connect passes null and no shown dialog
		// may hold a PIN input field.
		IMClass.DoDisConnection(RuntimeEnvironment.getApplication());
		// Clears the dialogs of the first pairing, so the loop below checks only those of the
		// second.
		ShadowDialog.reset();
		DeviceListActivity list = connect(null);
		waitFor(() -> IMClass.PINStatus != 0);
		AppHost.run(200);
		assertEquals(1, IMClass.PINStatus);
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertNull(shown.findViewById(R.id.input_edit));
		assertTrue(AppHost.next(list) instanceof SetNameActivity);
	}

	@Test
	public void backWhileThePinIsCheckedDisconnectsAndStaysOnTheList() {
		DeviceListActivity list = connect(null);
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(IMClass.DEVICE_NOT_CONNECT, IMClass.connectStatus);
		assertFalse(list.isFinishing());
	}

	@Test
	public void anotherStoredFanSeenWhileConnectingLeavesTheTappedOne() {
		String porch = "11:22:33:44:55:77";
		// A second fan is stored in advance and advertises just after the tap; the fan that ends
		// up connected must still be FAN.
		new FanDatabase(RuntimeEnvironment.getApplication(), FAN).InsertData(porch);
		DeviceListActivity list = openList();
		fan.advertise();
		AppHost.run(100);
		shadowOf(rows(list)).performItemClick(0);
		new FanStandIn(porch, "CeilingFan").advertise();
		waitFor(() -> IMClass.connectStatus == IMClass.DEVICE_CONNECTTED);
		assertEquals(FAN, Variable.FanSQL.UUID);
	}

	@Test
	public void cancelOnThePinReturnsToTheList() {
		DeviceListActivity list = connect(null);
		// Cancel finishes this list and opens a new DeviceListActivity.
		click(dialog(), R.id.negative_button);
		assertTrue(AppHost.next(list) instanceof DeviceListActivity);
		assertTrue(list.isFinishing());
	}
}
