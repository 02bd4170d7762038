package com.dalrito.Library.Wheel;

import android.content.Context;
import android.view.View;

/**
 * The wheel that OnWheelChangedListener and OnWheelScrollListener report on.
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}
}
