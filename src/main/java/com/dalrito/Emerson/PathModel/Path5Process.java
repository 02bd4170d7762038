/*
 * Shows a help-capable prompt, then a yes/no info prompt, and only ever opens
 * RemoteControlActivity for device type 4C. process tracks the step: 1 is the first prompt, 100 is
 * the info prompt, and 101 and 102 are the two OK dialogs. Only the route to the jump differs.
 * negativeClick at 100 jumps at once, while positiveClick there first walks through both OK
 * dialogs.
 */
package com.dalrito.Emerson.PathModel;

import android.content.Context;
import android.content.Intent;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomHelpDialog;
import com.dalrito.Emerson.CustomView.CustomOkDialog;
import com.dalrito.Emerson.CustomView.CustomYesNoDialog;
import com.dalrito.Emerson.RemoteControlActivity;
import com.dalrito.Library.MRAActivity;

public class Path5Process implements CustomYesNoDialog.OnDialogClickListener, CustomOkDialog.OnDialogOkClickListener{
	
	private Context mContext;
	private CustomYesNoDialog yesNoDialog;
	private CustomOkDialog okDialog;
	
	/**
	 * Current step, which each callback switches on. It is 0 until executePathProcess runs, so
	 * earlier clicks do nothing.
	 */
	private int process;
	
	public Path5Process(Context context){
		mContext = context;
	}
	public void executePathProcess() {
		process = 1;
		yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_1_3_message, R.string.ems_next, R.string.ems_help);
		yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive);
		yesNoDialog.setOnDialogClickListener(this);
		yesNoDialog.show();
	}

	/**
	 * Moves to step 100. From here, either answer still ends at 4C.
	 */
	private void executeInfoProcess(){
		process = 100;
		yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_4_1_message, R.string.ems_yes, R.string.ems_no);
		yesNoDialog.setOnDialogClickListener(this);
		yesNoDialog.show();
	}

	@Override
	public void positiveClick() {
		switch(process){
		case 1:
			executeInfoProcess();
			break;
		case 100:
			process = 101;
			okDialog = new CustomOkDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_2_1_message, R.string.ems_next);
			okDialog.setOnDialogOkClickListener(this);
			okDialog.show();
			break;
		}
	}

	@Override
	public void negativeClick() {
		switch(process){
		case 1:
			// Finishing help calls positiveClick with process still 1, which moves on to the info
			// prompt just as going forward would.
			CustomHelpDialog helpDialog = new CustomHelpDialog(mContext, R.style.MyDialog, new  CustomHelpDialog.OnDialogDoneListener(){
				
				@Override
				public void doneClick() {
					positiveClick();					
				}
			});
			helpDialog.show();
			break;
		case 100:
			// Leaves at once, skipping the two OK dialogs that positiveClick would show.
			goPath4C();
			break;
		}
	}
	
	@Override
	public void okClick() {
		switch(process){
		// Trace: positive at 100 goes to 101, OK goes to 102 and shows the titled dialog, and OK
		// at 102 opens 4C.
		case 101:
			process = 102;
			okDialog = new CustomOkDialog(mContext, R.style.MyDialog, R.string.ems_path_2_2_title, R.string.ems_path_2_2_message, R.string.ems_next);
			okDialog.setOnDialogOkClickListener(this);
			okDialog.show();
			break;
		case 102:
			goPath4C();
			break;
		}
	}

	private void goPath4C(){
		JumpPage(DeviceType.DEVICE_TYPE_4C);
	}
	
	/**
	 * mContext must be an MRAActivity, because it is cast to one for the fade transition and for
	 * finishing the current screen after the new one starts.
	 */
	private void JumpPage(int deviceType) {
		Intent i = new Intent(mContext, RemoteControlActivity.class);
		i.putExtra("deviceType", deviceType);
		mContext.startActivity(i);
		((MRAActivity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		((MRAActivity) mContext).finish();
	}
}
