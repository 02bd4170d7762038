/*
 * Lists nearby Bluetooth LE fan receivers, connects to the one the user taps, and checks its PIN
 * before moving on to the next page. A 100 ms Handler loop moves a status field through search,
 * delay, connect and PIN-check steps. It reads connection and PIN results from static fields of
 * IMClass. Scan results go into IMClass.btname, IMClass.btaddress and the list adapter in the same
 * order, so a tapped row position indexes both lists. The chosen device's record lives in the
 * shared Variable.FanSQL object, which is filled from the database before the PIN is sent or asked
 * for.
 */
package com.dalrito.Emerson;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomEditTextDialog;
import com.dalrito.Emerson.CustomView.CustomProgressDialog;
import com.dalrito.IM.IMClass;
import com.dalrito.IM.Protocol_SmartFan;
import com.dalrito.Library.MRAActivity;
import com.dalrito.Library.Variable;

import java.util.ArrayList;

public class DeviceListActivity extends MRAActivity {

	private String TAG = DeviceListActivity.class.getSimpleName();
	private boolean janet_debug = true;
	/**
	 * Created on the main thread with the activity, so the status loop posted to it runs on the UI
	 * thread every 100 ms until CloseTimerLoop removes it.
	 */
	private Handler TimerLoop = new Handler();
	private DeviceListAdapter adapter = null;
	
	private ListView device_list;
	private ImageView info_image;
	private ImageView refresh_image;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from startLeScan until the scheduled or explicit stop. scanLeDevice checks it to avoid
     * starting a second scan, and the scan callback drops results once it is false.
     */
    private boolean mScanning = false;
    private CustomProgressDialog progressDialog;

    private final int REQUEST_ENABLE_BT = 1;
    /**
     * Milliseconds a scan runs before the delayed stop in scanLeDevice ends it, 10 s.
     */
    private final long SCAN_PERIOD = 10000;
    
    /**
     * Set when a PIN is sent and cleared when CheckPINStatus handles a reply, so each reply is
     * acted on once.
     */
    private boolean CheckPin = false;
    /**
     * States: INIT becomes SEARCH on the first tick. A tap moves to DELAY, which waits for
     * IMClass.BTDelay to reach 0 and then goes to CONNECT. CONNECT waits for DEVICE_CONNECTTED and
     * then goes to CHECK. CHECK waits for the PIN reply.
     */
    private final int STATUS_INIT = 0;
    private final int STATUS_SEARCH = 1;
    private final int STATUS_CONNECT = 2;
    private final int STATUS_CHECK = 3;
    private final int STATUS_DELAY = 4;
    
    private int DeviceList_Status = STATUS_INIT;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		
		setContentView(R.layout.ems_activity_device_list);
		
		InitInterface();
		InitParameter();
		InitTouch();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every return to this page so JumpPage can navigate again.
		isLeavingThisPage = false;
		
		//Ensures Bluetooth is enabled. If not,
        //displays a dialog requesting user permission to enable Bluetooth.
        if (!mBluetoothAdapter.isEnabled()) {
            // The enable request is asynchronous and scanLeDevice below starts anyway. If the list
            // is still empty when the period ends, the SEARCH step scans again.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        scanLeDevice();
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed = " + DeviceList_Status);
		// While the PIN is being checked, back drops the connection and returns to INIT, which the
		// next tick turns into SEARCH, instead of leaving the page.
		if(DeviceList_Status == STATUS_CHECK) {
			DeviceList_Status = STATUS_INIT;
			DisConnectBLE();
		} else {
			super.onBackPressed();
		}
	}
	
	public void InitInterface() {
		device_list = (ListView) findViewById(R.id.device_list);
		info_image = (ImageView) findViewById(R.id.info_image);
		refresh_image = (ImageView) findViewById(R.id.refresh_image);
	}
	
	public void InitParameter() {
		InitListView();
		// post runs the loop only after onCreate returns, by which time the adapter, the Bluetooth
		// adapter and the listeners are set up.
		TimerLoop.post(runnable);
		CheckPin = false;
		DeviceList_Status = STATUS_INIT;
		mHandler = new Handler();
		
		// These lists are static and outlive this activity; clearing them makes row positions
		// start from 0 again to match the new adapter.
		if(IMClass.btname == null) {
			IMClass.btname = new ArrayList<String>();
			IMClass.btaddress = new ArrayList<String>();
		} else {
			IMClass.btname.clear();
			IMClass.btaddress.clear();
		}
		
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
		
		//Ensures Bluetooth is available on the device. If not, closes this page.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.bluetooth_not_support, Toast.LENGTH_SHORT).show();
            finish();
        }
	}

	public void InitTouch() {
		// Refresh only acts in SEARCH, so it cannot clear the lists after a device has been
		// chosen.
		refresh_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(DeviceList_Status == STATUS_SEARCH) {
					scanLeDevice();
				}
			}
		});
		
		info_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoToInformation();
			}
		});
		
		device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only Name and UUID are set here; the rest of the record is loaded by
				// DataBaseProcess when ConnectBLE runs after the DELAY step.
				Variable.NowDeviceNum = position;
				Variable.FanSQL.Name = IMClass.btname.get(position);
				Variable.FanSQL.UUID = IMClass.btaddress.get(position);
				stopScanLeDevices();
				DeviceList_Status = STATUS_DELAY;
				ShowProcessDialog();
			}
		});
	}
	
	public void InitListView() {
		adapter = new DeviceListAdapter(this);
		device_list.setAdapter(adapter);
	}
	
	public void ListItemClick() {
        // A new record carries the NoData placeholder, so the user must enter a PIN. The app-wide
        // isRename flag is reset so that a successful first pairing leads to the set-name page.
        if(Variable.FanSQL.PIN.equals("NoData")) {
            SharedPreferences mDB = getSharedPreferences("DalritoDB", MODE_PRIVATE);
        	mDB.edit().putBoolean("isRename", false).apply();
    		
        	// 輸入PIN提示框
        	PINDialog();
    	}
        else {
        	// A stored PIN is sent without a prompt; CheckPINStatus saves it again on success.
        	Variable.KeyinPIN = Variable.FanSQL.PIN;
        	if(Variable.KeyinPIN.equals("NoData")) {
            	// 輸入PIN提示框
            	PINDialog();
        	} else {
        		// Send PIN
        		SetPinData();
        	}
        }
	}
	
	public void PINDialog() {
		CustomEditTextDialog eDialog = new CustomEditTextDialog(DeviceListActivity.this, R.style.MyDialog, R.string.ems_enter_pin_code_title , R.string.ems_enter_pin_code, R.string.ems_ok, R.string.ems_cancel);
		eDialog.setOnDialogClickListener(new CustomEditTextDialog.OnDialogClickListener() {
			@Override
			public void positiveClick(String input) {
				// The entered text goes into both KeyinPIN and the record, but the record is
				// written to the database only when the fan accepts the PIN.
				ShowProcessDialog();
				Variable.KeyinPIN = input;
				Variable.FanSQL.PIN = Variable.KeyinPIN;
				// Send PIN
				SetPinData();
			}
			@Override
			public void negativeClick(String input) {
				GoDeviceListActivity();
			}
		});
		eDialog.show();
	}
	
	/**
     * Link to BLE.
     */
	private void ConnectBLE() {
		// Clearing PINStatus first keeps a reply left from an earlier device from being read as
		// this one's.
		IMClass.PINStatus = 0;
		
		stopScanLeDevices();
		
		// The record must be loaded before connecting, because CheckBTConnect then calls
		// ListItemClick, which reads FanSQL.PIN.
		DataBaseProcess();
		IMClass.DoConnection(DeviceListActivity.this, IMClass.CONNECT_BT40);
	}
	
	/**
     * Database check: adds a new record for the device or reads the stored one
     */
	private void DataBaseProcess() {
		Log.d(TAG, "dev->Variable.FanSQL.UUID = " + Variable.FanSQL.UUID);
		Log.d(TAG, "dev->Variable.FanSQL.Name = " + Variable.FanSQL.Name);
		// A device seen for the first time gets a record with NoData placeholders, which makes
		// ListItemClick ask for a PIN.
		if(Variable.FanSQL.existInDatabase(Variable.FanSQL.UUID) == false) {
			Variable.FanSQL.MAC = "NoData";
			Variable.FanSQL.PIN = "NoData";
			Variable.FanSQL.Ver = "v1.01";
			Variable.FanSQL.ReverFlag = 0;
			Variable.FanSQL.InsertData(Variable.FanSQL.UUID);
		} else {
			Variable.FanSQL.GetData(Variable.FanSQL.UUID);
		}
	}
	
	private void ShowProcessDialog() {
		// Closing any current dialog first keeps one on screen and the field pointing at it.
		cancelProgressDialog();
		progressDialog = new CustomProgressDialog(DeviceListActivity.this, R.style.MyDialog, R.string.ems_connecting);
		progressDialog.show();
	}
	
	private void cancelProgressDialog() {
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog = null;
        }
	}
	
    /**
     * Disconnect to BLE.
     */
	private void DisConnectBLE() {
		IMClass.DoDisConnection(this);
	}
	
	private void Run_DeviceList() {
		// BTDelay is static and counts 100 ms ticks down to 0. For example, the 20 set after a
		// correct PIN still holds the next DELAY step for about 2 seconds.
		if(IMClass.BTDelay != 0) {
			IMClass.BTDelay--;
		}
		
		switch(DeviceList_Status) {
		case STATUS_INIT:
			DeviceList_Status = STATUS_SEARCH;
			break;
		case STATUS_SEARCH:
			// When a scan period ends with no fans found, a new scan starts on the next tick, so
			// an empty list rescans every 10 s.
			if(mScanning == false) {
				if(adapter.isEmpty() == true) {
					scanLeDevice();
				}
			}
			break;
		case STATUS_CONNECT:
			CheckBTConnect();
			break;
		case STATUS_CHECK:
			CheckPINStatus();
			break;
		case STATUS_DELAY:
			if(IMClass.BTDelay == 0) {
				DeviceList_Status = STATUS_CONNECT;
				ConnectBLE();
			}
			break;
		default:
			break;
		}
	}
	
	private void SetPinData() {
		// CheckPin is set before sending, so a reply that arrives on a later tick is handled.
		CheckPin = true;
		Protocol_SmartFan.Send_PIN();
	}
	
	private void CheckBTConnect() {
		// Only DEVICE_CONNECTTED counts as connected. The dialog closes first, so the PIN prompt can
		// show.
		if(IMClass.connectStatus == IMClass.DEVICE_CONNECTTED) {
			DeviceList_Status = STATUS_CHECK;
			cancelProgressDialog();
			ListItemClick();
		}
	}
	
	private void CheckPINStatus() {
		// Both tests are needed: PINStatus can remain from an earlier reply, and CheckPin allows
		// one handling per PIN sent. Values other than 1 and 2 are ignored but still clear
		// CheckPin.
		if((IMClass.PINStatus != 0)&&(CheckPin==true)) {
			CheckPin=false;		
			switch (IMClass.PINStatus) {
				case 1:
					Log.d(TAG, "dev->PIN correct");
					Log.d(TAG, "dev->Variable.FanSQL.PIN="+Variable.FanSQL.PIN);
					Variable.FanSQL.PIN = Variable.KeyinPIN;
					Variable.FanSQL.SaveData();
					
		        	SharedPreferences mDB = getSharedPreferences("DalritoDB", MODE_PRIVATE);
		        	boolean isRename = mDB.getBoolean("isRename", false);
		        	
		        	if (isRename) {
		        		// The marker is an int keyed by the device address. -1 means nothing is
		        		// stored for this fan, so the initial setting dialog is shown instead of
		        		// the remote control page.
		        		int isInitialSetting = mDB.getInt(Variable.FanSQL.UUID, -1);
		        		if (isInitialSetting == -1) {
		        			showInitialSettingDialog();
		        		}
		        		else {
		        			GoToRemoteControl();
		        		}
		        	} else {
		        		GoToSetName();
		        	}

					IMClass.BTDelay = 20;
					break;
				case 2:
					// A rejected PIN is only logged. Status stays CHECK with CheckPin cleared, so
					// later ticks do nothing until back is pressed or another PIN is sent.
					Log.d(TAG, "PIN error");
					Log.d(TAG, "IMClass.connectStatus="+IMClass.connectStatus);
					break;
			}
		}
	}
	
	public void CloseTimerLoop() {
		TimerLoop.removeCallbacks(runnable);
	}
	
	public void GoToSetName() {
		JumpPage(this, SetNameActivity.class , true);
	}
	
	public void GoToInformation() {
		JumpPage(this, InformationActivity.class , false);
	}
	
	public void GoToRemoteControl() {
		JumpPage(this, RemoteControlActivity.class, true);
	}
	
	public void JumpPage(Context context , Class<?> cls , boolean finish_flag){
		// The flag keeps repeated calls from starting the target page more than once; onResume
		// clears it.
		if(isLeavingThisPage == false){
			isLeavingThisPage = true;	
			Intent intent = new Intent();
			intent.setClass(context, cls);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
			if(finish_flag == true){
				((MRAActivity)context).finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelProgressDialog();
		// Removing the callback stops the 100 ms ticks from running against this destroyed
		// activity.
		CloseTimerLoop();
		Log.d(TAG, "onDestroy");
		IMClass.UnBindService(this);
		unbindDrawablesBG(findViewById(R.id.DeviceListFL));
	}
	
	/**
     * Start Bluetooth Scan
     */
    private void scanLeDevice() {
        // A call during a scan changes only the options menu, so the list is not cleared mid-scan.
        // Both static lists and the adapter are cleared together to keep positions aligned.
        if (!mScanning) {
        	IMClass.btname.clear();
        	IMClass.btaddress.clear();
        	adapter.clearData();
            // Stops scanning after a pre-defined scan period.
            
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            
            // Ends the scan after SCAN_PERIOD. Clearing mScanning lets the SEARCH step or the
            // refresh button start the next scan.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    invalidateOptionsMenu();
                }
            }, SCAN_PERIOD);
        }
        invalidateOptionsMenu();
    }
    
    /**
     * Stop Bluetooth Scan
     */
    private void stopScanLeDevices(){
    	mScanning = false;
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }
	/**
     * LeScanCallback, when a Bluetooth device was found
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
        public void onLeScan(final BluetoothDevice device, int rssi,
                             byte[] scanRecord) {
            // Work moves to the UI thread, where the lists and adapter are changed. mScanning is
            // checked there so that results arriving after a stop are dropped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mScanning == true) {
                        String btname = device.getName();
                        String btaddress = device.getAddress();
                        if(isNameAddressAvailable(btaddress, btname) == true) {
                            IMClass.btname.add(btname);
                            IMClass.btaddress.add(btaddress);

                            // GetData loads the stored record into the shared Variable.FanSQL, so
                            // a saved name replaces the advertised one in both the list and the
                            // adapter. The later item click overwrites Name and UUID, and
                            // DataBaseProcess reloads the record.
                            if (Variable.FanSQL.existInDatabase(btaddress)) {
                                Variable.FanSQL.GetData(btaddress);
                                btname = Variable.FanSQL.Name;
                                IMClass.btname.set(IMClass.btname.size() - 1, Variable.FanSQL.Name);
                                if(janet_debug == true) {
                                    Log.d("dev---", "Variable.FanSQL.Name = " + Variable.FanSQL.Name);
                                }
                            }

                            adapter.addData(btname, btaddress);
                        }
                    }
                }
            });
		}
	};
	
    private boolean isNameAddressAvailable(String str_address, String str_name) {
        // Only names containing CeilingFan from addresses not yet listed are accepted. For
        // example, a second advertisement from an address already in btaddress returns false, so
        // each fan appears once. A null name is rejected before contains is called.
        if ((str_name != null) && str_name.contains("CeilingFan")) {
            for (int i = 0; i < IMClass.btaddress.size(); i++) {
                if (IMClass.btaddress.get(i).equals(str_address)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed so the CHECK rule applies; super.onKeyDown is
        // not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// When CheckBTdisconnect from MRAActivity returns true, a showing progress dialog is
			// cancelled, but the field keeps its reference.
			if(CheckBTdisconnect() == true) {
				if(progressDialog != null) {
					if(progressDialog.isShowing()==true){
						progressDialog.cancel();
					}
				}
			}
			
			//do action
			Run_DeviceList();

			// Reposting at the end keeps a single 100 ms cycle; CloseTimerLoop removes the pending
			// post.
			TimerLoop.postDelayed(runnable, 100);
		}
	};
}
