/*
 * Key-value storage over the config and framecache tables of the frame database, with every public
 * method going through the shared read and write helpers. Each access takes the connection from
 * the reference-counted manager and releases it in a finally block. Overlapping callers therefore
 * share one open connection, which closes only when the last of them releases it. Writes replace
 * any row that has the same key.
 */
package com.quaralia.androidmobile.bizlogic.dbservice;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.androidmobile.core.db.EpointFrameCacheDatabaseManager;

/**
 * 配置项与任务缓存的读写
 */
public class DBFrameUtil {

	public static String getConfigValue(String key) {
		String value = read("config", "configkey", "configvalue", key);
		// A missing key comes back as "" here, while getFrameCacheValue returns null for the same
		// case.
		return value == null ? "" : value;
	}

	public static void setConfigValue(String key, String value) {
		write("config", "configkey", "configvalue", key, value);
	}

	public static String getFrameCacheValue(String key) {
		return read("framecache", "cachekey", "cachevalue", key);
	}

	public static void setFrameCache(String key, String value) {
		write("framecache", "cachekey", "cachevalue", key, value);
	}

	/**
	 * 登录名为最近登录的用户时返回其用户标识，否则返回""
	 */
	public static String getUserguidByLoginId(String loginId) {
		// loginId must be non-null. Only a match with the stored loginid returns the stored
		// userguid; any other login id gets "".
		return loginId.equals(getConfigValue("loginid")) ? getConfigValue("userguid") : "";
	}

	public static String getUserGuid() {
		return getConfigValue("userguid");
	}

	private static String read(String table, String keyColumn, String valueColumn, String key) {
		EpointFrameCacheDatabaseManager manager = EpointFrameCacheDatabaseManager.getInstance();
		SQLiteDatabase db = manager.openDatabase();
		try {
			Cursor cursor = db.query(table, new String[] { valueColumn }, keyColumn + "=?",
					new String[] { key }, null, null, null);
			try {
				// Keys are primary keys, so at most one row matches and only the first is read.
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		} finally {
			// Runs even when the query throws, so the open count is always released.
			manager.closeDatabase();
		}
	}

	private static void write(String table, String keyColumn, String valueColumn, String key,
			String value) {
		EpointFrameCacheDatabaseManager manager = EpointFrameCacheDatabaseManager.getInstance();
		SQLiteDatabase db = manager.openDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(keyColumn, key);
			values.put(valueColumn, value);
			// replace inserts the row, or overwrites the row with the same primary key, so setting
			// an existing key updates its value.
			db.replace(table, null, values);
		} finally {
			manager.closeDatabase();
		}
	}
}
