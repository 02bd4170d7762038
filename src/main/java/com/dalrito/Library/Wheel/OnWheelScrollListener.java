package com.dalrito.Library.Wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when Wheel View scrolling is started
 * <p>The onScrollingFinished() method is called when Wheel View scrolling is finished
 */
public interface OnWheelScrollListener
{

	/**
	 * Callback method to be invoked when scrolling started.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 */
	void onScrollingFinished(WheelView wheel);
}
