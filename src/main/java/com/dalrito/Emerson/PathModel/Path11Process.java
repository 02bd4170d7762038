/*
 * Drives a longer dialog wizard that opens RemoteControlActivity with one of the six
 * DEVICE_TYPE_11 codes. The field process picks the branch in positiveClick and negativeClick for
 * yes/no dialogs, and infoProcess picks the branch in okClick for single-button dialogs. Each
 * branch sets the next state, then shows a dialog whose answer calls back into this object. Every
 * route ends at showManualRemoteDialog. There, process being 5, 7 or 9 picks the A, B or C pair of
 * codes, and the button pressed picks 1 or 2.
 */
package com.dalrito.Emerson.PathModel;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomHelpDialog;
import com.dalrito.Emerson.CustomView.CustomOkDialog;
import com.dalrito.Emerson.CustomView.CustomYesNoDialog;
import com.dalrito.Emerson.RemoteControlActivity;
import com.dalrito.Library.MRAActivity;

public class Path11Process implements CustomYesNoDialog.OnDialogClickListener, CustomOkDialog.OnDialogOkClickListener{
	private Context context ;
	/**
	 * Yes/no step id: 1 to 9 plus 1002, 1008 and 1009. It must already be 5, 7 or 9 when the
	 * manual remote dialog is answered.
	 */
	private int process ;
	/**
	 * Ok-dialog step id (100, 101 or 109), read only by okClick.
	 */
	private int infoProcess ;
	private CustomYesNoDialog yesNoDialog ;
	private CustomOkDialog okDialog ;
	
	public Path11Process(Context context){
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
	 * Sets only the ok state; the caller sets process, which okClick case 100 then checks.
	 */
	private void executeInfoProcess(){
		infoProcess = 100 ;
		okDialog = new CustomOkDialog(context, R.style.MyDialog,	-1, R.string.ems_path_2_1_message,
				R.string.ems_next);
		okDialog.setOnDialogOkClickListener(this) ;
		okDialog.show() ;
	}
	
	/**
	 * Does not change process, so each caller sets it first. The answer then ends the wizard
	 * through case 5, 7 or 9 of the click handlers.
	 */
	private void showManualRemoteDialog(){
		yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_11_message,
				R.string.ems_path_11_button_2, R.string.ems_path_11_button_1);
		yesNoDialog.setButtonColor(R.drawable.selector_dialog_blue, R.drawable.selector_dialog_blue) ;
		yesNoDialog.setOnDialogClickListener(this) ;
		yesNoDialog.show() ;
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

			// After two yes answers the 4_1 question is asked as step 8. After a no at step 2 the
			// same text is asked as step 1008, so the two differ only in where their answers lead.
			case 2 : 
				process = 8 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_4_1_message,
						R.string.ems_yes, R.string.ems_no);
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;			
			break;			
			
			// Example: yes, yes, yes gives process 9 and the info dialog with infoProcess 100. Its
			// ok sees process 9 and moves to step 1009.
			case 8 :
				process = 9 ;
				executeInfoProcess() ;
			break ;
			
			case 3 :
				process = 9 ;
				showManualRemoteDialog() ;
				break ;
			// Skips the first info dialog: it sets the same state executeInfoProcess would and
			// calls okClick directly, which goes straight to step 1009.
			case 4 :
				infoProcess = 100 ;
				process = 9 ;

				okClick();
			break;
			// A positive answer on the manual remote dialog picks the 1 code of the pair set by
			// process.
			case 5 : goPath11A1(); break ;
			case 7 : goPath11B1(); break ;
			// Reached by Next at step 1002, or by closing its help dialog. Leads to the manual
			// remote dialog for the B pair.
			case 1002 :
				process = 7 ;
				showManualRemoteDialog() ;
			break ;
			case 9 : goPath11C1(); break ;
			// Leaves process at 1008; okClick case 109 later moves it to 1002.
			case 1008 :
				infoProcess = 109 ;
				okDialog = new CustomOkDialog(context, R.style.MyDialog, R.string.ems_path_2_2_title,
						R.string.ems_path_11_1_message_new, R.string.ems_next);
				okDialog.setOnDialogOkClickListener(this) ;
				okDialog.show() ;				
			break ;
			// A yes at 1009 moves to Next-or-Help step 3, whose Next and Help both end at the C
			// pair.
			case 1009 : 
				process = 3 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_3_message,
						R.string.ems_next, R.string.ems_help);
				yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive) ;
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;				
			break ;
			default: break ;
		}	
	}
	
	@Override
	public void negativeClick() {
		switch(process){
			// A no to the first question leads to step 4. A yes there goes to 1009; a no leads to
			// the A pair.
			case 1 :
				process = 4 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_4_1_message,
						R.string.ems_yes, R.string.ems_no);
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;
			break ;
			case 2 :
				process = 1008 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_4_1_message,
						R.string.ems_yes, R.string.ems_no);
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;					
			break ;
			// Help closes into positiveClick with process still 3, so it acts like Next: process
			// becomes 9 and the manual remote dialog shows.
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
			case 4 :
				process = 5 ;
				showManualRemoteDialog() ;
			break ;
			// A negative answer on the manual remote dialog picks the 2 code; cases 7 and 9 below
			// do the same for the B and C pairs.
			case 5 : goPath11A2() ; break ;
			
			case 6 :
				process = 7 ;
				showManualRemoteDialog() ;
			break ;			
			case 7 : goPath11B2() ; break ;
			case 8 :
				process = 3 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_3_message,
						R.string.ems_next, R.string.ems_help);
				yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive) ;
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;				
			break ;
			case 9 : goPath11C2() ; break ;
			// Help leaves process at 1002, so its done callback runs positiveClick case 1002.
			case 1002 : 
				helpDialog = new CustomHelpDialog(context, R.style.MyDialog,
						new CustomHelpDialog.OnDialogDoneListener(){
							@Override
							public void doneClick() {
								positiveClick() ;
							}				
				}) ;
				helpDialog.show() ;					
			break ;
			case 1008 :
				process = 1002 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_2_message_new,
						R.string.ems_next, R.string.ems_help);
				yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive) ;
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;				
			break ;
			
			// A no at 1009 shows the same ok dialog as a yes at 1008; okClick case 109 then moves
			// to step 1002.
			case 1009 : 
				infoProcess = 109 ;
				okDialog = new CustomOkDialog(context, R.style.MyDialog, R.string.ems_path_2_2_title,
						R.string.ems_path_11_1_message_new, R.string.ems_next);
				okDialog.setOnDialogOkClickListener(this) ;
				okDialog.show() ;				
			break ;			
		}		
	}
	
	@Override
	public void okClick() {
		// Branches on infoProcess rather than process, so a step id shared by both dialog kinds
		// cannot misroute.
		switch(infoProcess){
			case 100 :
				// With process 9, as set by positive steps 4 and 8, the info step hands over to
				// yes/no step 1009.
				if(process==9){
					process = 1009 ;
					yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_11_message_new,
							R.string.ems_yes, R.string.ems_no);
					yesNoDialog.setOnDialogClickListener(this) ;
					yesNoDialog.show() ;
				} else {
					infoProcess = 101 ;
					okDialog = new CustomOkDialog(context, R.style.MyDialog, R.string.ems_path_2_2_title,
							R.string.ems_path_2_2_message, R.string.ems_next);
					okDialog.setOnDialogOkClickListener(this) ;
					okDialog.show() ;
				}
			break ;
			
			// Leaves process unchanged, so the manual remote answer is resolved by the current
			// step value.
			case 101 :
				showManualRemoteDialog() ;
			break ;
			
			case 109 : 
				process = 1002 ;
				yesNoDialog = new CustomYesNoDialog(context, R.style.MyDialog,	-1, R.string.ems_path_1_2_message_new,
						R.string.ems_next, R.string.ems_help);
				yesNoDialog.setButtonColor(R.drawable.selector_dialog_help, R.drawable.selector_dialog_positive) ;
				yesNoDialog.setOnDialogClickListener(this) ;
				yesNoDialog.show() ;				
			break ;
		}		
	}

	private void goPath11A1(){
		// Debug log; each goPath11 method logs its own name before jumping.
		Log.d("-----","goPath11A1()");
		JumpPage(DeviceType.DEVICE_TYPE_11A1) ;
	}

	private void goPath11A2(){
		Log.d("-----","goPath11A2()");
		JumpPage(DeviceType.DEVICE_TYPE_11A2) ;
	}
	

	private void goPath11B1(){
		Log.d("-----","goPath11B1()");
		JumpPage(DeviceType.DEVICE_TYPE_11B1) ;
	}	
	

	private void goPath11B2(){
		Log.d("-----","goPath11B2()");
		JumpPage(DeviceType.DEVICE_TYPE_11B2) ;
	}

	private void goPath11C1(){
		Log.d("-----","goPath11C1()");
		JumpPage(DeviceType.DEVICE_TYPE_11C1) ;
	}		
	
	
	private void goPath11C2(){
		Log.d("-----","goPath11C2()");
		JumpPage(DeviceType.DEVICE_TYPE_11C2) ;
	}	
	

	
	/**
	 * Opens RemoteControlActivity with the "deviceType" extra, fades the transition, then finishes
	 * the current activity. Context must be an MRAActivity for the casts.
	 */
	private void JumpPage(int deviceType){
		Intent intent = new Intent(context, RemoteControlActivity.class); 
		intent.putExtra("deviceType", deviceType);
		context.startActivity(intent);	
		((MRAActivity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		((MRAActivity)context).finish();
	}	
}
