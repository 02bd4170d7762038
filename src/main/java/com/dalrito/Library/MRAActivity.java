/*
 * Activity base that scales layouts drawn for a 320x480, 160 dpi reference screen to the real
 * display, and reacts to a lost device connection. The first onCreate in the process stores the
 * screen's width, height without status bar and density in static fields, and creates the shared
 * FanDatabase. SizeW, SizeH, CoordX, CoordY and PointsH map reference values through those fields,
 * and LayoutScanner and ScaleView apply them to FrameLayout children, going down into nested
 * FrameLayouts. A three-step yes/no dialog sequence, driven by deviceModel, picks a device type
 * and runs the matching path process.
 */
package com.dalrito.Library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.emerson.smartfan.R;
import com.dalrito.Emerson.CustomView.CustomOkDialog;
import com.dalrito.Emerson.CustomView.CustomYesNoDialog;
import com.dalrito.Emerson.DeviceListActivity;
import com.dalrito.Emerson.PathModel.DeviceType;
import com.dalrito.Emerson.PathModel.Path10Process;
import com.dalrito.Emerson.PathModel.Path11Process;
import com.dalrito.Emerson.PathModel.Path1Process;
import com.dalrito.Emerson.PathModel.Path2Process;
import com.dalrito.Emerson.PathModel.Path3Process;
import com.dalrito.Emerson.PathModel.Path4Process;
import com.dalrito.Emerson.PathModel.Path5Process;
import com.dalrito.Emerson.PathModel.Path6Process;
import com.dalrito.Emerson.PathModel.Path7Process;
import com.dalrito.Emerson.PathModel.Path8Process;
import com.dalrito.Emerson.PathModel.Path9_1Process;
import com.dalrito.Emerson.PathModel.Path9_2Process;
import com.dalrito.IM.CommReciver;
import com.dalrito.IM.IMClass;
import com.dalrito.SQL.FanDatabase;

import java.util.ArrayList;

public class MRAActivity extends Activity implements CustomYesNoDialog.OnDialogClickListener {

	private String TAG = "MRAActivity ==========";
	/**
	 * Fixed identifier that initFanDatabase uses as the database key and as both the MAC and UUID
	 * of the record.
	 */
	private String UUID = "0000-0000-0000-0001";
	
	/**
	 * Reference screen the layouts are drawn for; every scaling helper divides by these.
	 */
	public static int Ref_width = 320;
	public static int Ref_height = 480;
	public static float Ref_density = 160;
	/**
	 * Measured once per process in onCreate and 0 until then, so any scaling helper called before
	 * the first onCreate returns 0.
	 */
	public static int Prac_width = 0;
	public static int Prac_height = 0;
	public static float Prac_density = 0;
	/**
	 * Process-wide guard: 0 until the first onCreate, then 1, so later activities neither measure
	 * again nor recreate the database.
	 */
	public static int FirstOpen = 0;
	
	/**
	 * Static so the static ScaleView can load the seek bar drawable; each onCreate overwrites it
	 * with the newest activity's resources.
	 */
	private static Resources res = null;
	
	private CommReciver reciver = null;
	
	private HomeWatcher mHomeWatcher;
	
	private CustomYesNoDialog yesNoDialog;
	
	private CustomOkDialog okDialog;

	private String deviceName;
	
	private int deviceModel;
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getResources();
        
    	if(FirstOpen == 0)
    	{
    		FirstOpen = 1;
    		DisplayMetrics metrics = new DisplayMetrics();
    		getWindowManager().getDefaultDisplay().getMetrics(metrics);
    		Prac_width = metrics.widthPixels;
    		// The status bar is taken off so vertical scaling fits the content area; if the lookup
    		// fails it is 0 and the full height is used. Example: 1920 px tall with a 72 px bar
    		// gives Prac_height 1848.
    		Prac_height = metrics.heightPixels - getStatusBarHeight(this);
    		Prac_density = metrics.densityDpi;
    		initFanDatabase();
    	}

    	reciver = new CommReciver(this);
    	
        InitHomeWatcher();		// Home listener
    }
    
    private void InitHomeWatcher()
    {
    	mHomeWatcher = new HomeWatcher(this);
		// Only a short Home press reacts, by dropping the connection and finishing; a long press
		// does nothing.
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			
			@Override
			public void onHomePressed() {
				Log.e(TAG,"onHomePressed");
				FinishActivity();
			}
			
			@Override
			public void onHomeLongPressed() {
			}
		});
		mHomeWatcher.startWatch();
    }
    
    private void FinishActivity()
    {
    	Log.d(TAG, "FinishActivity");
    	IMClass.DoDisConnection(this);
    	
    	finish();
    }
    
	/*檢查是否斷線*/
	public boolean CheckBTdisconnect(){
		// Returns true only on the first call after the status turns off-line; the status is then
		// changed, so later calls return false until it is set off-line again.
		if(IMClass.connectStatus == IMClass.DEVICE_OFF_LINE)
		{
			Global.logd(TAG, "in CheckBTdisconnect(), IMClass.connectStatus == IMClass.DEVICE_SHOW_DIS");
			IMClass.connectStatus = IMClass.DEVICE_SHOW_DIS;	// 避免一直進來做斷線相關動作
			
			// The flag is cleared first because GoDeviceListActivity does nothing while it is set.
			if(isLeavingThisPage){
				isLeavingThisPage = false;
				GoDeviceListActivity();
				IMClass.DoDisConnection(this);
			}else{
				ShowBTdisconnect();
				IMClass.DoDisConnection(this);
			}
			// Reset only after ShowBTdisconnect has read BackToMain to choose its text.
			IMClass.BackToMain = IMClass.MSG_EMPTY;
			return true;
		}
		
		return false;
	}
	
	public void ShowBTdisconnect(){
		int TitleID, MsgID, ButtonID;
		
		// BackToMain picks the text: MSG_CONNECT_FAIL is timeout, MSG_MCU_NOREPLY is disconnect,
		// MSG_PIN_ERR is error, and any other value is the generic bluetooth error.
		switch (IMClass.BackToMain) {
			case IMClass.MSG_CONNECT_FAIL:
				TitleID = R.string.bluetooth_timeout_title;
				MsgID = R.string.bluetooth_timeout_info;
				ButtonID = R.string.bluetooth_timeout_btn;
				break;
				
			case IMClass.MSG_MCU_NOREPLY:
				
				TitleID = R.string.bluetooth_disconnect_title;
				MsgID = R.string.bluetooth_disconnect_info;
				ButtonID = R.string.bluetooth_disconnect_btn;
				break;
				
			case IMClass.MSG_PIN_ERR:

				TitleID = R.string.dialog_error_title;
				MsgID = R.string.dialog_error_info;
				ButtonID = R.string.dialog_error_btn;
				break;
				
			default:
			
				TitleID = R.string.bluetooth_error_title;
				MsgID = R.string.bluetooth_error_info;
				ButtonID = R.string.bluetooth_error_btn;
				break;
		}
	
		okDialog = new CustomOkDialog(this, R.style.MyDialog, 
				TitleID, 
				MsgID, 
				ButtonID);
		// Pressing OK goes to the device list through the flag-guarded GoDeviceListActivity.
		okDialog.setOnDialogOkClickListener(new CustomOkDialog.OnDialogOkClickListener() {
			
			@Override
			public void okClick() {
				GoDeviceListActivity();
			}
		});
		okDialog.show();
	}
	
	protected boolean isLeavingThisPage = false;
	
	protected void GoDeviceListActivity()
	{
		// Only the first call navigates. JumpPage(Class, boolean) shares this flag, so at most one
		// of them leaves this instance, unless a lost link (CheckBTdisconnect) clears it first.
		if(!isLeavingThisPage)
		{
			isLeavingThisPage = true;
			Intent intent = new Intent();
			intent.setClass(this, DeviceListActivity.class);
			startActivity(intent);
			finish();
		}
	}
    
    public void initFanDatabase()
    {
    	// Fills the process-wide Variable.FanSQL with a record built from fixed values and keyed
    	// by UUID.
    	Variable.FanSQL = new FanDatabase(this, UUID);
    	Variable.FanSQL.Name = "Test1";
    	Variable.FanSQL.MAC = UUID;
    	Variable.FanSQL.UUID = UUID;
    	Variable.FanSQL.PIN = "000000";
    	Variable.FanSQL.Ver = "V1.01";
    }
    
    public static int getStatusBarHeight(Context context) {
    	  int statusBarHeight = 0;
    	 try {
    	   // Finds the status bar dimension id by reflection on the platform's internal resource
    	   // class, then converts it to pixels for this context.
    	   Class<?> c = Class.forName("com.android.internal.R$dimen");
    	   Object obj = c.newInstance();
    	   int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
    	   statusBarHeight = context.getResources().getDimensionPixelSize(x);
    	 } catch (Exception e1) {
    		 e1.printStackTrace();
    	 } 
    	 return statusBarHeight;
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Both objects are created in onCreate, so this assumes onCreate completed.
		reciver.DestoryCommReciver();
		
		mHomeWatcher.stopWatch();
		mHomeWatcher = null;
    }
    
    public void unbindDrawablesBG(View view)
    {
    	// A null view is ignored; only this view's background is cleared, not its children's.
    	if (view != null) { 

            view.setBackgroundDrawable(null);
    	}
    	
    }
    
    /**
     * Only direct children are scaled here. Nested FrameLayouts are reached through ScaleView.
     */
    public static void LayoutScanner(View layoutViews)
    {
    	// A view that is not a ViewGroup is left unscaled.
    	if(layoutViews instanceof ViewGroup)
		{	
			for (int i = 0; i < ((ViewGroup)layoutViews).getChildCount(); i++ ) 
			{ 			
				View v = ((ViewGroup)layoutViews).getChildAt(i); 
				ScaleView(v);
				
			}
		}
    }
    
    public static void ScaleView (View view)
    {
    	// Needs FrameLayout.LayoutParams, which a FrameLayout parent gives; other params throw
    	// ClassCastException.
    	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
    	
		// Widths and x margins scale by Prac_width/320, heights and y margins by Prac_height/480,
		// so a screen with other proportions stretches the layout. Example: width 100 on a 1080 px
		// wide screen becomes 100*1080/320 = 337.
		layoutParams.width = SizeW(layoutParams.width);
		layoutParams.height = SizeH(layoutParams.height);
		layoutParams.leftMargin = CoordX(layoutParams.leftMargin);
		layoutParams.topMargin = CoordY(layoutParams.topMargin);
		view.setLayoutParams(layoutParams);
		
		// getClass() is compared exactly, so subclasses of these widgets match no branch and only
		// have their params scaled.
		if(view.getClass()== FrameLayout.class)
		{			
			LayoutScanner(view);
		
		}
		else if(view.getClass()== TextView.class || view.getClass()== EditText.class || view.getClass()== Button.class)
		{
			TextView tv = (TextView)view;
			// getTextSize is in pixels while setTextSize(float) takes sp, so PointsH also divides
			// by scaledDensity. Example: 48 px with Prac_height 1848 and scaledDensity 3 gives
			// 48*1848/480/3 = 61.6 sp.
			float TextSize = tv.getTextSize();
			float scaledDensity = tv.getResources().getDisplayMetrics().scaledDensity;
			tv.setTextSize(PointsH(TextSize,scaledDensity));
			float textX = tv.getPaint().measureText(tv.getText().toString());
			if(textX > layoutParams.height)
			{
				tv.setTextSize(PointsH(TextSize,scaledDensity));
			}
		}
		else if(view.getClass()== SeekBar.class)
		{
			SeekBar pb = (SeekBar)view;
			// Uses the static res, so an MRAActivity must have run onCreate first; the cast needs
			// seekbar03 to be a bitmap drawable.
			Drawable drawable = res.getDrawable(R.drawable.seekbar03);
			BitmapDrawable bd=(BitmapDrawable) drawable;  
			Bitmap bmp = bd.getBitmap();
			int width = bmp.getWidth();   
			int height = bmp.getHeight();
			// The thumb becomes a square whose side is the already scaled bar height times
			// Prac_density/160. Example: height 40 at 480 dpi gives 40*3 = 120 px.
			float newWidth = layoutParams.height * (Prac_density/Ref_density);   
			float newHeight = layoutParams.height * (Prac_density/Ref_density);  
			float scaleWidth = newWidth / width;   
			float scaleHeight = newHeight / height;   
			// 缩放图标
			Matrix matrix = new Matrix();   
			matrix.postScale(scaleWidth, scaleHeight);   
			Bitmap newbm = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);   
			Drawable newDrawable = new BitmapDrawable(newbm);
			pb.setThumb(newDrawable);
		}
    }

	//WIDTH
	public static int SizeW(int W)
	{
		// Multiplies before dividing so integer division truncates only once.
		return (W * Prac_width) / Ref_width;
	}
	//HEIGHT
	public static int SizeH(int H)
	{	
		return (H * Prac_height) / Ref_height;
	}
	//X 座標
	public static int CoordX(int X)
	{
		return (X * Prac_width) / Ref_width;
	}
	//Y 座標
	public static int CoordY(int Y)
	{
		return (Y * Prac_height) / Ref_height;
	}
	//文字寬度
	public static float PointsW(float W, float density)
	{
		// Same mapping as SizeW but in float, then divided by density to turn pixels into text
		// units.
		return (W * Prac_width) / Ref_width / density;
	}
	// 文字高度
	public static float PointsH(float H, float density)
	{
		return (H * Prac_height) / Ref_height / density;
	}

	/**
	 * 顯示初次安裝提醒對話框
	 */
	public void showInitialSettingDialog() {
		// deviceModel holds the wizard step: 1 is the first question, 2 the device picker, 3 the
		// confirmation; both click handlers switch on it.
		deviceModel = 1;
		yesNoDialog = new CustomYesNoDialog(this, R.style.MyDialog, 
				R.string.ems_emerson_1_1_title, 
				R.string.ems_emerson_1_1_message,
				R.string.ems_yes,
				R.string.ems_no);
		yesNoDialog.setOnDialogClickListener(this);
		yesNoDialog.show();
	}
	
	public void cancelDialog() {
		if (yesNoDialog != null) {
			yesNoDialog.cancel();
			yesNoDialog = null;
		}
	}
	
	@Override
	public void positiveClick() {
		switch (deviceModel) {
		case 1:
			deviceModel = 2;
			ArrayList<String> items = new ArrayList<String>();
			// Each DEVICE_LIST entry is a two-digit path number followed by the display name, and
			// only the name is shown. Example: an entry "07Fan" shows as "Fan".
			for (String item : DeviceType.DEVICE_LIST) {
				items.add(item.substring(2, item.length()));
			}
			yesNoDialog = new CustomYesNoDialog(this, R.style.MyDialog, 
					R.string.ems_emerson_1_2_title, 
					R.string.ems_emerson_1_2_message,
					R.string.ems_confirm,
					R.string.ems_cancel);
			yesNoDialog.setOnDialogClickListener(this);
			yesNoDialog.setWheelPickerView(items, 0);
			yesNoDialog.show();
			break;
		case 2:
			// Read before yesNoDialog is replaced, so yesNoDialog must still be the picker from
			// step 2.
			deviceName = yesNoDialog.getWheelSelectedItem();
			deviceModel = 3;
			yesNoDialog = new CustomYesNoDialog(this, R.style.MyDialog, 
					String.format(getString(R.string.ems_emerson_1_3_title), deviceName), 
					R.string.ems_emerson_1_3_message,
					R.string.ems_yes,
					R.string.ems_no);
			yesNoDialog.setOnDialogClickListener(this);
			yesNoDialog.show();
			break;
		case 3:
			// Defaults to SETUP_PATH_1 when the name matches no entry; on a match the two-digit
			// prefix is parsed, so "07Fan" gives 7.
			int path = DeviceType.SETUP_PATH_1;
			for (int i = 0; i < DeviceType.DEVICE_LIST.length; i++) {
				String item = DeviceType.DEVICE_LIST[i].substring(2, DeviceType.DEVICE_LIST[i].length());
				if (deviceName.equals(item)) {
					path = Integer.parseInt(DeviceType.DEVICE_LIST[i].substring(0, 2));
					break;
				}
			}
			// A parsed number equal to none of these constants runs no process.
			switch (path) {
			case DeviceType.SETUP_PATH_1:
				Path1Process path1Process = new Path1Process(this);
				path1Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_2:
				Path2Process path2Process = new Path2Process(this);
				path2Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_3:
				Path3Process path3Process = new Path3Process(this);
				path3Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_4:
				Path4Process path4Process = new Path4Process(this);
				path4Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_5:
				Path5Process path5Process = new Path5Process(this);
				path5Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_6:
				Path6Process path6Process = new Path6Process(this);
				path6Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_7:
				Path7Process path7Process = new Path7Process(this);
				path7Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_8:
				Path8Process path8Process = new Path8Process(this);
				path8Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_10:
				Path10Process path10Process = new Path10Process(this);
				path10Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_11:
				Path11Process path11Process = new Path11Process(this);
				path11Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_9_1:
				Path9_1Process path9_1Process = new Path9_1Process(this);
				path9_1Process.executePathProcess();
				break;
			case DeviceType.SETUP_PATH_9_2:
				Path9_2Process path9_2Process = new Path9_2Process(this);
				path9_2Process.executePathProcess();
				break;
			}
			break;
		}
	}

	@Override
	public void negativeClick() {
		// Cancelled first because steps 2 and 3 put a new dialog into yesNoDialog.
		cancelDialog();
		// No at step 1 runs the path 11 process; at step 2 it starts over at step 1; at step 3 it
		// sets step 1 and reuses positiveClick to reopen the picker.
		switch (deviceModel) {
		case 1:
			Path11Process path11Process = new Path11Process(this);
			path11Process.executePathProcess();
			break;
		case 2:
			showInitialSettingDialog();
			break;
		case 3:
			deviceModel = 1;
			positiveClick();
			break;
		}
	}

	/**
	 * Unlike GoDeviceListActivity and the other JumpPage, this ignores isLeavingThisPage and
	 * always finishes.
	 */
	protected void JumpPage(Context context, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	
	/**
	 * With isFinish false the flag stays set, so later navigation calls from this instance do
	 * nothing, except the device list after a lost link.
	 */
	protected void JumpPage(Class<?> cls, boolean isFinish) {
		if (!isLeavingThisPage) {
			isLeavingThisPage = true;
			Intent intent = new Intent(MRAActivity.this, cls);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			if (isFinish) {
				MRAActivity.this.finish();
			}
		}
	}
}
