/*
 * Subclasses share the open database through the static Database handle, which the
 * SQLiteOpenHelper callback sets before building the FAN table. COLUMN_INSERT runs any SQL string
 * on that handle and reports success as a boolean. onUpgrade does nothing, so a DBVersion change
 * alters no schema.
 */
package com.dalrito.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens the "DalritoDB" database at version 1; onCreate builds the FAN table the first time the
 * file is created.
 */
public class DataBaseClass extends SQLiteOpenHelper {
    /**
     * Static, so it is shared by every instance and subclass; the last assignment wins, whether
     * from onCreate or from a subclass constructor.
     */
    protected static SQLiteDatabase Database;

    public static final String DBName = "DalritoDB";
    protected static final int DBVersion = 1;
    protected final static String ID = "_id";
    protected static boolean DeBug = true;
	
	public DataBaseClass(Context context){
        super(context, DBName, null, DBVersion);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        Log.v("DataBaseClass","onCreate");

        // Must be set before CREATE_FAN, which uses the static handle rather than the db
        // parameter.
        Database = db;

        CREATE_FAN();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

    private void CREATE_FAN(){
        String SQLStr = "CREATE TABLE IF NOT EXISTS FAN( NAME TEXT, MAC TEXT, UUID TEXT, PIN TEXT, VER TEXT, REVERSE_FLAG INTEGER);";
        Database.execSQL(SQLStr);
    }

	/**
	 * Despite the name, it executes whatever statement is passed; any exception is caught and
	 * turned into false.
	 */
	public boolean COLUMN_INSERT(String SQLStr){
		try{
			Database.execSQL(SQLStr);
			if(DeBug){Log.v("SQL","SQL_OK");}

			return true; 
		}catch(Exception e){
			if(DeBug){Log.v("SQL","SQL_Error");}
			return false; 
		}
	}
}
