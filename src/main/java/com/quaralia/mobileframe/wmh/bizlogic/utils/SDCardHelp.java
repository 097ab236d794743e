/*
 * Builds paths under the external storage root, measures a file tree through FileHelp, and deletes
 * a file tree from the leaves up.
 */
package com.quaralia.mobileframe.wmh.bizlogic.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SD卡上的应用目录
 */
public class SDCardHelp {

	/**
	 * SD卡上名为dirName的目录的路径
	 */
	public static String getPath(Context context, String dirName) {
		return Environment.getExternalStorageDirectory() + File.separator + dirName;
	}

	public static long getFloderSize(File file) throws Exception {
		return FileHelp.getDirSize(file);
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void delete(File file) {
		if (file.isDirectory()) {
			// Children are removed first because File.delete cannot remove a directory that is not
			// empty.
			for (File child : file.listFiles()) {
				delete(child);
			}
		}
		file.delete();
	}
}
