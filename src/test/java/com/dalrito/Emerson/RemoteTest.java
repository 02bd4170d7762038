/*
 * Drives RemoteControlActivity, the page that controls one fan. pairedRemote pairs with the
 * FanStandIn and opens the remote for a device type. Its controls are then checked against the
 * fan's power, dimmer, timer and reverse fields, and the fan's own changes are checked on screen.
 * Tests without pairing open the remote alone and read what its controls write to Variable.FanSQL.
 * The rest cover the layout for each type, renaming, reset, and the dialogs and pages that follow
 * Back, the home key, a dropped link, a silent fan or an off-line cause.
 */
package com.dalrito.Emerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrito.AppTestBase;
import com.dalrito.Emerson.CustomView.CustomSeekBar;
import com.dalrito.IM.IMClass;
import com.dalrito.Library.Variable;
import com.dalrito.stubs.AppHost;
import com.emerson.smartfan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RemoteTest extends AppTestBase {

	/**
	 * deviceType picks which controls the remote shows. The controller is returned so that a test
	 * can drive the page's lifecycle itself.
	 */
	private ActivityController<RemoteControlActivity> remote(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteControlActivity.class);
		return AppHost.start(RemoteControlActivity.class, intent.putExtra("deviceType", type));
	}

	private RemoteControlActivity pairedRemote(int type) {
		// Pairs with the right PIN and leaves the naming page, then opens the remote and gives it
		// 300 ms before the test starts.
		AppHost.next(connect("000000"));
		RemoteControlActivity remote = remote(type).get();
		AppHost.run(300);
		return remote;
	}

	/**
	 * The fan and light panels are two includes that share ids such as switch_image and
	 * custom_seek, so each id is looked up inside its include.
	 */
	private static View panel(RemoteControlActivity remote, int include, int id) {
		return remote.findViewById(include).findViewById(id);
	}

	/** Drags the slider's thumb to location of max and lets go. */
	private static void slide(View seek, int location, int max) {
		// Laying the bar out at 480 by 80 and drawing it once gives it a size before any touch; an
		// unlaid view would receive the touch at size zero.
		seek.layout(0, 0, 480, 80);
		seek.draw(new Canvas(Bitmap.createBitmap(480, 80, Bitmap.Config.ARGB_8888)));
		// Aims at the middle of step location, on a track taken as 400 pixels wide from x = 40.
		// For example, location 80 of max 100 gives 40 + 80.5 × 4 = 362.
		float x = 40 + (location + 0.5f) * 400f / max;
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 40, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 40, 0));
	}

	private static int image(View view) {
		// Drawables are compared by the resource id that Robolectric's shadow records they were
		// created from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private static String text(RemoteControlActivity remote, int id) {
		return ((TextView) remote.findViewById(id)).getText().toString();
	}

	@Test
	public void eachControlReachesTheFanAndTheFanIsShown() {
		RemoteControlActivity remote = pairedRemote(3);
		assertEquals("CeilingFan", text(remote, R.id.title_name_text));
		View fanSwitch = panel(remote, R.id.fan_control_include, R.id.switch_image);
		fanSwitch.performClick();
		// Switching on brings the fan to power 1.
		waitFor(() -> fan.power == 1);

		slide(panel(remote, R.id.fan_control_include, R.id.custom_seek), 80, 100);
		// Location 80 of 100 takes the fan to speed 3, and the remote keeps 100 as the slider's
		// last location.
		waitFor(() -> fan.power == 3 && remote.lastFanLocation == 100);
		assertEquals(3, fan.power);
		assertEquals(100, remote.lastFanLocation);

		View light = panel(remote, R.id.light_control_include, R.id.switch_image);
		light.performClick();
		// Switching the light on sets the fan's dimmer to 20.
		waitFor(() -> fan.dimmer == 20);
		slide(panel(remote, R.id.light_control_include, R.id.custom_seek), 60, 80);
		// Location 60 of 80 gives dimmer 80. The wait also needs UpdateFlag back at 0 and the
		// stored dimmer at 80 before the switch image is read.
		waitFor(() -> fan.dimmer == 80 && IMClass.UpdateFlag == 0 && Variable.FanSQL.Light_Dimmer == 80);
		AppHost.run(300);
		assertEquals(80, fan.dimmer);
		assertEquals(R.drawable.ems_on_switch, image(light));

		// Step 9 of 27 sets a 360-minute timer, which the page shows as 06 hours 00 minutes.
		slide(remote.findViewById(R.id.custom_timer_seek), 9, 27);
		waitFor(() -> fan.timer == 360);
		assertEquals(360, fan.timer);
		assertEquals("06", text(remote, R.id.timer_hour_text));
		assertEquals("00", text(remote, R.id.timer_minute_text));

		// Off and then on again brings the fan back to speed 3. Reverse is tried only with the fan
		// on, as reverseLocksTheControlsAndNeedsTheFanOn shows it must be.
		fanSwitch.performClick();
		waitFor(() -> fan.power == 0);
		assertEquals(0, fan.power);
		fanSwitch.performClick();
		waitFor(() -> fan.power == 3);
		remote.findViewById(R.id.fan_reverse_image).performClick();
		waitFor(() -> fan.reverse == 1);
		assertEquals(1, fan.reverse);
	}

	@Test
	public void theFanStateIsPolledOntoTheScreen() {
		RemoteControlActivity remote = pairedRemote(3);
		// The fan turns itself off; the remote has to pick this up on its own and disable the
		// speed slider.
		fan.power = 0;
		waitFor(() -> !panel(remote, R.id.fan_control_include, R.id.custom_seek).isEnabled());
		assertEquals(R.drawable.ems_off_switch, image(panel(remote, R.id.fan_control_include, R.id.switch_image)));
		assertFalse(panel(remote, R.id.fan_control_include, R.id.custom_seek).isEnabled());
	}

	@Test
	public void eachDeviceTypeHidesTheControlsItLacks() {
		// type: reverse row, light panel, dimmer row (7 to 12 fixed; the others follow the fan)
		int[][] shown = { { 0, 0, 2 }, { 0, 1, 2 }, { 0, 1, 2 }, { 1, 1, 2 }, { 1, 0, 2 }, { 0, 1, 2 }, { 0, 0, 2 },
				{ 1, 0, 1 }, { 0, 0, 1 }, { 1, 1, 0 }, { 0, 1, 0 }, { 1, 1, 1 }, { 0, 1, 1 } };
		for (int type = 0; type < shown.length; type++) {
			RemoteControlActivity remote = remote(type).get();
			// Fan_Dimmer is set after the page starts and UIupdate reapplies the layout, so rows
			// marked 2 can be checked with the flag both true and false.
			Variable.FanSQL.Fan_Dimmer = true;
			remote.UIupdate();
			View dimmer = panel(remote, R.id.light_control_include, R.id.seek_control_linear);
			String at = "type " + type;
			assertEquals(at, shown[type][0] == 1, remote.findViewById(R.id.reverse_control_linear).getVisibility() == View.VISIBLE);
			assertEquals(at, shown[type][1] == 1, remote.findViewById(R.id.light_control_include).getVisibility() == View.VISIBLE);
			// For a 2, the dimmer row must be VISIBLE while Fan_Dimmer is true and INVISIBLE once
			// it is false.
			if (shown[type][2] != 2)
				assertEquals(at, shown[type][2] == 1, dimmer.getVisibility() == View.VISIBLE);
			else {
				assertEquals(at, View.VISIBLE, dimmer.getVisibility());
				Variable.FanSQL.Fan_Dimmer = false;
				remote.UIupdate();
				assertEquals(at, View.INVISIBLE, dimmer.getVisibility());
			}
		}
	}

	@Test
	public void theFanSliderSnapsToThreeSpeeds() {
		RemoteControlActivity remote = remote(3).get();
		View seek = panel(remote, R.id.fan_control_include, R.id.custom_seek);
		// Location and expected speed at the band edges: 25 is still speed 1, 26 is already 2, 74
		// is still 2, and 75 is 3.
		int[][] edges = { { 25, 1 }, { 26, 2 }, { 74, 2 }, { 75, 3 } };
		for (int[] edge : edges) {
			slide(seek, edge[0], 100);
			assertEquals("location " + edge[0], edge[1], Variable.FanSQL.Fan_Power);
		}
		// A seek bar made in code, tagged 0 and given the remote as its listener, must map
		// location 25 to speed 1 just as the layout's bar does.
		CustomSeekBar made = new CustomSeekBar(remote);
		made.setLayoutParams(new ViewGroup.LayoutParams(480, 80));
		made.setTag(0);
		made.setOnSeekLocationListener(remote);
		slide(made, 25, 100);
		assertEquals(1, Variable.FanSQL.Fan_Power);
	}

	@Test
	public void theTimerSliderStepsThroughItsTimes() {
		RemoteControlActivity remote = remote(3).get();
		View seek = remote.findViewById(R.id.custom_timer_seek);
		// Step 27, the last, sets 1440 minutes and shows 24 hours. Step 1 sets 15 minutes. Step 0
		// turns the timer off and draws the hour text in timer_off_text_color.
		slide(seek, 27, 27);
		assertEquals(1440, Variable.FanSQL.Timer_Off_Time);
		assertEquals("24", text(remote, R.id.timer_hour_text));
		slide(seek, 1, 27);
		assertEquals(15, Variable.FanSQL.Timer_Off_Time);
		assertEquals("15", text(remote, R.id.timer_minute_text));
		slide(seek, 0, 27);
		assertEquals(0, Variable.FanSQL.Timer_Off_Time);
		assertFalse(Variable.FanSQL.Timer_Off_Power);
		assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.timer_off_text_color),
				((TextView) remote.findViewById(R.id.timer_hour_text)).getCurrentTextColor());
	}

	@Test
	public void reverseLocksTheControlsAndNeedsTheFanOn() {
		RemoteControlActivity remote = remote(3).get();
		View reverse = remote.findViewById(R.id.fan_reverse_image);
		View fanSwitch = panel(remote, R.id.fan_control_include, R.id.switch_image);
		// With the fan off, reverse is refused and Fan_Reverse stays false.
		Variable.FanSQL.Fan_Power = 0;
		reverse.performClick();
		assertFalse(Variable.FanSQL.Fan_Reverse);

		Variable.FanSQL.Fan_Power = 2;
		reverse.performClick();
		assertTrue(Variable.FanSQL.Fan_Reverse);
		assertEquals(R.drawable.ems_fan_reverse_button_down, image(reverse));
		// While the fan is in reverse, the fan switch and the light slider are disabled, so a
		// click on the switch leaves Fan_Power at 2.
		assertFalse(fanSwitch.isEnabled());
		assertFalse(panel(remote, R.id.light_control_include, R.id.custom_seek).isEnabled());
		fanSwitch.performClick();
		assertEquals(2, Variable.FanSQL.Fan_Power);
	}

	@Test
	public void renameShowsTheNewNameOnTheRemote() {
		AppHost.next(connect("000000"));
		ActivityController<RemoteControlActivity> controller = remote(3);
		controller.get().findViewById(R.id.edit_name_text).performClick();
		// The remote is paused and stopped by hand while SetNameActivity is on top, then restarted
		// and resumed after the name is confirmed; the new name must show on return.
		controller.pause().stop();
		SetNameActivity page = AppHost.next(controller.get());
		((TextView) page.findViewById(R.id.name_edit)).setText("Porch");
		page.findViewById(R.id.confirm_button).performClick();
		assertTrue(page.isFinishing());
		controller.restart().resume();
		assertEquals("Porch", text(controller.get(), R.id.title_name_text));
	}

	@Test
	public void resetClearsTheNameAndTheTypeThenAsksAgain() {
		RemoteControlActivity remote = pairedRemote(3);
		remote.findViewById(R.id.reset_image).performClick();
		assertEquals(string(R.string.reset_fan), text(dialog(), R.id.message_text));
		click(dialog(), R.id.positive_button);
		// Reset stores -1 for this fan's address in the DalritoDB preferences and empties its
		// stored name. Naming again then leads back to the first setup question.
		assertEquals(-1, remote.getSharedPreferences("DalritoDB", 0).getInt(FAN, 0));
		Variable.FanSQL.GetData(FAN);
		assertEquals("", Variable.FanSQL.Name);

		SetNameActivity page = AppHost.next(remote);
		((TextView) page.findViewById(R.id.name_edit)).setText("Porch");
		page.findViewById(R.id.confirm_button).performClick();
		assertEquals(string(R.string.ems_emerson_1_1_title), text(dialog(), R.id.title_text));
	}

	@Test
	public void backDisconnectsAndOpensTheList() {
		RemoteControlActivity remote = pairedRemote(3);
		// Back drops the link, finishes the remote and opens a new list.
		remote.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(IMClass.DEVICE_NOT_CONNECT, IMClass.connectStatus);
		assertTrue(remote.isFinishing());
		assertTrue(AppHost.next(remote) instanceof DeviceListActivity);
	}

	@Test
	public void theHomeKeyDisconnectsAndClosesThePage() {
		RemoteControlActivity remote = pairedRemote(3);
		// Sends the broadcast that HomeWatcher listens for, with the home-key reason.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		AppHost.run(50);
		assertEquals(IMClass.DEVICE_NOT_CONNECT, IMClass.connectStatus);
		assertTrue(remote.isFinishing());
	}

	@Test
	public void aDroppedLinkShowsTheBluetoothErrorAndOkOpensTheList() {
		RemoteControlActivity remote = pairedRemote(3);
		// dropLink ends the link from the fan's side; the remote shows the Bluetooth error dialog,
		// and its OK opens the list.
		fan.dropLink();
		waitFor(() -> IMClass.connectStatus == IMClass.DEVICE_NOT_CONNECT);
		assertEquals(string(R.string.bluetooth_error_title), text(dialog(), R.id.title_text));
		click(dialog(), R.id.ok_button);
		assertTrue(AppHost.next(remote) instanceof DeviceListActivity);
	}

	@Test
	public void aLinkLostWhileLeavingForInformationOpensTheList() {
		RemoteControlActivity remote = pairedRemote(3);
		// The link drops while InformationActivity is on top; the remote still finishes and opens
		// a list.
		remote.findViewById(R.id.info_image).performClick();
		assertTrue(AppHost.next(remote) instanceof InformationActivity);
		fan.dropLink();
		waitFor(remote::isFinishing);
		assertTrue(AppHost.next(remote) instanceof DeviceListActivity);
	}

	@Test
	public void aSilentFanShowsTheDisconnectDialog() {
		pairedRemote(3);
		// The fan stops answering but the link stays up; the app still ends up not connected and
		// shows the disconnect dialog.
		fan.answering = false;
		waitFor(() -> IMClass.connectStatus == IMClass.DEVICE_NOT_CONNECT);
		AppHost.run(200);
		assertEquals(string(R.string.bluetooth_disconnect_title), text(dialog(), R.id.title_text));
	}

	@Test
	public void theLostLinkDialogFitsItsCause() {
		// When CheckBTdisconnect sees DEVICE_OFF_LINE, BackToMain picks the dialog title: 1 gives
		// timeout, 2 disconnect, 4 error and 0 Bluetooth error. For every case it returns true and
		// puts BackToMain back to 0.
		int[][] causes = { { 1, R.string.bluetooth_timeout_title }, { 2, R.string.bluetooth_disconnect_title },
				{ 4, R.string.dialog_error_title }, { 0, R.string.bluetooth_error_title } };
		for (int[] cause : causes) {
			FAQContentActivity page = AppHost.start(FAQContentActivity.class, null).get();
			IMClass.connectStatus = IMClass.DEVICE_OFF_LINE;
			IMClass.BackToMain = cause[0];
			assertTrue(page.CheckBTdisconnect());
			assertEquals(string(cause[1]), text(dialog(), R.id.title_text));
			assertEquals(0, IMClass.BackToMain);
		}
	}
}
