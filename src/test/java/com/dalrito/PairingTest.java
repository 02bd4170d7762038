package com.dalrito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrito.Emerson.DeviceListActivity;
import com.dalrito.Emerson.SetNameActivity;
import com.dalrito.Library.Variable;
import com.dalrito.stubs.AppHost;
import com.emerson.smartfan.R;

import org.junit.Test;

public class PairingTest extends AppTestBase {

	@Test
	public void rightPinStoresTheFanAndOpensNaming() {
		DeviceListActivity list = connect("000000");
		assertTrue(AppHost.next(list) instanceof SetNameActivity);
		Variable.FanSQL.GetData(FAN);
		assertEquals("000000", Variable.FanSQL.PIN);
		assertEquals("V1.05", Variable.FanSQL.Ver);
	}
}
