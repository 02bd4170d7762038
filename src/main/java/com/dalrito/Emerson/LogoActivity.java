/*
 * Splash screen that shows the logo layout, stores the display height in static fields on
 * Variable, and after 2000 ms calls JumpPage to open DeviceListActivity.
 */
package com.dalrito.Emerson;

import android.os.Bundle;
import android.os.Handler;

import com.emerson.smartfan.R;
import com.dalrito.Library.MRAActivity;
import com.dalrito.Library.Variable;

public class LogoActivity extends MRAActivity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ems_activity_logo);
		
		getWindowManager().getDefaultDisplay().getMetrics(Variable.metrics);
		Variable.winh = Variable.metrics.heightPixels;
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				JumpPage(LogoActivity.this, DeviceListActivity.class);
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null clears every pending post, so leaving before the two seconds elapse cancels
		// the delayed jump.
		handler.removeCallbacksAndMessages(null);
		
		unbindDrawablesBG(findViewById(R.id.LogoFL));
	}
}
