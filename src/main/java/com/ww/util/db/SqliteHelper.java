/*
 * Opens the named database at the given version through SQLiteOpenHelper; both the create and the
 * upgrade callbacks are empty, so a new or upgraded database holds no tables.
 */
package com.ww.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. No table is cached in it yet, so creating and upgrading it adds
 * nothing.
 */
public class SqliteHelper extends SQLiteOpenHelper {

	public SqliteHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
