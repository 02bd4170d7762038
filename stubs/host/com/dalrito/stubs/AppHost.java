package com.dalrito.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dalrito.Emerson.LogoActivity;
import com.dalrito.IM.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Launcher: does the host's part that Android does for the app under Robolectric. It switches
 * Bluetooth on, serves the app's BluetoothLeService to bindService, starts the activities the app
 * asks for, and, run as `-Dtest=AppHost`, opens the launcher activity with two stand-in fans and a
 * device that is no fan advertising, and prints the rows of the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void powerOn() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
		shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(new Intent(app, BluetoothLeService.class)));
	}

	/** Lets the app run for the given time, its main looper and its timers. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final ArrayList<ActivityController<?>> started = new ArrayList<>();

	/** Starts an activity of the app, as Android does for an intent that names it. */
	public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		started.add(controller);
		return controller.setup();
	}

	/**
	 * Starts the activity that from asked for last, or returns null when it asked for none; from
	 * is destroyed when it finished.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null)
			return null;
		T activity;
		try {
			activity = start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		for (ActivityController<?> controller : started)
			if (controller.get() == from && from.isFinishing())
				close(controller);
		return activity;
	}

	private static void close(ActivityController<?> controller) {
		if (!controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	/** Stops and destroys every activity started, as when the app's process ends. */
	public static void closeAll() {
		for (ActivityController<?> controller : started)
			close(controller);
		started.clear();
	}

	@Test
	public void launch() {
		powerOn();
		FanStandIn[] fans = { new FanStandIn("11:22:33:44:55:66", "CeilingFan"),
				new FanStandIn("11:22:33:44:55:77", "CeilingFan-Porch") };
		FanStandIn speaker = new FanStandIn("11:22:33:44:55:88", "Speaker");
		Activity logo = start(LogoActivity.class, null).get();
		run(2000);
		Activity list = next(logo);
		for (FanStandIn fan : fans)
			fan.advertise();
		speaker.advertise();
		run(100);
		ListView rows = list.findViewById(com.emerson.smartfan.R.id.device_list);
		System.out.println(list.getClass().getSimpleName() + " shows " + rows.getAdapter().getCount() + " fans:");
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			System.out.println("  " + rows.getAdapter().getItem(i));
	}
}
