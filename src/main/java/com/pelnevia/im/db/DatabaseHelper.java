/*
 * Shares one SQLiteOpenHelper over mydata.db and counts how many callers currently hold its
 * database. getDb and release both lock on the class. Every getDb must be matched by one release:
 * for example, two getDb calls raise the count to 2, and the database closes only on the second
 * release.
 */
package com.pelnevia.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "mydata.db";
	private static final int version = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	};

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	private static DatabaseHelper instance;

	// number of callers currently holding the shared database
	private static int openCount = 0;

	private static DatabaseHelper getInstance(Context context) {
		// The instance is built from the first Context passed in, and later contexts are ignored;
		// it is only reached from the synchronized getDb.
		if (instance == null)
			instance = new DatabaseHelper(context);
		return instance;
	}

	public synchronized static SQLiteDatabase getDb(Context context) {
		SQLiteDatabase db = getInstance(context).getReadableDatabase();
		openCount++;
		return db;
	}

	public synchronized static void release(SQLiteDatabase db) {
		openCount--;
		if (openCount == 0)
			db.close();
	}

}
