/*
 * Holds the integer codes the path process classes share: device type codes 0 to 12, setup path
 * numbers, and a list of fan names. A path process passes one device type code as the "deviceType"
 * extra when it opens RemoteControlActivity. Only constants are declared, so there is no state and
 * no call order.
 */
package com.dalrito.Emerson.PathModel;

public class DeviceType {
	/**
	 * Device type codes run 0 to 12 with no gaps. Path1Process and Path2Process end on 4A to 4C,
	 * Path10Process on 9_2A or 9_2B, and Path11Process on the six 11 codes.
	 */
	public static final int DEVICE_TYPE_4A = 0 ;
	public static final int DEVICE_TYPE_4B = 1 ;
	public static final int DEVICE_TYPE_4C = 2 ; 
	public static final int DEVICE_TYPE_9_1A = 3 ; 
	public static final int DEVICE_TYPE_9_1B = 4 ; 
	public static final int DEVICE_TYPE_9_2A = 5 ; 
	public static final int DEVICE_TYPE_9_2B = 6 ; 	
	public static final int DEVICE_TYPE_11A1 = 7 ; 	
	public static final int DEVICE_TYPE_11A2 = 8 ; 
	public static final int DEVICE_TYPE_11B1 = 9 ; 	
	public static final int DEVICE_TYPE_11B2 = 10 ; 	
	public static final int DEVICE_TYPE_11C1 = 11 ; 	
	public static final int DEVICE_TYPE_11C2 = 12 ; 
	
	public static final int SETUP_PATH_1 = 1 ;
	public static final int SETUP_PATH_2 = 2 ;
	public static final int SETUP_PATH_3 = 3 ;
	public static final int SETUP_PATH_4 = 4 ;
	public static final int SETUP_PATH_5 = 5 ;
	public static final int SETUP_PATH_6 = 6 ;
	public static final int SETUP_PATH_7 = 7 ;
	public static final int SETUP_PATH_8 = 8 ;	
	/**
	 * Path 9 is split into 91 and 92 rather than numbered 9, so no SETUP_PATH constant has the
	 * value 9.
	 */
	public static final int SETUP_PATH_9_1 = 91 ; // path 9-1
	public static final int SETUP_PATH_9_2 = 92 ; // path 9-2
	public static final int SETUP_PATH_10 = 10 ;
	public static final int SETUP_PATH_11 = 11 ;
	
	
	/**
	 * There are 44 entries, indexes 0 to 43, as the trailing comments mark. Each text starts with
	 * two digits before the fan name. The prefixes used are exactly the SETUP_PATH values, written
	 * as 01 to 08, 10, 11, 91 and 92.
	 */
	public static final String[] DEVICE_LIST = {
		"074th Avenue - CF766",	//0
		"07Amhurst - CF880", //1
		"10Ashland - CF717", //2
		"92Atomical - CF930", //3
		"01Batalie Breeze - CF621", //4
		"03Braddock - CF440", //5
		"01Carrera - CF784", //6
		"01CF670 Devonshire", //7
		"01Cornerstone - CF1", //8
		"01Crofton - CF790", //9
		"02Crown Select - CF4501", //10
		"91Curva Sky - CF144 44\"", //11
		"91Curva Sky - CF152 52\"", //12
		"91Curva - CF244 44\"", //13
		"91Curva - CF252 52\"", //14
		"01Designer - CF755", //15
		"01Euclid - CF500", //16
		"05Highgrove - CF990", //17
		"92Highpointe - CF205", //18
		"08Highrise - CF430", //19
		"06Keane - CF320", //20
		"06Loft - CF765", //21
		"01Maui Bay - CF2000", //22
		"02Monaco - CF830", //23
		"01Monterey II - CF772 52\"", //24
		"01Monterey II - CF773 42\"", //25
		"07Monterey Lumina - CF776", //26
		"04Penbrooke Select - CF5100", //27
		"02Premium Select - CF4801", //28
		"01Prima Snugger - CF905", //29
		"04Prima - CF901", //30
		"92Rockpointe - CF630", //31
		"01Sea Breeze - CF654", //32
		"91Southtowne - CF4900", //33
		"07Summerhaven - CF850", //34
		"01Summer Night - CF742PF 42\"", //35
		"01Tilo - CF130", //36
		"92Veloce - CF230", //37
		"01Veranda - CF542 42\"", //38
		"01Veranda - CF552 52\"", //39
		"92Volta - CF590", //40
		"01Welland - CF610", //41
		"01Zurich - CF935", //42
		"11Fan is Not Listed" //43
	};
	
}
