/*
 * Owns the single SQLite connection to the frame database, which holds the config and framecache
 * key-value tables. getInstance returns a shared manager and rebuilds it whenever the application
 * context changes. openDatabase and closeDatabase count nested users: the connection opens for the
 * first caller and closes when the last one releases it. Every openDatabase must be paired with
 * exactly one closeDatabase.
 */
package com.quaralia.androidmobile.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.androidmobile.v5.application.FrameApplication;

/**
 * 框架数据库：配置表config与缓存表framecache，按打开次数计数关闭
 */
public class EpointFrameCacheDatabaseManager {

	private static EpointFrameCacheDatabaseManager instance;

	private final Context context;
	private final SQLiteOpenHelper helper;
	/**
	 * Number of callers currently holding the database.
	 */
	private int openCount;
	private SQLiteDatabase database;

	private EpointFrameCacheDatabaseManager(Context context) {
		this.context = context;
		helper = new SQLiteOpenHelper(context, "EpointFrame.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table config (configkey text primary key, configvalue text)");
				db.execSQL("create table framecache (cachekey text primary key, cachevalue text)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized EpointFrameCacheDatabaseManager getInstance() {
		// 应用重新创建时（Context改变）换用新的数据库连接
		if (instance == null || instance.context != FrameApplication.getContext()) {
			instance = new EpointFrameCacheDatabaseManager(FrameApplication.getContext());
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		// Example: two overlapping callers raise the count 0→1→2 and only the first opens the
		// database; closes then take it 2→1→0, and the database closes only on the second.
		if (openCount++ == 0) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void closeDatabase() {
		// The >0 guard keeps an unpaired close from driving the count negative.
		if (openCount > 0 && --openCount == 0) {
			database.close();
		}
	}
}
