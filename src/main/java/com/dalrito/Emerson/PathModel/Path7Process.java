/*
 * Shows one help-capable prompt and then opens RemoteControlActivity for device type 4C. process
 * is set to 1 when the prompt opens, and both callbacks act only on that value, so clicks before
 * executePathProcess do nothing.
 */
package com.dalrito.Emerson.PathModel;

import android.content.Context;
import android.content.Intent;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomHelpDialog;
import com.dalrito.Emerson.CustomView.CustomYesNoDialog;
import com.dalrito.Emerson.RemoteControlActivity;
import com.dalrito.Library.MRAActivity;

public class Path7Process implements CustomYesNoDialog.OnDialogClickListener{
	
	private Context mContext;
	private CustomYesNoDialog yesNoDialog;
	
	private int process;
	
	public Path7Process(Context context){
		mContext = context;
	}
	public void executePathProcess() {
		process = 1;
		yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_1_3_message, R.string.ems_next, R.string.ems_help);
		yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive);
		yesNoDialog.setOnDialogClickListener(this);
		yesNoDialog.show();
	}


	@Override
	public void positiveClick() {
		switch(process){
		case 1:
			goPath4C();
			break;
		}
	}
	
	@Override
	public void negativeClick() {
		switch(process){
		case 1:
			// Finishing help calls positiveClick with process still 1, so going forward and
			// finishing help both end at 4C.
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

	private void goPath4C(){
		JumpPage(DeviceType.DEVICE_TYPE_4C);
	}
	
	/**
	 * mContext must be an MRAActivity, since it is cast to one to apply the fade transition and to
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
