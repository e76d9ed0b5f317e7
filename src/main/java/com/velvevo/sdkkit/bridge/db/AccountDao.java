/*
 * Stores, changes, removes and looks up account name and password pairs in the gw_accls SQLite
 * table. Each method opens its own connection through a new DBOpenHelper, runs a single
 * parameterized statement and closes the database before returning, so no connection outlives a
 * call.
 */
package com.velvevo.sdkkit.bridge.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AccountDao {

	private Context context;

	public AccountDao(Context context) {
		this.context = context;
	}
	
	/**
	 * 保存账号
	 */
	public void save(String acc, String psw){
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// No existence check is made, so saving an account that is already present adds a second
		// row instead of replacing the first.
		db.execSQL("insert into gw_accls (gw_acc, gw_psw) values(?,?)", new Object[]{ acc, psw });
		db.close();
	}
	
	/**
	 * 删除帐号
	 */
	public void delete(String acc){
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("delete from gw_accls where gw_acc=?", new Object[]{ acc });
		db.close();
	}
	
	/**
	 * 更新帐号记录
	 */
	public void update(String acc, String psw){
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Changes every row whose gw_acc matches; zero matches is not an error and changes
		// nothing.
		db.execSQL("update gw_accls set gw_psw=? where gw_acc=?", new Object[]{ psw, acc });
		db.close();
	}
	
	/**
	 * 获取帐号记录
	 */
	public String find(String acc){
		String psw = null;
		DBOpenHelper dbOpenHelper = new DBOpenHelper(context);
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from gw_accls where gw_acc=?",new String[]{ acc });
		// When no row matches, psw stays null; with duplicate rows only the first row the cursor
		// yields is read.
		if (cursor.moveToFirst()) {
			int pswIndex = cursor.getColumnIndex("gw_psw");
			psw = cursor.getString(pswIndex);
		};
		cursor.close();
		db.close();
		return psw;
	}
	
}
