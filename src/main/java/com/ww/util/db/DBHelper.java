/*
 * Keeps one process-wide SqliteHelper for the local database. initDBHelper creates it lazily,
 * getSqliteHelperInstance hands it out, and close releases it and clears the field so a later
 * initDBHelper builds a fresh one.
 */
package com.ww.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {

	private static String DB_NAME = "lzdc_driver.db";

	private static int DB_VERSION = 1;

	private SqliteHelper dbHelper;

	private DBHelper() {

	}

	/**
	 * The holder class is loaded only on the first getInstance call, so the single instance is
	 * created once by class initialization.
	 */
	private static class DBHelperInstance {
		private static final DBHelper instance = new DBHelper();
	}

	public static DBHelper getInstance() {

		return DBHelperInstance.instance;
	}

	/**
	 * Repeated calls keep the existing helper and return this, so calls can be chained.
	 */
	public DBHelper initDBHelper(Context app) {

		if (dbHelper == null) {
			dbHelper = new SqliteHelper(app, DB_NAME, DB_VERSION);
		}
		return this;
	}

	/**
	 * Returns null until initDBHelper has run, and again after close.
	 */
	public SqliteHelper getSqliteHelperInstance(){
		return dbHelper;
	}

	public void close() {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.close();
		dbHelper.close();
		dbHelper=null;
	}

	/**
	 * Deletes every row of the named table; any exception is printed and swallowed, so the caller
	 * gets no failure signal.
	 */
	public void clearTableData(String table){
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		try{
			String delSql = "delete  from " + table;
			db.execSQL(delSql);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
