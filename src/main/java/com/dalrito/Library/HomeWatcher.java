/*
 * Turns the system's close-system-dialogs broadcast into two callbacks: reason "homekey" calls
 * onHomePressed and reason "recentapps" calls onHomeLongPressed. The receiver comes into being
 * only in setOnHomePressedListener, so the listener must be set before startWatch, or startWatch
 * and stopWatch do nothing. startWatch registers the receiver on the given context and stopWatch
 * unregisters it, so the two calls go in pairs.
 */
package com.dalrito.Library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

/**
 * Reports the home key and the recent-apps key, which the system announces with
 * ACTION_CLOSE_SYSTEM_DIALOGS and a "reason" extra.
 */
public class HomeWatcher {

	private static final String TAG = "HomeWatcher";
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// The receiver exists only once a listener has been set, and that is what gates startWatch
		// and stopWatch.
		mReceiver = new InnerReceiver();
	}

	public void startWatch() {
		if (mReceiver != null) {
			// From API 33 the overload that takes flags is used, with RECEIVER_NOT_EXPORTED; older
			// versions lack that overload and take the two-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(mReceiver, mFilter);
			}
		}
	}

	public void stopWatch() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			Log.d(TAG, "reason: " + reason);
			// setOnHomePressedListener(null) still makes a receiver, which is why the listener is
			// checked here. A broadcast with no reason, or with any reason other than the two
			// keys, is dropped.
			if (mListener == null || reason == null)
				return;
			if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
				mListener.onHomePressed();
			} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
				mListener.onHomeLongPressed();
			}
		}
	}
}
