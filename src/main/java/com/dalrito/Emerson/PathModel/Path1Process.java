/*
 * Asks up to three yes/no questions, then opens RemoteControlActivity with DEVICE_TYPE_4A, 4B or
 * 4C. positiveClick and negativeClick read process and either show the next dialog or call
 * JumpPage. Help dialogs call back into positiveClick, so closing help acts like pressing Next on
 * the step that opened it.
 */
package com.dalrito.Emerson.PathModel;

import android.content.Context;
import android.content.Intent;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomHelpDialog;
import com.dalrito.Emerson.CustomView.CustomYesNoDialog;
import com.dalrito.Emerson.RemoteControlActivity;
import com.dalrito.Library.MRAActivity;

public class Path1Process implements CustomYesNoDialog.OnDialogClickListener{
	private Context context ;
	/**
	 * 1, 2 or 3 on the main route; 1002 and 1003 on the branch after a no at step 2.
	 */
	private int process ;
	private CustomYesNoDialog yesNoDialog ;
	
	public Path1Process(Context context){
		this.context = context ;
	}
	
	public void executePathProcess(){
		process = 1 ;
		yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_1_message,
				R.string.ems_yes, R.string.ems_no);
		yesNoDialog.setOnDialogClickListener(this) ;
		yesNoDialog.show() ;
	}
	
	
	@Override
	public void positiveClick() {
		// Example: yes, yes, Next gives 4C; yes, no, Next gives 4B.
		switch(process){
			case 1 : 
				process = 2 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_2_message,
						R.string.ems_yes, R.string.ems_no);
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;
			break ;
			
			case 2 : 
				process = 3 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_3_message,
						R.string.ems_next, R.string.ems_help);
				yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive) ;
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;
			break ;
			case 3 : goPath1C() ; break ;
			case 1002 : goPath1B() ; break ;
			case 1003 : goPath1B() ; break ;
		}	
	}

	@Override
	public void negativeClick() {
		switch(process){
			// A no to the first question ends at once on 4A.
			case 1 : goPath1A() ; break ;
			case 2 : 
				process = 1002 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_2_message_new,
						R.string.ems_next, R.string.ems_help);
				yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive) ;
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;				
			break ;
			case 3 : 
				CustomHelpDialog	helpDialog = new CustomHelpDialog(context, R.style.MyDialog,
						new CustomHelpDialog.OnDialogDoneListener(){
							@Override
							public void doneClick() {
								positiveClick() ;
							}				
				}) ;
				helpDialog.show() ;
			break ;
			// Moves to 1003 before help opens, so the done callback runs positiveClick case 1003,
			// which also ends on 4B.
			case 1002 : 
				process = 1003 ;
				helpDialog = new CustomHelpDialog(context, R.style.MyDialog,
						new CustomHelpDialog.OnDialogDoneListener(){
							@Override
							public void doneClick() {
								positiveClick() ;
							}				
				}) ;
				helpDialog.show() ;						
		}		
	}
		
	private void goPath1A(){
		JumpPage(DeviceType.DEVICE_TYPE_4A) ;
	}
	
	private void goPath1B(){
		JumpPage(DeviceType.DEVICE_TYPE_4B) ;
	}
	
	private void goPath1C(){
		JumpPage(DeviceType.DEVICE_TYPE_4C) ;
	}
	
	/**
	 * Puts the code in the "deviceType" extra, opens the remote screen with a fade and finishes
	 * the current activity. Context must be an MRAActivity.
	 */
	private void JumpPage(int deviceType){
		Intent intent = new Intent(context, RemoteControlActivity.class); 
		intent.putExtra("deviceType", deviceType);
		context.startActivity(intent);	
		((MRAActivity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		((MRAActivity)context).finish();
	}

}
