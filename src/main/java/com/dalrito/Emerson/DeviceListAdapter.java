package com.dalrito.Emerson;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Rows of the device list: one fan name a row, in the order the scan found them.
 */
public class DeviceListAdapter extends ArrayAdapter<String> {

	public DeviceListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	public void addData(String name, String address) {
		add(name);
	}

	public void clearData() {
		clear();
	}
}
