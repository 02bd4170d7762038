/*
 * Runs a short dialog wizard that opens RemoteControlActivity with one of two device type codes.
 * executePathProcess shows the first question, and every answer returns to positiveClick or
 * negativeClick. These branch on process to show the next dialog or call JumpPage.
 */
package com.dalrito.Emerson.PathModel;

import android.content.Context;
import android.content.Intent;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomHelpDialog;
import com.dalrito.Emerson.CustomView.CustomYesNoDialog;
import com.dalrito.Emerson.RemoteControlActivity;
import com.dalrito.Library.MRAActivity;

public class Path10Process implements CustomYesNoDialog.OnDialogClickListener{
	private Context context ;
	/**
	 * Gives the dialog on screen: 1 for the opening question, 2 for the Next-or-Help step.
	 */
	private int process ;
	private CustomYesNoDialog yesNoDialog ;
	
	public Path10Process(Context context){
		this.context = context ;
	}
	
	public void executePathProcess(){
		process = 1 ;
		yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_10_message,
				R.string.ems_path_10_1_button_2, R.string.ems_path_9_1_button_1);
		yesNoDialog.setButtonColor(R.drawable.selector_dialog_blue, R.drawable.selector_dialog_blue) ;
		yesNoDialog.setOnDialogClickListener(this) ;
		yesNoDialog.show() ;
	}
	
	@Override
	public void positiveClick() {
		// A positive answer at step 1 ends on 9_2B; at step 2 it ends on 9_2A.
		switch(process){
			case 1 : goPath9_2B() ; break ;
			case 2 : goPath9_2A() ; break ;
			default: break ;
		}	
	}
	@Override
	public void negativeClick() {
		switch(process){
			case 1 : 
				process = 2 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_3_message,
						R.string.ems_next, R.string.ems_help);
				yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive) ;
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;				
			break ;
			
			
			case 2 : 
				// Closing help calls positiveClick while process is still 2, so it acts like Next
				// and ends on 9_2A.
				CustomHelpDialog	helpDialog = new CustomHelpDialog(context, R.style.MyDialog,
						new CustomHelpDialog.OnDialogDoneListener(){
							@Override
							public void doneClick() {
								positiveClick() ;
							}				
				}) ;
				helpDialog.show() ;
			break ;
		}		
	}
	
	private void goPath9_2A(){
		JumpPage(DeviceType.DEVICE_TYPE_9_2A) ;
	}
	
	private void goPath9_2B(){
		JumpPage(DeviceType.DEVICE_TYPE_9_2B) ;
	}
	
	/**
	 * Opens the remote screen with the code as the "deviceType" extra, fades the transition and
	 * finishes the current activity. Because of the casts, context must be an MRAActivity.
	 */
	private void JumpPage(int deviceType){
		Intent intent = new Intent(context, RemoteControlActivity.class); 
		intent.putExtra("deviceType", deviceType);
		context.startActivity(intent);	
		((MRAActivity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		((MRAActivity)context).finish();
	}

}
