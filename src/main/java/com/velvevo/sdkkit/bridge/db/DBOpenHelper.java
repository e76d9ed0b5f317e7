/*
 * Creates the accls.db database at schema version 1 with a single gw_accls table, which AccountDao
 * reads and writes.
 */
package com.velvevo.sdkkit.bridge.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	// The database lives in the app's own databases folder
	public final static String mDbName = "accls.db";
	
	public DBOpenHelper(Context context) {
		super(context, mDbName, null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id autoincrements, and gw_acc carries no unique constraint, so the same account can
		// appear in several rows.
		db.execSQL("create table gw_accls(id integer primary key autoincrement,gw_acc varchar,gw_psw varchar)");
	}

	/**
	 * The upgrade hook does nothing, so raising the version passed above leaves the existing table
	 * as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
