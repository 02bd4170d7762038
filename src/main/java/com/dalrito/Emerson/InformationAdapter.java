package com.dalrito.Emerson;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the information menu: one topic title a row.
 */
public class InformationAdapter extends ArrayAdapter<String> {

	public InformationAdapter(Context context, ArrayList<String> topics) {
		super(context, android.R.layout.simple_list_item_1, topics);
	}
}
