/*
 * Asks the same questions as Path1Process, but stores the choice in pathType and shows two ok-only
 * info dialogs before jumping. process covers both phases: yes/no steps 1 to 3, 1002 and 1003,
 * then 100 and 101 for the info dialogs. After the second info dialog, okClick maps pathType to
 * DEVICE_TYPE_4A, 4B or 4C and opens RemoteControlActivity. Context must be an MRAActivity for the
 * final casts.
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

public class Path2Process implements CustomYesNoDialog.OnDialogClickListener, CustomOkDialog.OnDialogOkClickListener{
	private Context context ;
	private int process ;
	private int pathType ; // pathType : 1 - 4A , 2 - 4B , 3 - 4C
	private CustomYesNoDialog yesNoDialog ;
	private CustomOkDialog okDialog ;
	
	public Path2Process(Context context){
		this.context = context ;
	}
	
	public void executePathProcess(){
		process = 1 ;
		yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_1_message,
				R.string.ems_yes, R.string.ems_no);
		yesNoDialog.setOnDialogClickListener(this) ;
		yesNoDialog.show() ;
	}
	
	/**
	 * Overwrites process with 100, so later yes/no clicks match no case and only okClick moves on.
	 * pathType must be set before this call.
	 */
	private void executeInfoProcess(){
		process = 100 ;
		okDialog = new CustomOkDialog(context, R.style.MyDialog,	-1, R.string.ems_path_2_1_message,
				R.string.ems_next);
		okDialog.setOnDialogOkClickListener(this) ;
		okDialog.show() ;
	}
	
	@Override
	public void positiveClick() {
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
			
			// Example: yes, yes, Next stores pathType 3; after both info dialogs, okClick opens
			// 4C.
			case 3 : 
				pathType = 3 ;
				executeInfoProcess() ;			
			break ;
				
			// Both Next at 1002 and closing help from 1003 fall through to this case and choose
			// 4B.
			case 1002 : 
			case 1003 : 
				pathType = 2 ;
				executeInfoProcess() ;
		}	
	}
	
	
	@Override
	public void negativeClick() {
		switch(process){
			// A no to the first question still shows both info dialogs before ending on 4A.
			case 1: 
				pathType = 1 ;
				executeInfoProcess() ;
			break ;
			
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
			// Switches to 1003 before help opens, so the done callback reaches the shared
			// 1002/1003 case.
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
	
	@Override
	public void okClick() {
		// Runs after executeInfoProcess: 100 shows the titled second dialog, and 101 ends the
		// wizard.
		switch(process){
			case 100 : 
				process = 101 ;
				okDialog = new CustomOkDialog(context, R.style.MyDialog, 	 R.string.ems_path_2_2_title,
						R.string.ems_path_2_2_message, R.string.ems_next);
				okDialog.setOnDialogOkClickListener(this) ;
				okDialog.show() ;
			break ;
			
			case 101 : 
				// A pathType outside 1 to 3 opens nothing.
				switch(pathType){
					case 1 : goPath4A() ; break;
					case 2 : goPath4B() ; break ;
					case 3 : goPath4C() ; break ;
				}
			break ;
		}		
	}

	private void goPath4A(){
		JumpPage(DeviceType.DEVICE_TYPE_4A) ;
	}

	private void goPath4B(){
		JumpPage(DeviceType.DEVICE_TYPE_4B) ;
	}

	private void goPath4C(){
		JumpPage(DeviceType.DEVICE_TYPE_4C) ;
	}	
	
	/**
	 * Opens the remote screen with the "deviceType" extra and a fade, then finishes the current
	 * activity; the casts need an MRAActivity context.
	 */
	private void JumpPage(int deviceType){
		Intent intent = new Intent(context, RemoteControlActivity.class); 
		intent.putExtra("deviceType", deviceType);
		context.startActivity(intent);	
		((MRAActivity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		((MRAActivity)context).finish();
	}	
}
