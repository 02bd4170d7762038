/*
 * Opens RemoteControlActivity for device type 4B as soon as executePathProcess is called, with no
 * dialogs. mContext must be an MRAActivity, because JumpPage casts it to one to apply the fade
 * transition and finish it.
 */
package com.dalrito.Emerson.PathModel;

import android.content.Context;
import android.content.Intent;

import com.dalrito.Emerson.RemoteControlActivity;
import com.dalrito.Library.MRAActivity;

public class Path8Process{
	
	private Context mContext;
	
	public Path8Process(Context context){
		mContext = context;
	}
	public void executePathProcess() {
		goPath4B();
	}

	private void goPath4B(){
		JumpPage(DeviceType.DEVICE_TYPE_4B);
	}
	
	private void JumpPage(int deviceType) {
		Intent i = new Intent(mContext, RemoteControlActivity.class);
		i.putExtra("deviceType", deviceType);
		mContext.startActivity(i);
		((MRAActivity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		((MRAActivity) mContext).finish();
	}

}
