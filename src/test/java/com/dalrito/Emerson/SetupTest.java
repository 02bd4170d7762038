/*
 * Tests the setup that follows pairing. The fan is named on SetNameActivity, and then a run of
 * question dialogs ends by starting RemoteControlActivity with a deviceType extra. answer clicks
 * through the dialogs from a string of y, n and o, and typeOpened reads the type that the last
 * answer chose. One test picks a model in the wheel; another runs each path class on a bare
 * FAQContentActivity with fixed answers and checks the type it opens.
 */
package com.dalrito.Emerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalrito.AppTestBase;
import com.dalrito.Emerson.PathModel.Path10Process;
import com.dalrito.Emerson.PathModel.Path11Process;
import com.dalrito.Emerson.PathModel.Path1Process;
import com.dalrito.Emerson.PathModel.Path2Process;
import com.dalrito.Emerson.PathModel.Path3Process;
import com.dalrito.Emerson.PathModel.Path4Process;
import com.dalrito.Emerson.PathModel.Path5Process;
import com.dalrito.Emerson.PathModel.Path9_1Process;
import com.dalrito.Emerson.PathModel.Path9_2Process;
import com.dalrito.IM.IMClass;
import com.dalrito.Library.Variable;
import com.dalrito.stubs.AppHost;
import com.emerson.smartfan.R;

import org.junit.Test;

public class SetupTest extends AppTestBase {

	private SetNameActivity pairAndName() {
		// Connecting with the right PIN opens SetNameActivity, and that page is returned.
		return AppHost.next(connect("000000"));
	}

	/** Answers the dialogs in turn: y the right button, n the left one, o an OK or Done button. */
	private static void answer(String answers) {
		for (char a : answers.toCharArray())
			click(dialog(), a == 'y' ? R.id.positive_button : a == 'n' ? R.id.negative_button : R.id.ok_button);
	}

	private static int typeOpened(android.app.Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails unless the next page started is the remote. A missing deviceType comes back as -1.
		assertEquals(RemoteControlActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("deviceType", -1);
	}

	@Test
	public void namingSavesTheNameAndAsksTheSetupQuestion() {
		SetNameActivity page = pairAndName();
		EditText name = page.findViewById(R.id.name_edit);
		View confirm = page.findViewById(R.id.confirm_button);
		assertEquals("", name.getText().toString());
		// The confirm button shows only once the name has text. A touch on delete_image hides it
		// again, as an empty name does.
		assertEquals(View.INVISIBLE, confirm.getVisibility());
		name.setText("Living room");
		assertEquals(View.VISIBLE, confirm.getVisibility());
		page.findViewById(R.id.delete_image).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0));
		assertEquals(View.INVISIBLE, confirm.getVisibility());
		name.setText("Living room");
		confirm.performClick();
		AppHost.run(50);

		Variable.FanSQL.GetData(FAN);
		assertEquals("Living room", Variable.FanSQL.Name);
		// The name is stored for FAN and also placed at index 0 of IMClass.btname.
		assertEquals("Living room", IMClass.btname.get(0));
		assertEquals(string(R.string.ems_emerson_1_1_title), text(dialog(), R.id.title_text));
	}

	@Test
	public void backFromNamingReturnsToTheList() {
		SetNameActivity page = pairAndName();
		page.onBackPressed();
		assertTrue(AppHost.next(page) instanceof DeviceListActivity);
	}

	@Test
	public void aModelPickedInTheWheelLeadsThroughItsQuestionsToItsRemote() {
		SetNameActivity page = pairAndName();
		page.showInitialSettingDialog();
		answer("y");
		Dialog wheelDialog = dialog();
		WheelPicker wheel = wheelDialog.findViewById(R.id.wheel_picker);
		assertEquals(View.VISIBLE, wheel.getVisibility());
		// The model is picked by its label in the wheel's data, not by a fixed position.
		wheel.setSelectedItemPosition(wheel.getData().indexOf("Amhurst - CF880"));
		click(wheelDialog, R.id.positive_button);
		// The dialog that follows is titled with the chosen model.
		assertEquals("Amhurst - CF880", text(dialog(), R.id.title_text));
		answer("y");
		assertEquals(string(R.string.ems_path_1_3_message), text(dialog(), R.id.message_text));
		answer("n");
		assertEquals(string(R.string.ems_help_message), text(dialog(), R.id.message_text));
		answer("o");

		RemoteControlActivity remote = AppHost.next(page);
		// These answers store type 2 for this fan in the DalritoDB preferences, open the remote
		// and finish the naming page.
		assertEquals(2, remote.getSharedPreferences("DalritoDB", 0).getInt(FAN, -1));
		assertTrue(page.isFinishing());
	}

	@Test
	public void noToTheFirstQuestionAsksAboutTheFanInstead() {
		SetNameActivity page = pairAndName();
		page.showInitialSettingDialog();
		answer("n");
		assertEquals(string(R.string.ems_path_1_1_message), text(dialog(), R.id.message_text));
		// n to the fan question, then n, n and y, leads to type 7.
		answer("nny");
		assertEquals(7, typeOpened(page));
	}

	@Test
	public void eachPathEndsAtTheTypeItsAnswersGive() {
		// Each row holds the path to run (91 and 92 stand for Path9_1 and Path9_2), the answers,
		// and the deviceType expected. Joining with + gives one plain string; for example, "yy" +
		// "y" is "yyy".
		Object[][] cases = {
				{ 1, "n", 0 }, { 1, "yy" + "y", 2 }, { 1, "yn" + "n" + "o", 1 },
				{ 2, "n" + "oo", 0 }, { 2, "yyy" + "oo", 2 },
				{ 3, "n" + "o" + "oo", 2 },
				{ 4, "ny" + "oo", 0 }, { 4, "ynyn", 1 },
				{ 5, "yn", 2 },
				{ 91, "y", 4 }, { 91, "ny", 3 }, { 92, "nno", 5 }, { 10, "y", 6 }, { 10, "ny", 5 },
				{ 11, "yyyo" + "y" + "y" + "y", 11 }, { 11, "yyyo" + "n" + "o" + "y" + "n", 10 },
				{ 11, "yyn" + "y" + "n", 12 }, { 11, "yn" + "n" + "n" + "o" + "y", 9 },
				{ 11, "ny" + "yyn", 12 }, { 11, "nn" + "n", 8 },
		};
		for (Object[] c : cases) {
			// Each case runs its path on a new FAQContentActivity, and typeOpened reads the page
			// that this activity started.
			FAQContentActivity activity = AppHost.start(FAQContentActivity.class, null).get();
			switch ((int) c[0]) {
				case 1: new Path1Process(activity).executePathProcess(); break;
				case 2: new Path2Process(activity).executePathProcess(); break;
				case 3: new Path3Process(activity).executePathProcess(); break;
				case 4: new Path4Process(activity).executePathProcess(); break;
				case 5: new Path5Process(activity).executePathProcess(); break;
				case 91: new Path9_1Process(activity).executePathProcess(); break;
				case 92: new Path9_2Process(activity).executePathProcess(); break;
				case 10: new Path10Process(activity).executePathProcess(); break;
				case 11: new Path11Process(activity).executePathProcess(); break;
			}
			answer((String) c[1]);
			// The message names the path and its answers, so a failing case can be found in the
			// table.
			assertEquals("path " + c[0] + " " + c[1], c[2], typeOpened(activity));
		}
	}
}
