/*
 * Keeps one FAN row's six columns in public fields, along with fan and light runtime state that is
 * never written to the table. The constructor resets the runtime state, opens the database, then
 * loads the row for the given UUID. Callers then change the fields and write them back by UUID
 * with InsertData or SaveData, or remove the row with DeleteData. existInDatabase checks for a row
 * without touching the fields.
 */
package com.dalrito.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.dalrito.Library.Global;

public class FanDatabase extends DataBaseClass {

    public String Name = "";
    public String MAC = "";
    public String UUID = "";
    public String PIN = "";
    public String Ver = "";
    /**
     * Mirrors the REVERSE_FLAG INTEGER column.
     */
    public int ReverFlag = 0;

    /**
     * Runtime state; InitParameter sets its defaults, and the runnable below cycles it.
     */
    public int Fan_Power;
    public boolean Fan_Reverse;
    public boolean Light_Power_On;
    public int Light_Dimmer;
    public boolean Timer_Off_Power;
    public int Timer_Off_Time;
    public boolean Fan_Dimmer;

    private String TAG = FanDatabase.class.getSimpleName();

    private Handler TimerLoop = new Handler();
    /**
     * Each run advances the state: Fan_Power cycles 3, 0, 1, 2, 3. Light_Dimmer steps 30, 51, 72,
     * 93, 114, then 0. Timer_Off_Time drops by one with no lower bound. The runnable reposts
     * itself for 3000 ms later, so it repeats until it is removed from TimerLoop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if(Fan_Power >= 3)
            {
                Fan_Power = 0;
            }
            else
            {
                Fan_Power += 1;
            }
            Light_Power_On =!Light_Power_On;
            if(Light_Dimmer >= 100) Light_Dimmer = 0;
            else Light_Dimmer += 21;
            Timer_Off_Time -= 1;
            TimerLoop.postDelayed(this, 3000);
        }
    };

    public FanDatabase(Context context, String UUID) {
        super(context);
        InitParameter();
        // Opening may run onCreate on first use; the handle must be stored before GetData queries
        // it.
        Database = this.getReadableDatabase();
        GetData(UUID);
    }

    public void InsertData(String FAN_UUID){

        ContentValues values = new ContentValues();
        values.put("NAME", Name);
        values.put("MAC", MAC);
        // The UUID comes from the argument, not the UUID field; nothing checks for an existing
        // row, so repeated calls add duplicate rows.
        values.put("UUID", FAN_UUID);
        values.put("PIN", PIN);
        values.put("VER", Ver);
        values.put("REVERSE_FLAG", ReverFlag);

        Database.insert("FAN", FAN_UUID, values);
        values.clear();
    }

    public void DeleteData(String FAN_UUID){

        Database.delete("FAN", "UUID = ?", new String[]{String.valueOf(FAN_UUID)});

    }

    public void SaveData(){
        ContentValues values = new ContentValues();
        values.put("NAME", Name);
        values.put("MAC", MAC);
        values.put("UUID", UUID);
        values.put("PIN", PIN);
        values.put("VER", Ver);
        values.put("REVERSE_FLAG", ReverFlag);

        // Matches on the current UUID field; if no row has it, nothing changes.
        Database.update("FAN", values, "UUID = ?", new String[]{String.valueOf(UUID)});
        values.clear();
    }

    /**
     * With limit "1", only the first matching row is read. On a miss, MAC, PIN, Ver and ReverFlag
     * get placeholder values, while Name and UUID keep their previous contents. The return value
     * tells which case happened.
     */
    public boolean GetData(String FAN_UUID){

        Cursor cursor = Database.query("FAN", null, "UUID = ?", new String[]{String.valueOf(FAN_UUID)}, null, null, null, "1");
        boolean IsFindTarget;

        if (cursor.moveToFirst()) {
            IsFindTarget = true;
            Name = cursor.getString(cursor.getColumnIndex("NAME"));
            MAC = cursor.getString(cursor.getColumnIndex("MAC"));
            UUID = FAN_UUID;
            PIN = cursor.getString(cursor.getColumnIndex("PIN"));
            Ver = cursor.getString(cursor.getColumnIndex("VER"));
            ReverFlag = cursor.getInt(cursor.getColumnIndex("REVERSE_FLAG"));
            Global.logd(TAG,"在資料庫中找到對應的資訊");
            printCurrentData();
            cursor.close();
            return IsFindTarget;
        } else {
            IsFindTarget = false;
            MAC = "NoData";
            PIN = "NoData";
            Ver = "v1.01";
            ReverFlag = 0;
            Global.logd(TAG,"未能在資料庫中找到對應的資訊");
            printCurrentData();
            cursor.close();
            return IsFindTarget;
        }
    }

    public boolean existInDatabase(String FAN_UUID){
        Cursor cursor = Database.query("FAN", null, "UUID = ?", new String[]{String.valueOf(FAN_UUID)}, null, null, null, "1");
        // The limit of 1 keeps this count at 0 or 1.
        int rows_num = cursor.getCount();//取得結果記錄數
        cursor.close();
        if(rows_num > 0) return true;
        else return false;
    }

    public void InitParameter()
    {
        Fan_Power = 3;
        Fan_Reverse = false;
        Light_Power_On = true;
        Light_Dimmer = 30;
        Timer_Off_Power = true;
        Timer_Off_Time = 0;
        Log.d(TAG, "GetTime, Timer_Off_Time888888 = " + Timer_Off_Time);
    }

    public void printCurrentData(){
        String log = String.format("目前持有的資訊，Name = %s, Mac = %s, UUID = %s, PIN = %s, Ver = %s, ReverFlag = %d"
                ,Name ,MAC, UUID, PIN, Ver, ReverFlag);
        Global.logd(TAG,log);
    }

}
