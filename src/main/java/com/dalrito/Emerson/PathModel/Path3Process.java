/*
 * Guides the user through a short chain of dialogs and then opens RemoteControlActivity for device
 * type 4C. The process field records which dialog is on screen, and the three click callbacks each
 * switch on it. Step 1 is the yes/no prompt, and 100 and 101 are the two OK dialogs that follow
 * it. The help branch leads back through positiveClick. A click that arrives in a state with no
 * matching case does nothing.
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

public class Path3Process implements CustomYesNoDialog.OnDialogClickListener, CustomOkDialog.OnDialogOkClickListener{
	
	private Context mContext;
	private CustomYesNoDialog yesNoDialog;
	private CustomOkDialog okDialog;
	
	/**
	 * Current step. It is set before each dialog is shown, so the callback that dialog triggers
	 * finds its case.
	 */
	private int process;
	
	public Path3Process(Context context){
		mContext = context;
	}
	/**
	 * Entry point, and it must run first: process starts at 0, and no callback has a case for 0.
	 */
	public void executePathProcess() {
		process = 1;
		yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_1_3_message, R.string.ems_next, R.string.ems_help);
		yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive);
		yesNoDialog.setOnDialogClickListener(this);
		yesNoDialog.show();
	}

	private void executeInfoProcess(){
		process = 100;
		okDialog = new CustomOkDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_2_1_message, R.string.ems_next);
		okDialog.setOnDialogOkClickListener(this);
		okDialog.show();
	}

	@Override
	public void positiveClick() {
		switch(process){
		case 1:
			executeInfoProcess();
			break;
		}
	}
	
	@Override
	public void negativeClick() {
		switch(process){
		case 1:
			// Finishing the help dialog calls positiveClick while process is still 1, so help
			// leads to the same info step as going forward directly.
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

	
	@Override
	public void okClick() {
		switch(process){
		// Trace: positiveClick at 1 goes to 100, OK goes to 101 and shows the second dialog, and
		// OK at 101 opens the 4C page.
		case 100:
			process = 101;
			okDialog = new CustomOkDialog(mContext, R.style.MyDialog, R.string.ems_path_2_2_title, R.string.ems_path_2_2_message, R.string.ems_next);
			okDialog.setOnDialogOkClickListener(this);
			okDialog.show();
			break;
		case 101:
			goPath4C();
			break;
		}
	}
	
	private void goPath4C(){
		JumpPage(DeviceType.DEVICE_TYPE_4C);
	}
	
	/**
	 * mContext must be an MRAActivity, because it is cast to one to apply the fade transition and
	 * to finish the current screen after the new one is started.
	 */
	private void JumpPage(int deviceType) {
		Intent i = new Intent(mContext, RemoteControlActivity.class);
		i.putExtra("deviceType", deviceType);
		mContext.startActivity(i);
		((MRAActivity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		((MRAActivity) mContext).finish();
	}

}
