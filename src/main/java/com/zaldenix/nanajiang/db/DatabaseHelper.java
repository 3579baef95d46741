/*
 * Opens or creates the SQLite database nana.db and defines four tables: alarms and the current
 * user stored as JSON text, crash reports stored column by column, and tracked events. Creation
 * and upgrade run the same statements.
 */
package com.zaldenix.nanajiang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {


	/**
	 * 数据库版本号，内部版本号
	 */
	static final int VERSION = 3;
	/**
	 * 数据库名字
	 */
	static final String DATABASE_NAME = "nana.db";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * Every statement uses IF NOT EXISTS, so running this on an existing database only adds the
	 * tables that are missing and leaves existing rows and columns untouched.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS alarm (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"alarmId INTEGER, json TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS user_me (" +
				"userId UNSIGNED BIG INT PRIMARY KEY, " +
				"json TEXT);");

		db.execSQL("CREATE TABLE IF NOT EXISTS crash_log (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"version VARCHAR(64)," +
				"os VARCHAR(64)," +
				"factory VARCHAR(64)," +
				"model VARCHAR(64)," +
				"backtrace VARCHAR);");

		db.execSQL("CREATE TABLE IF NOT EXISTS event_tracker (" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"userId UNSIGNED BIG INT, " +
				"json TEXT);");

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading from any older version just re-runs creation: new tables appear, existing
		// tables keep their old columns.
		onCreate(db);
	}
}
