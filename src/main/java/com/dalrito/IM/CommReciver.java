/*
 * Registers a broadcast receiver on the given activity for four GATT action strings and turns each
 * broadcast into changes to IMClass's shared static state. Connected and disconnected broadcasts
 * update IMClass.mConnected, OfflineFlag and connectStatus and refresh the activity's options
 * menu. Services-discovered reads the TX characteristic and enables notifications on RX through
 * IMClass.mBluetoothLeService, and data broadcasts pass their string extra to
 * Protocol_SmartFan.ParserProtocol. Registration happens in the constructor, so DestoryCommReciver
 * must run before the activity goes away.
 */
package com.dalrito.IM;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.dalrito.Emerson.DeviceListActivity;

public class CommReciver {

	private Activity father=null;
	private String TAG = "CommReciver=";
	public AlertDialog.Builder BTdialog = null;
	private AlertDialog alert = null;
	
	/**
	 * On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
	 * from other apps do not reach it; older versions use the overload without the flag.
	 */
	public CommReciver(Activity f){
		father = f;
		Log.d("CommReciver", "CommReciver()");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			father.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			father.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		}
	}	

	/**
	 * Call once per constructed instance: unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is no longer registered.
	 */
	public void DestoryCommReciver(){
    	if( mGattUpdateReceiver!=null ){
    		father.unregisterReceiver(mGattUpdateReceiver);
    	}
    	if ( alert!=null ){
    		if ( alert.isShowing() ) {
     			alert.cancel();
    		}
    	}
	}
	
	private void GoDeviceListActivity(){
		Intent intent= new Intent();
		intent.setClass(father, DeviceListActivity.class);
		father.startActivity(intent);
		father.finish();
	}
	
	/**
	 * Every payload that passes the status check in onReceive ends here and goes to the parser as
	 * the raw string extra.
	 */
	private void Receive(String str){
		Log.d(TAG, "Robin:-->" + "Receive:" + str);
		Protocol_SmartFan.ParserProtocol(str);
	}
    /**
     * Remembers the characteristic whose notifications were last enabled, so a later
     * services-discovered broadcast can switch them off before they are set up again.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            	Log.d(TAG, "Robin:-->ACTION_GATT_CONNECTED");         		
            	IMClass.mConnected = true;
                father.invalidateOptionsMenu();    	
            
            }else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            		Log.d(TAG, "Robin:-->ACTION_GATT_DISCONNECTED ="+IMClass.OfflineFlag);        		
            	
            	// Only the first disconnect broadcast after DoConnection, which resets OfflineFlag
            	// to false, changes state; later ones are only logged, and a connected broadcast
            	// does not clear the flag.
            	if(!IMClass.OfflineFlag){
            		IMClass.OfflineFlag = true;
                	IMClass.mConnected = false;
                	// DEVICE_NOT_CONNECT is left alone so a deliberate disconnect is not reported
                	// as offline; any other status, for example DEVICE_TRY_CONNECT (1), becomes
                	// DEVICE_OFF_LINE (4).
                	if ( IMClass.connectStatus!=IMClass.DEVICE_NOT_CONNECT ) {
                		IMClass.connectStatus=IMClass.DEVICE_OFF_LINE;
                		Log.d(TAG, "DEVICE_OFF_LINE");
                	}
                	father.invalidateOptionsMenu();
            	}
            	
             
            }else if ( "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action) ) {
            	Log.d(TAG, "Robin:-->ACTION_GATT_SERVICES_DISCOVERED");

            	// When the service has no TX characteristic, nothing is done, including the RX
            	// notification setup below.
            	if( IMClass.mBluetoothLeService.characteristicTX!=null ){
            		final int charaPropTX = IMClass.mBluetoothLeService.characteristicTX.getProperties();              
                    // getProperties returns a bit mask, so a non-zero AND means the read bit is
                    // set.
                    if( (charaPropTX&BluetoothGattCharacteristic.PROPERTY_READ) >0 ) {
                    	if (mNotifyCharacteristic != null) {
                            IMClass.mBluetoothLeService.setCharacteristicNotification(mNotifyCharacteristic, false);
                            mNotifyCharacteristic = null;
                        }
                        IMClass.mBluetoothLeService.readCharacteristic(IMClass.mBluetoothLeService.characteristicTX);                       
                    }
                    
                    if( IMClass.mBluetoothLeService.characteristicRX!=null ){
                    	final int charaPropRX = IMClass.mBluetoothLeService.characteristicRX.getProperties();
                        if ( ( charaPropRX&BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mNotifyCharacteristic = IMClass.mBluetoothLeService.characteristicRX;                             
                            IMClass.mBluetoothLeService.setCharacteristicNotification(IMClass.mBluetoothLeService.characteristicRX, true);
                        }
                    }
            	}
                         
            }else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
            	// Data arriving while the status is DEVICE_NOT_CONNECT, for example after
            	// DoDisConnection, is dropped without parsing.
            	if ( IMClass.connectStatus!=IMClass.DEVICE_NOT_CONNECT ) {
            		Receive(intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
            	} 
            }
        }
    };
    
    
    //Boardcast Comm 
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Lists the same four actions that onReceive handles; an action not added here never
        // reaches the receiver.
        Log.d("lee", "Robin:-->makeGattUpdateIntentFilter");
    	
    	final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");        
        return intentFilter;
    }
}
