/*
 * Lets the user choose between device types 9_1B and 9_1A, then opens RemoteControlActivity with
 * that type. Step 1 shows a two-button prompt: positiveClick there picks 9_1B, and negativeClick
 * moves to step 2. Step 2 is a help-capable prompt, where going forward or finishing help picks
 * 9_1A. process holds the step, and both callbacks switch on it.
 */
package com.dalrito.Emerson.PathModel;

import android.content.Context;
import android.content.Intent;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomHelpDialog;
import com.dalrito.Emerson.CustomView.CustomYesNoDialog;
import com.dalrito.Emerson.RemoteControlActivity;
import com.dalrito.Library.MRAActivity;

public class Path9_1Process implements CustomYesNoDialog.OnDialogClickListener{
	
	private Context mContext;
	private CustomYesNoDialog yesNoDialog;
	
	private int process;
	
	public Path9_1Process(Context context){
		mContext = context;
	}
	public void executePathProcess() {
		process = 1;
		yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_9_1_message, R.string.ems_path_9_1_button_2, R.string.ems_path_9_1_button_1);
		// Both buttons get the same selector. The step 2 prompt instead uses the help and positive
		// selectors.
		yesNoDialog.setButtonColor(R.drawable.selector_dialog_blue, R.drawable.selector_dialog_blue);
		yesNoDialog.setOnDialogClickListener(this);
		yesNoDialog.show();
	}


	@Override
	public void positiveClick() {
		// The same callback leads to different pages by step: 1 opens 9_1B and 2 opens 9_1A.
		switch(process){
		case 1:
			goPath9_1B();
			break;
		case 2:
			goPath9_1A();
			break;
		}
	}
	
	@Override
	public void negativeClick() {
		switch(process){
		case 1:
			// Moving to step 2 before the new prompt shows means its callbacks take the step 2
			// cases, not the step 1 ones.
			process = 2;
			yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_1_3_message, R.string.ems_next, R.string.ems_help);
			yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive);
			yesNoDialog.setOnDialogClickListener(this);
			yesNoDialog.show();
			break;
		case 2:
			// Done calls positiveClick with process 2, so help ends at 9_1A, not at the 9_1B that
			// step 1 would give.
			CustomHelpDialog helpDialog = new CustomHelpDialog(mContext, R.style.MyDialog, new  CustomHelpDialog.OnDialogDoneListener(){
				
				@Override
				public void doneClick() {
					positiveClick();					
					}
			});
			helpDialog.show();
			break;	
		}
	}

	private void goPath9_1A(){
		JumpPage(DeviceType.DEVICE_TYPE_9_1A);
	}
	private void goPath9_1B(){
		JumpPage(DeviceType.DEVICE_TYPE_9_1B);
	}	
	/**
	 * mContext must be an MRAActivity, because it is cast to one to set the fade transition and
	 * finish the current screen.
	 */
	private void JumpPage(int deviceType) {
		Intent i = new Intent(mContext, RemoteControlActivity.class);
		i.putExtra("deviceType", deviceType);
		mContext.startActivity(i);
		((MRAActivity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		((MRAActivity) mContext).finish();
	}

}
