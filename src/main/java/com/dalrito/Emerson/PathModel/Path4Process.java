/*
 * Asks up to three yes/no questions to choose among device types 4A, 4B and 4C, then shows an info
 * prompt and opens RemoteControlActivity with the chosen type. process holds the current step, and
 * every click callback switches on it. pathType stores the outcome (1, 2 or 3 for 4A, 4B or 4C)
 * before executeInfoProcess runs, and it is read only when the flow leaves. Steps 1 to 3 and
 * 1002/1003 form the question stage; steps 100 to 102 form the info stage.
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

public class Path4Process implements CustomYesNoDialog.OnDialogClickListener, CustomOkDialog.OnDialogOkClickListener{
	
	private Context mContext;
	private CustomYesNoDialog yesNoDialog;
	private CustomOkDialog okDialog;
	
	private int process;
	/**
	 * Every route into executeInfoProcess sets this first, so the jump switches at steps 100 and
	 * 102 always see 1, 2 or 3.
	 */
	private int pathType;
	
	public Path4Process(Context context){
		mContext = context;
	}
	public void executePathProcess() {
		process = 1;
		yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_1_1_message, R.string.ems_yes, R.string.ems_no);
		yesNoDialog.setOnDialogClickListener(this);
		yesNoDialog.show();
	}

	/**
	 * Shared info prompt for all three outcomes. It resets process to 100 whatever question step
	 * led here.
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
			// Going forward from the first question leads to a second yes/no question. Going back
			// instead picks 4A at once.
			process = 2;
			yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_1_2_message, R.string.ems_yes, R.string.ems_no);
			yesNoDialog.setOnDialogClickListener(this);
			yesNoDialog.show();
			break;
		case 2:
			process = 3;
			yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_1_3_message, R.string.ems_next, R.string.ems_help);
			yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive);
			yesNoDialog.setOnDialogClickListener(this);
			yesNoDialog.show();
			break;
		case 3:
			// Going forward through all three questions (1 to 2, 2 to 3, then 3) chooses 4C.
			pathType = 3;
			executeInfoProcess();
			break;
		case 100:
			process = 101;
			okDialog = new CustomOkDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_2_1_message, R.string.ems_next);
			okDialog.setOnDialogOkClickListener(this);
			okDialog.show();
			break;
		// Both states choose 4B. 1003 is reached only by opening help from 1002, and finishing
		// help calls back into this method.
		case 1002:
		case 1003:
			pathType = 2;
			executeInfoProcess();
			break;
		}
	}

	@Override
	public void negativeClick() {
		switch(process){
		case 1:
			// Going back at the first question skips the remaining questions and picks 4A.
			pathType = 1;
			executeInfoProcess();
			break;
		case 2:
			process = 1002;
			yesNoDialog = new CustomYesNoDialog(mContext, R.style.MyDialog, -1, R.string.ems_path_1_2_message_new, R.string.ems_next, R.string.ems_help);
			yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive);
			yesNoDialog.setOnDialogClickListener(this);
			yesNoDialog.show();
			break;
		case 3:
			// Finishing help calls positiveClick with process still 3, so this route also ends at
			// 4C.
			CustomHelpDialog helpDialog = new CustomHelpDialog(mContext, R.style.MyDialog, new  CustomHelpDialog.OnDialogDoneListener(){
				
				@Override
				public void doneClick() {
					positiveClick();					
					}
			});
			helpDialog.show();
			break;	
		case 100:
			// Going back at the info prompt skips both OK dialogs and opens the page at once. For
			// example, going back at step 1 sets pathType to 1, and going back again at 100 opens
			// 4A.
			switch(pathType){
			case 1:
				goPath4A();
				break;
			case 2:
				goPath4B();
				break;
			case 3:
				goPath4C();
				break;
			}
			break;
		case 1002:
			// process moves to 1003 before help opens. Finishing help then still picks 4B through
			// positiveClick, while another negativeClick finds no case and opens no second help
			// dialog.
			process = 1003;
			CustomHelpDialog helpDialog2 = new CustomHelpDialog(mContext, R.style.MyDialog, new  CustomHelpDialog.OnDialogDoneListener(){
				
				@Override
				public void doneClick() {
					positiveClick();					
					}
			});
			helpDialog2.show();
			break;
		}
	}
	
	@Override
	public void okClick() {
		switch(process){
		case 101:
			process = 102;
			okDialog = new CustomOkDialog(mContext, R.style.MyDialog, R.string.ems_path_2_2_title, R.string.ems_path_2_2_message, R.string.ems_next);
			okDialog.setOnDialogOkClickListener(this);
			okDialog.show();
			break;
		case 102:
			// This is reached only after both OK dialogs. For example, positive at 1, 2 and 3,
			// then positive at 100 and two OKs, opens 4C.
			switch(pathType){
			case 1:
				goPath4A();
				break;
			case 2:
				goPath4B();
				break;
			case 3:
				goPath4C();
				break;
			}
			break;
		}
	}

	private void goPath4A(){
		JumpPage(DeviceType.DEVICE_TYPE_4A);
	}
	private void goPath4B(){
		JumpPage(DeviceType.DEVICE_TYPE_4B);
	}
	private void goPath4C(){
		JumpPage(DeviceType.DEVICE_TYPE_4C);
	}
	
	/**
	 * mContext must be an MRAActivity, since it is cast to one to set the fade transition and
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
