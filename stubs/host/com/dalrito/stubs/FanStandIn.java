package com.dalrito.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalrito.IM.BluetoothLeService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for a ceiling fan's Bluetooth LE receiver (a device), on Robolectric's shadowed
 * Bluetooth. It advertises to the app's LE scans, takes the GATT link, and answers every frame
 * written to TX with one RX notification computed from the frame and its own state; it answers
 * after the call returns, through the main looper, as a real device does.
 */
public class FanStandIn {

	public final String address;
	public String pin = "000000";
	public int versionMajor = 1, versionMinor = 5;
	public int power, dimmer = 0xFF, reverse, timer;
	public boolean hasDimmer = true;
	/** False makes the fan keep silent, as a fan that lost power. */
	public boolean answering = true;
	public final ArrayList<byte[]> frames = new ArrayList<byte[]>();

	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic rx;
	private boolean notifying;

	public FanStandIn(String address, String name) {
		this.address = address;
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** One advertisement to each LE scan that runs. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
			scan.onLeScan(device, -60, new byte[0]);
	}

	/** The link drops, as when the fan is out of reach. */
	public void dropLink() {
		main.post(() -> shadowOf(gatt).notifyDisconnection(address));
	}

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		notifying = false;
		BluetoothGattService service = new BluetoothGattService(BluetoothLeService.UUID_FAN_SERVICE,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(BluetoothLeService.UUID_FAN_TX,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
		rx = new BluetoothGattCharacteristic(BluetoothLeService.UUID_FAN_RX,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		rx.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(tx);
		service.addCharacteristic(rx);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(rx);

		app = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				main.post(() -> app.onServicesDiscovered(g, status));
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] frame = c.getValue().clone();
				frames.add(frame);
				byte[] reply = answer(frame);
				if (reply != null)
					main.post(() -> {
						if (!answering || !notifying)
							return;
						rx.setValue(reply);
						app.onCharacteristicChanged(g, rx);
					});
			}
		});
		main.post(() -> shadowOf(gatt).notifyConnection(address));
	}

	/**
	 * The reply to one frame (start byte, two session bytes, command, five data bytes, checksum),
	 * or null for a frame the fan does not take.
	 */
	private byte[] answer(byte[] frame) {
		if (frame.length != 10 || (sum(frame, 9) & 0xFF) != (frame[9] & 0xFF))
			return null;
		int[] d = new int[5];
		for (int i = 0; i < 5; i++)
			d[i] = frame[4 + i] & 0xFF;
		int[] out = new int[5];
		switch (frame[3] & 0xFF) {
			case 0xE0:
				String mac = address.replace(":", "");
				out = new int[] { versionMajor, versionMinor, Integer.parseInt(mac.substring(6, 8), 16),
						Integer.parseInt(mac.substring(8, 10), 16), Integer.parseInt(mac.substring(10, 12), 16) };
				break;
			case 0xE1:
				String sent = String.format("%02x%02x%02x", d[0], d[1], d[2]);
				out[0] = sent.equals(pin) ? 0x01 : 0x00;
				break;
			case 0xE2:
				out = new int[] { power, dimmer == 0 ? 0xFF : dimmer, hasDimmer ? 0x00 : 0x80, timer / 256, timer % 256 };
				break;
			case 0xE3:
				power = d[0];
				dimmer = d[1];
				reverse = d[2];
				timer = d[3] * 256 + d[4];
				out = d;
				break;
			case 0xE4:
				break;
			default:
				return null;
		}
		byte[] reply = new byte[10];
		reply[0] = frame[0];
		reply[1] = frame[1];
		reply[2] = frame[2];
		reply[3] = (byte) ((frame[3] & 0xFF) - 0x20);
		for (int i = 0; i < 5; i++)
			reply[4 + i] = (byte) out[i];
		reply[9] = (byte) sum(reply, 9);
		return reply;
	}

	private static int sum(byte[] bytes, int count) {
		int sum = 0;
		for (int i = 0; i < count; i++)
			sum += bytes[i] & 0xFF;
		return sum;
	}
}
