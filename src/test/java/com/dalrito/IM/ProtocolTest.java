/*
 * Tests the app's ten-byte frames to the fan. Each frame has start byte 0xF1, two session bytes, a
 * command, five data bytes and a checksum that is the low byte of the sum of the first nine bytes.
 * The fan records each frame the app writes in fan.frames. A test either lets the fan answer on
 * the main looper, or silences the fan and passes hand-built replies to
 * Protocol_SmartFan.ParserProtocol as spaced hex text. Results are read from the static fields of
 * Variable.FanSQL and IMClass, which the tests also set directly.
 */
package com.dalrito.IM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrito.AppTestBase;
import com.dalrito.Library.Variable;
import com.dalrito.stubs.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProtocolTest extends AppTestBase {

	/**
	 * Returns the frame the app wrote last. reply() copies its start and session bytes so that a
	 * hand-built reply answers it.
	 */
	private byte[] last() {
		return fan.frames.get(fan.frames.size() - 1);
	}

	/** A paired fan that then falls silent, so that the test answers the frame the app repeats. */
	private void silentFan() {
		connect("000000");
		fan.answering = false;
		AppHost.run(400);
		// Once the fan stops answering, the last frame is the 0xE2 status request, so a reply
		// built afterwards answers a status frame.
		assertEquals(0xE2, last()[3] & 0xFF);
	}

	/** The reply to the last frame: its start and session bytes, cmd, data and the checksum. */
	private String reply(int cmd, int... data) {
		// bytes[9] holds the full sum, but the %02X of b & 0xFF below prints only its low byte. A
		// sum of 0x2A5, for example, prints as A5.
		int[] bytes = { last()[0] & 0xFF, last()[1] & 0xFF, last()[2] & 0xFF, cmd, data[0], data[1], data[2], data[3], data[4], 0 };
		for (int i = 0; i < 9; i++)
			bytes[9] += bytes[i];
		StringBuilder text = new StringBuilder();
		for (int b : bytes)
			text.append(String.format("%02X ", b & 0xFF));
		// Gives upper-case hex pairs joined by single spaces, with no trailing space.
		return text.toString().trim();
	}

	@Test
	public void framesCarryTheSessionThePinAndTheChecksum() {
		fan.pin = "123456";
		connect("123456");
		// A PINStatus of 1 means the fan accepted the matching PIN.
		assertEquals(1, IMClass.PINStatus);
		byte[] first = fan.frames.get(0);
		// Every frame must repeat the first frame's session bytes and carry a checksum equal to
		// the sum & 0xFF of its first nine bytes.
		for (byte[] frame : fan.frames) {
			assertEquals(0xF1, frame[0] & 0xFF);
			assertEquals(first[1], frame[1]);
			assertEquals(first[2], frame[2]);
			int sum = 0;
			for (int i = 0; i < 9; i++)
				sum += frame[i] & 0xFF;
			assertEquals(sum & 0xFF, frame[9] & 0xFF);
		}
		byte[] pin = null;
		for (byte[] frame : fan.frames)
			if ((frame[3] & 0xFF) == 0xE1)
				pin = frame;
		// The PIN travels as three bytes that read as hex digits: "123456" is sent as 0x12 0x34
		// 0x56.
		assertEquals("123456", String.format("%02x%02x%02x", pin[4], pin[5], pin[6]));

		Variable.FanSQL.Fan_Power = 2;
		Variable.FanSQL.Light_Power_On = true;
		Variable.FanSQL.Light_Dimmer = 50;
		Variable.FanSQL.Fan_Reverse = true;
		Variable.FanSQL.Timer_Off_Time = 300;
		Protocol_SmartFan.Send_SetCommand();
		waitFor(() -> fan.timer == 300);
		assertEquals(2, fan.power);
		assertEquals(50, fan.dimmer);
		assertEquals(1, fan.reverse);
		Variable.FanSQL.Light_Power_On = false;
		Protocol_SmartFan.Send_SetCommand();
		// With the light off, the dimmer byte is sent as 0xFF rather than as a level.
		waitFor(() -> fan.dimmer == 0xFF);
		assertEquals(0xFF, fan.dimmer);
	}

	@Test
	public void repliesThatDoNotAnswerTheFrameAreIgnored() {
		silentFan();
		// 9 is a marker value that no reply here sets, so any bad reply that took effect would
		// change it.
		Variable.FanSQL.Fan_Power = 9;
		String good = reply(0xC2, 3, 0x32, 0, 1, 0x2C);
		// The bad replies are: a flipped first session byte, command 0xC3 (which does not answer
		// the 0xE2 request), a checksum of 00, the text cut to eight bytes, and a non-hex byte ZZ.
		String[] bad = { reply(0xC2, 3, 0x32, 0, 1, 0x2C).replaceFirst("^F1 ..", "F1 " + String.format("%02X", (last()[1] & 0xFF) ^ 1)),
				reply(0xC3, 3, 0x32, 0, 1, 0x2C), good.substring(0, good.length() - 2) + "00",
				good.substring(0, good.lastIndexOf(' ', good.length() - 4)), good.replace(" 32 ", " ZZ ") };
		for (String data : bad) {
			Protocol_SmartFan.ParserProtocol(data);
			assertEquals(data, 9, Variable.FanSQL.Fan_Power);
		}
		Protocol_SmartFan.ParserProtocol(good);
		assertEquals(3, Variable.FanSQL.Fan_Power);
	}

	@Test
	public void statusRepliesSetTheFansState() {
		silentFan();
		// Reading the data: 0x32 gives a dimmer of 50 with the light on, 0x00 gives Fan_Dimmer
		// true, and 0x01,0x2C gives a timer of 0x012C = 300, which also sets Timer_Off_Power.
		Protocol_SmartFan.ParserProtocol(reply(0xC2, 3, 0x32, 0, 1, 0x2C));
		assertTrue(Variable.FanSQL.Light_Power_On);
		assertEquals(50, Variable.FanSQL.Light_Dimmer);
		assertTrue(Variable.FanSQL.Fan_Dimmer);
		assertEquals(300, Variable.FanSQL.Timer_Off_Time);
		assertTrue(Variable.FanSQL.Timer_Off_Power);

		Protocol_SmartFan.ParserProtocol(reply(0xC2, 1, 0x00, 0x80, 0, 0));
		assertFalse(Variable.FanSQL.Light_Power_On);
		assertEquals(0, Variable.FanSQL.Light_Dimmer);
		// A zero dimmer turns the light off. IMClass.Light_Dimmer keeps the last level, 50, while
		// Variable.FanSQL.Light_Dimmer shows 0.
		assertEquals(50, IMClass.Light_Dimmer);
		assertFalse(Variable.FanSQL.Fan_Dimmer);
		assertFalse(Variable.FanSQL.Timer_Off_Power);
		Protocol_SmartFan.ParserProtocol(reply(0xC2, 1, 0x40, 0, 0, 0));
		// A level of 0x40 followed by 0xFF leaves the light off, so 0xFF means off in status
		// replies.
		Protocol_SmartFan.ParserProtocol(reply(0xC2, 1, 0xFF, 0, 0, 0));
		assertFalse(Variable.FanSQL.Light_Power_On);
	}

	@Test
	public void aSetCommandIsConfirmedOnlyByItsEcho() {
		silentFan();
		Variable.FanSQL.Light_Power_On = false;
		Variable.FanSQL.Timer_Off_Time = 0;
		Variable.FanSQL.Fan_Reverse = false;
		Variable.FanSQL.Fan_Power = 2;
		Protocol_SmartFan.Send_SetCommand();
		// Sending a set command raises UpdateFlag to 1. A status reply does not confirm it.
		assertEquals(1, IMClass.UpdateFlag);
		Protocol_SmartFan.ParserProtocol(reply(0xC2, 0, 0xFF, 0, 0, 0));
		// The test waits until the app repeats the 0xE3 set frame, so the 0xC3 replies below
		// answer that frame.
		waitFor(() -> (last()[3] & 0xFF) == 0xE3);
		Protocol_SmartFan.ParserProtocol(reply(0xC3, 3, 0xFF, 0, 0, 0));
		assertEquals(1, IMClass.UpdateFlag);
		// The echo with power 3 does not match the power 2 that was sent, so only this echo with 2
		// moves UpdateFlag to 2.
		Protocol_SmartFan.ParserProtocol(reply(0xC3, 2, 0xFF, 0, 0, 0));
		assertEquals(2, IMClass.UpdateFlag);
	}

	@Test
	public void framesGoOutOnlyFromTheMainThread() throws InterruptedException {
		connect("000000");
		int sent = fan.frames.size();
		// Sleeping without idling the looper sends nothing, so frames go out only through
		// main-looper work. AppHost.run does that work.
		Thread.sleep(1000);
		assertEquals(sent, fan.frames.size());
		AppHost.run(400);
		assertTrue(fan.frames.size() > sent);
	}

	@Test
	public void connectingAndDisconnectingSetTheState() {
		openList();
		Variable.FanSQL.UUID = FAN;
		// A Wi-Fi connection only reaches the trying state here. The BT40 path below binds the
		// service, and disconnecting then unbinds it, drops the service reference and clears
		// pending protocol data.
		IMClass.DoConnection(RuntimeEnvironment.getApplication(), IMClass.CONNECT_WIFI);
		assertEquals(IMClass.DEVICE_TRY_CONNECT, IMClass.connectStatus);
		IMClass.DoDisConnection(RuntimeEnvironment.getApplication());
		assertEquals(IMClass.DEVICE_NOT_CONNECT, IMClass.connectStatus);

		IMClass.DoConnection(RuntimeEnvironment.getApplication(), IMClass.CONNECT_BT40);
		assertEquals(IMClass.DEVICE_TRY_CONNECT, IMClass.connectStatus);
		assertEquals(1, IMClass.Bind_Counter);
		waitFor(() -> IMClass.connectStatus == IMClass.DEVICE_CONNECTTED);
		assertEquals(IMClass.DEVICE_CONNECTTED, IMClass.connectStatus);
		IMClass.DoDisConnection(RuntimeEnvironment.getApplication());
		assertEquals(IMClass.DEVICE_NOT_CONNECT, IMClass.connectStatus);
		assertEquals(0, IMClass.Bind_Counter);
		assertNull(IMClass.mBluetoothLeService);
		assertTrue(Protocol_SmartFan.isDataEmpty());
	}
}
