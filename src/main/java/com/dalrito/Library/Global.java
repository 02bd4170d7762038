/*
 * Sends a debug message to Android's Log.d under the tag the caller gives.
 */
package com.dalrito.Library;

import android.util.Log;

public class Global {

    public static void logd(String TAG, String message)
    {
        Log.d(TAG, message);
    }
}
