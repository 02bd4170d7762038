/*
 * Holds process-wide static state for one device connection: the chosen mode, status codes, flags
 * that CommReciver reads and writes, and the bound BluetoothLeService. DoConnection resets the
 * flags and, for BLE mode, binds the service; once binding completes, onServiceConnected
 * initializes it and connects using Variable.FanSQL.UUID. Bind_Counter counts binds made here so
 * unbinding only happens while it is above zero. DoDisConnection and ReConnection tear the service
 * down, and ReConnection binds again using the Context saved by DoConnection, so DoConnection must
 * have run first.
 */
package com.dalrito.IM;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dalrito.Library.Global;
import com.dalrito.Library.Variable;

import java.util.ArrayList;

public class IMClass {
    /**
     * Saved by DoConnection and reused by ReConnection, which takes no Context of its own.
     */
    private static Context mfather=null;
	private static String TAG = "IMClass";
	public static ArrayList<String> btname = null;
	public static ArrayList<String> btaddress = null;
	
	// Smart Module Type
	public static int connectType = 0;
	/**
	 * Holds one of the DEVICE_* status codes below; CommReciver moves it to DEVICE_OFF_LINE and
	 * checks it before parsing data.
	 */
	public static int connectStatus=0;
	public static int BackToMain=0;
	public static BluetoothLeService mBluetoothLeService = null;
	public static Intent gattServiceIntent = null;

	// Message Code
	public static final int MSG_EMPTY = 0;
	public static final int MSG_CONNECT_FAIL = 1;
	public static final int MSG_MCU_NOREPLY = 2;
	public static final int MSG_BT_DISCONNECT = 3;
	public static final int MSG_PIN_ERR = 4;

	// Connect Mode
	public static final int CONNECT_SIMULATE = 0;
	public static final int CONNECT_WIFI = 1;
	public static final int CONNECT_BT30 = 2;
	public static final int CONNECT_BT40 = 3;

	// Connect Status
	public static final int DEVICE_NOT_CONNECT = 0;
	public static final int DEVICE_TRY_CONNECT = 1;
	public static final int DEVICE_CONNECTTED = 2;
	public static final int DEVICE_INIT_OK = 3;
	public static final int DEVICE_OFF_LINE = 4;
	public static final int DEVICE_SHOW_DIS= 5;
	
	// PIN Code
	public static int PINStatus = 0;
	public static int UpdateFlag = 0;
	
	//blue connection status
	public static boolean mConnected = false;
	
	public static int Light_Dimmer=0;
	
	//check bt offline flag
	public static boolean OfflineFlag = false;
	public static int BTDelay = 0;
	public static int Reconnect_Counter = 0;
	
	public static int Bind_Counter = 0;

	/**
	 * Resets the session flags, then starts the given mode (CONNECT_* values). Only CONNECT_BT40
	 * binds BluetoothLeService; CONNECT_WIFI and CONNECT_BT30 just mark the status as trying, and
	 * CONNECT_SIMULATE or any other value leaves it DEVICE_NOT_CONNECT.
	 */
	public static void DoConnection(Context c, int type) {
		mfather=c;
		// Resetting OfflineFlag to false here re-arms CommReciver's one-time disconnect handling
		// for the new session.
		IMClass.connectStatus = DEVICE_NOT_CONNECT;
		connectType = type;
		BackToMain = MSG_EMPTY;
		OfflineFlag = false;
		mConnected = false;
		Reconnect_Counter = 0;
		
		switch (connectType) {
		case CONNECT_SIMULATE:
			Log.d(TAG, "--Start simulate Service--");
			break;
		case CONNECT_WIFI:
			Log.d(TAG, "--Start Wifi Service--");
			IMClass.connectStatus = DEVICE_TRY_CONNECT;
			break;
		case CONNECT_BT30:
			Log.d(TAG, "--Start Bluetooth3.0 Service--");
			IMClass.connectStatus = DEVICE_TRY_CONNECT;
			break;
		case CONNECT_BT40:
			Log.d(TAG, "--Start Bluetooth4.0 Service--");
			IMClass.gattServiceIntent = new Intent(mfather, BluetoothLeService.class);			
			// bindService only starts binding; mBluetoothLeService is not set by this call but
			// later in onServiceConnected, so code right after this cannot rely on it.
			boolean bindstatus = mfather.bindService(IMClass.gattServiceIntent,mServiceConnection, Context.BIND_AUTO_CREATE);
			Protocol_SmartFan.Protocol_Create();
			
			IMClass.connectStatus = DEVICE_TRY_CONNECT;
			Log.d(TAG, "Service bind = "+bindstatus);
			// The counter is raised even when bindstatus is false.
			Bind_Counter++;
			break;
		}
	}

	// Code to manage Service lifecycle.
	private static final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.d(TAG, "Robin:-->ServiceConnection");
		
			// The cast expects a BluetoothLeService.LocalBinder; any other binder type throws
			// ClassCastException.
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// Automatically connects to the device upon successful start-up
			// initialization.
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
			}
			// perform device connection
			if ( mBluetoothLeService.connect(Variable.FanSQL.UUID) ){
				Log.d(TAG, "Bluetooth connect success");
			}else {
				Log.d(TAG, "Bluetooth connect fail");
			}
			
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.d(TAG, "Robin:-->onServiceDisconnected");
			// Called when the service's connection is lost unexpectedly, not after unbindService.
			mBluetoothLeService = null;
		}
	};
	
	public static void UnBindService(Context c){
		// Unbinds only with a known intent, a connected service and a positive counter; for
		// example, with Bind_Counter at 1 it drops to 0 and unbinds, and a second call does
		// nothing.
		if (gattServiceIntent!=null && mBluetoothLeService!=null && IMClass.Bind_Counter!=0) {
			IMClass.Bind_Counter--;
			Log.e(TAG, "UnBindService");
			c.unbindService(mServiceConnection);
		}
	}
	
	public static void BindService(Context c){
		// Rebinding is only possible once a service was obtained before; this method never creates
		// gattServiceIntent.
		if (gattServiceIntent!=null && mBluetoothLeService!=null ) {
			IMClass.Bind_Counter++;
			boolean bindstatus = c.bindService(gattServiceIntent,
					mServiceConnection, Context.BIND_AUTO_CREATE);
			Log.d(TAG, "BindService = "+bindstatus);
		}
		
	}
	
	public static void DoDisConnection(Context c) {
		Global.logd(TAG, "DoDisConnection");

		// Nothing happens when the status is already DEVICE_NOT_CONNECT, so a second call is
		// harmless.
		if (connectStatus != DEVICE_NOT_CONNECT) {
			switch (connectType) {
			case CONNECT_SIMULATE:
				Log.d(TAG, "--stop Simulate Service--");
				connectStatus = DEVICE_NOT_CONNECT;
				break;
			case CONNECT_WIFI:
				Log.d(TAG, "--stop Wifi Service--");
				connectStatus = DEVICE_NOT_CONNECT;
				break;
			case CONNECT_BT30:
				Log.d(TAG, "--stop BT30 Service--");
				connectStatus = DEVICE_NOT_CONNECT;
				break;
			case CONNECT_BT40:
				Log.d(TAG, "--stop BT40 Service--");
				// UnBindService runs before mBluetoothLeService is cleared because its check needs
				// the service reference still set.
				UnBindService(c);
				if (mBluetoothLeService!=null) {
					mBluetoothLeService=null;
				}
				gattServiceIntent = null;
				Intent intent= new Intent(c, BluetoothLeService.class);
				// Unbinding alone does not end a started service; stopService with an explicit
				// intent is also issued.
				c.stopService(intent);
				
				Protocol_SmartFan.Protocol_Destory();
				connectStatus = DEVICE_NOT_CONNECT;
				BTDelay = 0;
				break;
			}
		}
	}
	
	/**
	 * Tears down and rebinds regardless of the current status or connectType, repeating the BLE
	 * branch of DoConnection, and needs mfather set by an earlier DoConnection.
	 */
	public static void ReConnection(){
		
			// Runs while mBluetoothLeService may still be set, since UnBindService skips unbinding
			// once it is null.
			UnBindService(mfather);
			mBluetoothLeService=null;
			gattServiceIntent = null;
			Intent intent= new Intent(mfather, BluetoothLeService.class);
			mfather.stopService(intent);	
			Protocol_SmartFan.Protocol_Destory();
			connectStatus = DEVICE_NOT_CONNECT;
		

		IMClass.gattServiceIntent = new Intent(mfather, BluetoothLeService.class);			
		mfather.bindService(IMClass.gattServiceIntent,mServiceConnection, Context.BIND_AUTO_CREATE);
		Protocol_SmartFan.Protocol_Create();
		
		IMClass.connectStatus = DEVICE_TRY_CONNECT;
		Bind_Counter++;
	}
	
	public static void BoradCastOFFLine()
	{
		// Without a bound service nothing is broadcast; otherwise the service is asked to
		// broadcast message code 0.
		if ( mBluetoothLeService!=null ) {
			Log.d(TAG, "1230 BoradCastOFFLine");
			mBluetoothLeService.BoradCastMSG(0);
		} 
		
	}
	
	
	
	//Boardcast Comm 
    private static IntentFilter makeGattUpdateIntentFilter() {
    	Log.d(TAG, "Robin:-->makeGattUpdateIntentFilter");
    	
    	final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");        
        return intentFilter;
    }

}
