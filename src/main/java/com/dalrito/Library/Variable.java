/*
 * Process-wide static state shared across activities: build flags, device counters, the
 * FanDatabase that MRAActivity.initFanDatabase creates, display metrics and connection values.
 */
package com.dalrito.Library;

import android.util.DisplayMetrics;

import com.dalrito.SQL.FanDatabase;

public class Variable {
	public static final boolean TING_SIMULATION = false;
	
	public static final boolean toPrintLog = true;
	
    public static int NowDeviceNum = 0;

    public static int Rename = 0;
    
    public static FanDatabase FanSQL = null;
    
    public static DisplayMetrics metrics = new DisplayMetrics();
    
    public static int winh = 0;
    
    public static String Control_MAC = "";
    
    public static String KeyinPIN = "";

}
