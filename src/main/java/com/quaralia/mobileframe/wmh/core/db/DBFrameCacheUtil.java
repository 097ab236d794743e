/*
 * Extends DBFrameUtil with one static call that clears every row of the framecache table through
 * the shared cache database manager, then closes that database.
 */
package com.quaralia.mobileframe.wmh.core.db;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.db.EpointFrameCacheDatabaseManager;

public class DBFrameCacheUtil extends DBFrameUtil {

    public static void delete() {
        EpointFrameCacheDatabaseManager.getInstance().openDatabase().execSQL("delete from framecache");
        EpointFrameCacheDatabaseManager.getInstance().closeDatabase();// 关闭
    }

}
