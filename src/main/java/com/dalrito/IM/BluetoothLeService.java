package com.dalrito.IM;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Bluetooth LE link to the fan's receiver. It connects over GATT, keeps the receiver's TX and RX
 * characteristics, writes the hex frames of Protocol_SmartFan to TX and hands every RX notification
 * to CommReciver as ACTION_DATA_AVAILABLE.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	// The receiver's serial service: the app writes to TX and is notified on RX.
	public final static UUID UUID_FAN_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public final static UUID UUID_FAN_TX = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	public final static UUID UUID_FAN_RX = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
	public final static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;

	// Read by Protocol_SmartFan.SendProtocol.
	public static int mConnectionState = STATE_DISCONNECTED;

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;

	public BluetoothGattCharacteristic characteristicTX;
	public BluetoothGattCharacteristic characteristicRX;

	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "Connected to GATT server.");
				mConnectionState = STATE_CONNECTED;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "Disconnected from GATT server.");
				mConnectionState = STATE_DISCONNECTED;
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				Log.w(TAG, "onServicesDiscovered received: " + status);
				return;
			}
			BluetoothGattService service = gatt.getService(UUID_FAN_SERVICE);
			if (service != null) {
				characteristicTX = service.getCharacteristic(UUID_FAN_TX);
				characteristicRX = service.getCharacteristic(UUID_FAN_RX);
			}
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] data = characteristic.getValue();
			if (data == null || data.length == 0)
				return;
			StringBuilder hex = new StringBuilder();
			for (byte b : data)
				hex.append(String.format("%02X ", b));
			final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
			intent.putExtra(EXTRA_DATA, hex.toString().trim());
			sendToApp(intent);
		}
	};

	private void broadcastUpdate(final String action) {
		sendToApp(new Intent(action));
	}

	// CommReciver registers RECEIVER_NOT_EXPORTED, so the broadcast is addressed to this app.
	private void sendToApp(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * @return false when this device has no Bluetooth adapter.
	 */
	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager == null)
			return false;
		mBluetoothAdapter = bluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/**
	 * Connects to the fan at address. A link to the same fan that is up already carries on, so the
	 * pages that bind again keep it.
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			if (mConnectionState == STATE_CONNECTED)
				return true;
			if (mBluetoothGatt.connect()) {
				mConnectionState = STATE_CONNECTING;
				return true;
			}
			return false;
		}
		final BluetoothDevice device;
		try {
			device = mBluetoothAdapter.getRemoteDevice(address);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Device not found: " + address);
			return false;
		}
		close();
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		mConnectionState = STATE_CONNECTING;
		return true;
	}

	public void close() {
		if (mBluetoothGatt == null)
			return;
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		characteristicTX = null;
		characteristicRX = null;
		mConnectionState = STATE_DISCONNECTED;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null)
			mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Switches notifications of characteristic on or off here and, through its client
	 * configuration descriptor, on the fan.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt == null)
			return;
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Writes one frame, given as hex text ("f1", two session bytes, command, five data bytes,
	 * checksum), to TX as its bytes.
	 */
	public void SendMessage(String frame) {
		if (mBluetoothGatt == null || characteristicTX == null)
			return;
		byte[] data = new byte[frame.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(frame.substring(i * 2, i * 2 + 2), 16);
		characteristicTX.setValue(data);
		mBluetoothGatt.writeCharacteristic(characteristicTX);
	}

	/**
	 * 0 reports the fan off line: CommReciver handles it as a dropped link.
	 */
	public void BoradCastMSG(int msg) {
		Log.d(TAG, "BoradCastMSG " + msg);
		if (msg == 0)
			broadcastUpdate(ACTION_GATT_DISCONNECTED);
	}
}
