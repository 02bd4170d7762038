/*
 * Tests FanDatabase, the app's record of each fan keyed by UUID. One test pairs and names a fan,
 * resets the statics a new run would start without, and finds the name, PIN, version and reverse
 * flag stored. The other test calls insert, read, save, exists and delete directly. The public
 * fields act as the record: the constructor and GetData fill them, and InsertData and SaveData
 * write from them.
 */
package com.dalrito.SQL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalrito.AppTestBase;
import com.dalrito.Emerson.DeviceListActivity;
import com.dalrito.Emerson.SetNameActivity;
import com.dalrito.Library.MRAActivity;
import com.dalrito.Library.Variable;
import com.dalrito.stubs.AppHost;
import com.emerson.smartfan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class FanDatabaseTest extends AppTestBase {

	@Test
	public void aPairedFanIsRememberedInTheNextRun() {
		// Pairing with the PIN 000000 opens SetNameActivity next, and confirming there stores the
		// name.
		SetNameActivity page = AppHost.next(connect("000000"));
		((TextView) page.findViewById(R.id.name_edit)).setText("Porch");
		page.findViewById(R.id.confirm_button).performClick();
		// Closing the activities, disconnecting and idling for 11 s ends the first run's pages,
		// link and timed work.
		AppHost.closeAll();
		com.dalrito.IM.IMClass.DoDisConnection(RuntimeEnvironment.getApplication());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

		// Clearing these statics makes the list start again as a new process would.
		MRAActivity.FirstOpen = 0;
		Variable.FanSQL = null;
		DeviceListActivity list = openList();
		fan.advertise();
		AppHost.run(100);
		assertEquals("Porch", rows(list).getItemAtPosition(0));
		FanDatabase fans = new FanDatabase(RuntimeEnvironment.getApplication(), FAN);
		assertEquals("Porch", fans.Name);
		assertEquals(FAN, fans.UUID);
		assertEquals("000000", fans.PIN);
		assertEquals("V1.05", fans.Ver);
		assertEquals(0, fans.ReverFlag);
	}

	@Test
	public void rowsAreInsertedReadSavedAndDeletedByUuid() {
		FanDatabase fans = new FanDatabase(RuntimeEnvironment.getApplication(), "A");
		// An unknown UUID gives false and leaves the defaults: "NoData" and the lower-case
		// "v1.01".
		assertFalse(fans.GetData("A"));
		assertEquals("NoData", fans.MAC);
		assertEquals("NoData", fans.PIN);
		assertEquals("v1.01", fans.Ver);
		assertFalse(fans.existInDatabase("A"));

		fans.Name = "Hall";
		fans.PIN = "111111";
		fans.ReverFlag = 1;
		fans.InsertData("A");
		// InsertData takes its key as an argument, but SaveData uses the UUID field, which is why
		// UUID is set before each later call.
		fans.UUID = "B";
		fans.Name = "Den";
		fans.InsertData("B");
		assertTrue(fans.existInDatabase("A"));

		fans.UUID = "A";
		fans.Name = "Hall 2";
		fans.SaveData();
		// Row B is unchanged after A is saved, so SaveData touches only the row named by UUID.
		assertTrue(fans.GetData("B"));
		assertEquals("Den", fans.Name);
		// GetData reloads every field, so the PIN and ReverFlag set before the first insert come
		// back.
		assertTrue(fans.GetData("A"));
		assertEquals("Hall 2", fans.Name);
		assertEquals("111111", fans.PIN);
		assertEquals(1, fans.ReverFlag);

		fans.DeleteData("A");
		assertFalse(fans.existInDatabase("A"));
		assertTrue(fans.existInDatabase("B"));
	}
}
