/*
 * Runs a polled request/reply exchange with a fan over a Bluetooth LE service. A 200 ms timer
 * posts to a Handler, and each tick runs SendProtocol, which sends a new frame or resends the
 * current one until a reply to it parses. Protocol_Create builds five frames into Protocol_List,
 * where index i holds command Ei, and Protocol_Data queues the digit codes of frames still to
 * send. ParserProtocol checks each received line against Send_Data, and the parsers write fan and
 * PIN state into Variable.FanSQL and IMClass. Protocol_Create must run before the Send_ methods,
 * and after Protocol_Destory those methods do nothing.
 */
package com.dalrito.IM;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalrito.Library.Variable;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Protocol_SmartFan {

	private static final String TAG = "Protocol_SmartFan";
	/**
	 * Five built frames, where index i is command Ei; the E1 and E3 slots are rebuilt when queued
	 * so they carry the current PIN and fan settings.
	 */
	private static ArrayList<String> Protocol_List = null;
	/**
	 * FIFO of codes "0" to "4"; SendProtocol reads the head as hex and uses it as an index into
	 * Protocol_List.
	 */
	private static ArrayList<String> Protocol_Data = null;
	/**
	 * Frame last sent, or null before the first send; SmartFan_Parser decodes its bytes to match
	 * replies.
	 */
	private static String Send_Data = null;

	private static final String DATA_E0 = "0";
	private static final String DATA_E1 = "1";
	private static final String DATA_E2 = "2";
	private static final String DATA_E3 = "3";
	private static final String DATA_E4 = "4";

	private static final String COMMAND_E0 = "f10000E00000000000";
	private static final String COMMAND_E1 = "f10000E10000000000";
	private static final String COMMAND_E2 = "f10000E20000000000";
	private static final String COMMAND_E3 = "f10000E30000000000";
	private static final String COMMAND_E4 = "f10000E40000000000";

	private static final int PROTOCOL_TIME = 200;

	private static int Protocol_Counter = 0;

	/**
	 * Random session bytes placed in every frame; a reply must echo both or it is dropped.
	 */
	private static int IM_ID01 = 0;
	private static int IM_ID02 = 0;
	/**
	 * Consecutive ticks that resent Send_Data without a parsed reply.
	 */
	private static int OldMsg_Counter = 0;
	/**
	 * Ticks spent in STATE_CONNECTING, reset once connected.
	 */
	private static int Connecting_Counter = 0;
	/**
	 * True while a reply is parsed, so a tick in that window skips sending.
	 */
	private static boolean ReciverFlag = false;
	/**
	 * Set by a successful parse so the next tick takes the next queued code instead of resending.
	 */
	private static boolean PaserFlag = false;

	private static Timer timer = null;
	/**
	 * Created with the no-argument constructor, so it runs SendProtocol on the looper of the
	 * thread that loads this class; message 1 is one tick.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Protocol_Counter++;
				SendProtocol();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private static TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	/**
	 * Resets the counters, draws new session ids, rebuilds all frames and queues E0; the timer
	 * starts only on the first call, so repeated calls never add a second schedule.
	 */
	public static void Protocol_Create() {

		Send_Data = null;
		PaserFlag = false;
		IMClass.UpdateFlag = 0;
		OldMsg_Counter = 0;
		Connecting_Counter = 0;
		Protocol_Counter = 0;
		
		Log.d(TAG, "Protocol_Create  Fan_Power = "+Variable.FanSQL.Fan_Power);
		Log.d(TAG, "Protocol_Create  FanSQL Light_Dimmer = "+Variable.FanSQL.Light_Dimmer);
		Log.d(TAG, "Protocol_Create  IMClass Light_Dimmer = "+IMClass.Light_Dimmer);

		
		if (Protocol_List == null) {
			Protocol_List = new ArrayList<String>();
		} else {
			Protocol_List.clear();
		}
		if (Protocol_Data == null) {
			Protocol_Data = new ArrayList<String>();
		} else {
			Protocol_Data.clear();
		}

		// nextInt(255) gives 0 to 254, always two hex digits.
		Random r = new Random();
		IM_ID01 = r.nextInt(255);
		IM_ID02 = r.nextInt(255);

		Protocol_List.add(GetCommandE0());
		Protocol_List.add(GetCommandE1());
		Protocol_List.add(GetCommandE2());
		Protocol_List.add(GetCommandE3());
		Protocol_List.add(GetCommandE4());

		if (timer == null) {
			timer = new Timer();
			Protocol_SmartFan ps = new Protocol_SmartFan();
			// SendMSG is an inner class, so a throwaway instance is needed to create it.
			timer.schedule(ps.new SendMSG(), 0, PROTOCOL_TIME); // every 200 ms
		}
		Send_Start();//send E0
	}

	/**
	 * Adds E0 without the duplicate check that Protocol_Data_Add applies.
	 */
	public static void Send_Start() {
		if (timer != null) {
			Log.d(TAG, "Send_Start()");
			Protocol_Data.add(DATA_E0);
		}
	}

	/**
	 * Rebuilds slot 1 so the current KeyinPIN is sent; like Send_Start it can queue duplicates.
	 */
	public static void Send_PIN() {
		if (timer != null) {
			Log.d(TAG, "Send_PIN()");
			Protocol_List.set(1, GetCommandE1());
			Protocol_Data.add(DATA_E1);
		}
	}

	public static void Send_GetStatus() {
		if (timer != null) {
			Log.d(TAG, "Send_GetStatus()");
			Protocol_Data_Add(DATA_E2);
		}
	}

	public static void Send_OffLine() {
		if (timer != null) {
			Log.d(TAG, "Send_OffLine()");
			Protocol_Data_Add(DATA_E4);
		}
	}

	/**
	 * UpdateFlag 1 marks a set in flight; a matching C3 echo makes it 2 and a later C2 status
	 * reply makes it 0.
	 */
	public static void Send_SetCommand() {
		if (timer != null) {
			Log.d(TAG, "0210 Send_SetCommand()");
			Protocol_List.set(3, GetCommandE3());
			Protocol_Data_Add(DATA_E3);
			IMClass.UpdateFlag = 1;
		}
	}
	/**
	 * Also reports empty when there is no timer.
	 */
	public static boolean isDataEmpty(){
		return timer == null || Protocol_Data.size() == 0;
	}

	/**
	 * Ignores input until a frame has been sent; any call after that moves the status from
	 * DEVICE_TRY_CONNECT to DEVICE_CONNECTTED before the reply is checked.
	 */
	public static void ParserProtocol(String reciverdata) {
		if (timer == null || Send_Data == null)
			return;
		if (IMClass.connectStatus == IMClass.DEVICE_TRY_CONNECT)
			IMClass.connectStatus = IMClass.DEVICE_CONNECTTED;
		ReciverFlag = true;
		SmartFan_Parser(reciverdata);
		ReciverFlag = false;
	}

	public static void Protocol_Destory() {
		Protocol_Data.clear();
		Protocol_List.clear();
		if (timer != null) {
			timer.cancel();
			timer = null;
			Log.d(TAG, " timer onDestroy");
		}
	}

	/**
	 * Queues a code only if it is absent: with ["2"], adding "2" leaves it unchanged and adding
	 * "3" gives ["2","3"]. On an empty list the first add happens, then the loop finds it and
	 * returns, so no second copy.
	 */
	private static void Protocol_Data_Add(String data) {
		if (Protocol_Data.size() == 0)
			Protocol_Data.add(data);
		for (int i = 0; i < Protocol_Data.size(); i++) {
			if ((Protocol_Data.get(i).equals(data)))// already queued
				return;
		}
		Protocol_Data.add(data);
	}

	/**
	 * Frames are F1, two id bytes, the command byte and five data bytes, 18 hex characters, plus a
	 * checksum byte.
	 */
	private static String GetCommandE0() {
		String data = computeChecksum("F1"
				+ String.format("%02x", IM_ID01)
				+ String.format("%02x", IM_ID02)
				+ "E0" + "0000000000");
		return data;
	}

	/**
	 * The PIN digits are read as hex pairs, so six digits give three data bytes and "0000" fills
	 * the other two.
	 */
	private static String GetCommandE1() {
		if (Variable.KeyinPIN.length() != 6
				|| Variable.KeyinPIN.equals("NoData"))
			Variable.KeyinPIN = "123456";

		String data = computeChecksum("F1"
				+ String.format("%02x", IM_ID01)
				+ String.format("%02x", IM_ID02)
				+ "E1" + Variable.KeyinPIN + "0000");
		Log.d(TAG, "Variable.KeyinPIN set");
		return data;
	}

	private static String GetCommandE2() {

		String data = computeChecksum("F1"
				+ String.format("%02x", IM_ID01)
				+ String.format("%02x", IM_ID02)
				+ "E2" + "0000000000");
		return data;
	}

	/**
	 * Data bytes are fan power, dimmer (0xff when the light is off), reverse 01 or 00, then
	 * Timer_Off_Time split high and low: 300 gives 300/256 = 1 and 300%256 = 44, so "01" and "2c".
	 */
	private static String GetCommandE3() {

		Log.d(TAG, "0210 dimmer="+Variable.FanSQL.Light_Dimmer);

		// light off is sent as 0xff
		int dimmer = (Variable.FanSQL.Light_Power_On) ? Variable.FanSQL.Light_Dimmer
				: 0xff;

		String reverse;
		if (Variable.FanSQL.Fan_Reverse)
			reverse = "01";
		else
			reverse = "00";
		Log.d(TAG, "0527 reverse="+reverse);

		String data = computeChecksum("F1"
				+ String.format("%02x", IM_ID01)
				+ String.format("%02x", IM_ID02)
				+ "E3"
				+ String.format("%02x", Variable.FanSQL.Fan_Power)
				+ String.format("%02x", dimmer)
				+ reverse
				+ String.format(
						"%02x",
						(Variable.FanSQL.Timer_Off_Time / 256))
				+ String.format(
						"%02x",
						Variable.FanSQL.Timer_Off_Time
								% 256));
		return data;
	}

	private static String GetCommandE4() {
		String data = computeChecksum("F1"
				+ String.format("%02x", IM_ID01)
				+ String.format("%02x", IM_ID02)
				+ "E4" + "0000000000");
		return data;
	}

	/**
	 * Decodes the nine sent bytes, then expects a reply of space-separated hex bytes, at least
	 * nine of them.
	 */
	private static void SmartFan_Parser(String reciverdata) {
		int start = Integer.parseInt(Send_Data.substring(0, 2), 16);
		int id0 = Integer.parseInt(Send_Data.substring(2, 4), 16);
		int id1 = Integer.parseInt(Send_Data.substring(4, 6), 16);
		int msg = Integer.parseInt(Send_Data.substring(6, 8), 16);
		int data0 = Integer.parseInt(Send_Data.substring(8, 10), 16);
		int data1 = Integer.parseInt(Send_Data.substring(10, 12), 16);
		int data2 = Integer.parseInt(Send_Data.substring(12, 14), 16);
		int data3 = Integer.parseInt(Send_Data.substring(14, 16), 16);
		int data4 = Integer.parseInt(Send_Data.substring(16, 18), 16);

		int re_start, re_id0, re_id1, re_msg;
		int re_data0, re_data1, re_data2, re_data3, re_data4;

		String[] reciver_msg = reciverdata.split(" ");
		if (reciver_msg.length < 9) {
			Log.d(TAG, "1204 Bad reciver length");
			return;
		}
		try {
			re_start = Integer.parseInt(reciver_msg[0], 16);
			re_id0 = Integer.parseInt(reciver_msg[1], 16);
			re_id1 = Integer.parseInt(reciver_msg[2], 16);
			re_msg = Integer.parseInt(reciver_msg[3], 16);
			re_data0 = Integer.parseInt(reciver_msg[4], 16);
			re_data1 = Integer.parseInt(reciver_msg[5], 16);
			re_data2 = Integer.parseInt(reciver_msg[6], 16);
			re_data3 = Integer.parseInt(reciver_msg[7], 16);
			re_data4 = Integer.parseInt(reciver_msg[8], 16);
		} catch (NumberFormatException e) {
			Log.d(TAG, "1204 Bad reciver format");
			return;
		}
		if (re_start != start || re_id0 != id0 || re_id1 != id1) {
			Log.d(TAG, "1204 Bad reciver start & id");
			return;
		}
		// Only the low nibble must match, so an E2 request is answered by C2, since 0xE2 & 0x0f =
		// 0xC2 & 0x0f = 2.
		if ((msg & 0x0f) != (re_msg & 0x0f)) {
			Log.d(TAG, "1204 Bad reciver msg");
			return;
		}
		if (!verifyChecksum(reciver_msg)) {
			Log.d(TAG, "1204 Bad checksum msg");
			return;
		}

		switch (re_msg) {
		case 0xC0:
			ParserC0(re_data0, re_data1, re_data2, re_data3, re_data4);

			break;
		case 0xC1:
			ParserC1(re_data0, re_data1, re_data2, re_data3, re_data4);
			break;
		case 0xC2:
			ParserC2(re_data0, re_data1, re_data2, re_data3, re_data4);
			if (IMClass.UpdateFlag == 2)
				IMClass.UpdateFlag = 0;
			break;
		// Accepted only if all five data bytes echo what was sent; otherwise it returns before
		// PaserFlag, so the same E3 frame is resent.
		case 0xC3:
			if (data0 == re_data0 && data1 == re_data1 && data2 == re_data2
					&& data3 == re_data3 && data4 == re_data4) {
				IMClass.UpdateFlag = 2;
			} else {
				return;
			}
			break;
		case 0xC4: {
			Log.e(TAG, "0xc4");
			IMClass.BoradCastOFFLine();
			break;
		}
		}
		PaserFlag = true;
	}

	/**
	 * Version is "V" plus data0 plus data1 in two decimal digits, so 1 and 5 give "V1.05";
	 * Control_MAC joins the last three bytes in decimal with ';'.
	 */
	private static void ParserC0(int data0, int data1,
			int data2, int data3, int data4) {

		Variable.FanSQL.Ver = "V"
				+ Integer.toString(data0)
				+ "."
				+ String.format("%02d", data1);
		Variable.Control_MAC = data2 + ";"
				+ data3 + ";" + data4;
		IMClass.PINStatus = 0;
	}

	private static void ParserC1(int data0, int data1,
			int data2, int data3, int data4) {
		// Only 0x01 accepts the PIN; anything else reports offline and sets BackToMain to
		// MSG_PIN_ERR.
		if (data0 == 0x01) {
			IMClass.PINStatus = 1;
		} else {
			IMClass.PINStatus = 2;
			IMClass.BoradCastOFFLine();
			IMClass.BackToMain = IMClass.MSG_PIN_ERR;
		}
	}

	private static void ParserC2(int data0, int data1,
			int data2, int data3, int data4) {
		// data0: fan power, data1: light dimmer (0x00/0xff = off),
		// data2 bit7: fan dimmer flag, data3~4: timer off time

		Variable.FanSQL.Fan_Power = data0;

		// Both 0x00 and 0xff mean off; IMClass.Light_Dimmer changes only when the light is on.
		if (data1 == 0xff || data1 == 0x00) {
			Variable.FanSQL.Light_Power_On = false;
			Variable.FanSQL.Light_Dimmer = 0;
		} else {
			Variable.FanSQL.Light_Power_On = true;
			Variable.FanSQL.Light_Dimmer = data1;
			IMClass.Light_Dimmer=Variable.FanSQL.Light_Dimmer;
		}

		Log.d(TAG, "Protocol_Create ParserC2()  Variable.FanSQL.Light_Dimmer = "+Variable.FanSQL.Light_Dimmer);
		Log.d(TAG, "Protocol_Create ParserC2()  IMClass.Light_Dimmer = "+IMClass.Light_Dimmer);
				
		
		// Bit 7 clear sets Fan_Dimmer to true.
		if ((data2 & 0x80) == 0) {
			Variable.FanSQL.Fan_Dimmer = true;
		} else {
			Variable.FanSQL.Fan_Dimmer = false;
		}

		// data3 = 1 and data4 = 44 give 300, so Timer_Off_Power is true; zero turns it off.
		Variable.FanSQL.Timer_Off_Time = data3 * 256 + data4;
		if (Variable.FanSQL.Timer_Off_Time != 0) {
			Variable.FanSQL.Timer_Off_Power = true;
		} else {
			Variable.FanSQL.Timer_Off_Power = false;
		}
		Log.d(TAG, "data2="+data2);
		Log.d(TAG, "Variable.FanSQL.Fan_Power= "+Variable.FanSQL.Fan_Power);
		Log.d(TAG, "Variable.FanSQL.Timer_Off_Time= "+Variable.FanSQL.Timer_Off_Time);
	}

	// appends the low byte of the sum of all hex bytes
	private static String computeChecksum(String message) {
		Log.d(TAG, "computeChecksum = " + message);
		String command = "";
		int Sum = 0;
		// Each pair is added as a hex byte: F1 00 00 E2 and zeros sum to 0x1D3, so "d3" is
		// appended.
		for (int i = 0; i < message.length(); i += 2) {
			Sum += Integer.parseInt(message.substring(i, i + 2), 16);
			command += message.substring(i, i + 2);
		}
		Sum = (Sum & 0xff);
		command += String.format("%02x", Sum);
		return command;
	}

	/**
	 * Sums every token but the last, keeps the low byte and compares it with the last token; any
	 * non-hex token gives false.
	 */
	private static boolean verifyChecksum(String[] message) {
		int Sum = 0;
		int CheckSum;
		try {
			CheckSum = Integer.parseInt(message[message.length - 1], 16);
			for (int i = 0; i < message.length - 1; i++) {
				Sum += Integer.parseInt(message[i], 16);
			}
		} catch (NumberFormatException e) {
			return false;
		}
		Sum = (Sum & 0xff);
		if (CheckSum == Sum) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts the tick to the Handler so sending runs on the Handler's thread, not the timer's.
	 */
	class SendMSG extends TimerTask {
		public void run() {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Stops for the tick while a reply is parsed, without a service, when offline or when not
	 * connected.
	 */
	private static void SendProtocol() {

		if (ReciverFlag) {
			Log.d(TAG, "reciverdata = " + ReciverFlag);
			return;
		}

		if (IMClass.mBluetoothLeService == null) {
			Log.d(TAG, "mBluetoothLeService = null");
			return;
		}
		if (IMClass.connectStatus == IMClass.DEVICE_OFF_LINE) {
			Log.d(TAG, "IMClass.connectStatus == IMClass.DEVICE_OFF_LINE");
			return;
		}
		if (BluetoothLeService.mConnectionState != BluetoothLeService.STATE_CONNECTED) {
			Log.d(TAG,
					"BluetoothLeService.mConnectionState!=BluetoothLeService.STATE_CONNECTED");
			Log.d(TAG, "BluetoothLeService.mConnectionState="
					+ BluetoothLeService.mConnectionState);
			if (BluetoothLeService.mConnectionState == BluetoothLeService.STATE_CONNECTING) {
				// More than 20 connecting ticks, about 4.2 s, count one reconnect; counter values
				// 1 and 2 reconnect, and reaching 3 reports MSG_CONNECT_FAIL.
				Connecting_Counter++;
				Log.d(TAG, "Connecting_Counter" + Connecting_Counter);
				if (Connecting_Counter > 20) {
					Connecting_Counter = 0;
					IMClass.Reconnect_Counter++;
					if (IMClass.Reconnect_Counter < 3) {
						IMClass.mBluetoothLeService
								.connect(Variable.FanSQL.UUID);
						Log.i(TAG, "Reconnected....");
					} else {
						IMClass.Reconnect_Counter = 0;
						IMClass.BoradCastOFFLine();
						IMClass.BackToMain = IMClass.MSG_CONNECT_FAIL;
					}
				}
			}
			return;
		}
		Connecting_Counter = 0;

		// Advances when the last frame was answered or nothing has been sent yet; an empty queue
		// gets a status request, so an idle link keeps polling E2.
		if (PaserFlag || Send_Data == null) {
			OldMsg_Counter = 0;
			PaserFlag = false;
			if (Protocol_Data.size() == 0) {
				Log.d(TAG, "1231 Protocol_Data.size()==0");
				Send_GetStatus();
			}
			int listnum = Integer.parseInt(Protocol_Data.get(0), 16);
			Protocol_Data.remove(0);
			Send_Data = Protocol_List.get(listnum);
			Log.d(TAG, "Send_Data get new---");
			Log.d(TAG, "rotocol_Data.size()=" + Protocol_Data.size());
		} else {// no reply--send old
			OldMsg_Counter++;
			// At 200 ms per tick, 20 unanswered sends is about 4 s; this only acts while
			// connectStatus is still DEVICE_TRY_CONNECT.
			if (OldMsg_Counter == 20) { // sending works but no reply received
				if (IMClass.connectStatus == IMClass.DEVICE_TRY_CONNECT) {
					OldMsg_Counter = 0;
					IMClass.Reconnect_Counter++;
					Log.d(TAG, "1230 IMClass.Reconnect_Counter ="
							+ IMClass.Reconnect_Counter);
					// Values 1 to 4 reconnect and reopen the link; 5 reports MSG_MCU_NOREPLY.
					if (IMClass.Reconnect_Counter < 5) {
						IMClass.mBluetoothLeService
								.connect(Variable.FanSQL.UUID);
						IMClass.ReConnection();
						Log.i(TAG, "Reconnected..MCU no reply");
					} else {
						Log.d(TAG, "1230 BoradCastOFFLine =");
						OldMsg_Counter = 0;
						IMClass.BoradCastOFFLine();
						IMClass.BackToMain = IMClass.MSG_MCU_NOREPLY;
					}
				}
			} else if (OldMsg_Counter > 50) {
				OldMsg_Counter = 0;
				IMClass.BoradCastOFFLine();
				IMClass.BackToMain = IMClass.MSG_MCU_NOREPLY;
			}
			Log.d(TAG, "Send_Data old send--" + OldMsg_Counter);

		}

		// Every connected tick sends, either the new frame or the same one again.
		if (Send_Data != null) {
			Log.d("app send", Send_Data);
			IMClass.mBluetoothLeService.SendMessage(Send_Data);
		}

	}
}
