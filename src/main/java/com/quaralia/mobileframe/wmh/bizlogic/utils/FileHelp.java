/*
 * Measures files or whole directory trees recursively and formats byte counts with 1024-based
 * units.
 */
package com.quaralia.mobileframe.wmh.bizlogic.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小工具
 */
public class FileHelp {

	/**
	 * 目录（或文件）的总字节数，null或不存在时为0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] children = dir.listFiles();
		// listFiles can return null for a directory that cannot be read; such a directory
		// contributes 0.
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/**
	 * 如 512B、12.3KB、1.20MB
	 */
	public static String formatFileSize(long size) {
		// The pattern always prints two decimals. For example, 1536 bytes is 1.5 and prints as
		// 1.50KB, and 5,000,000 bytes / 1048576 is about 4.768, which prints as 4.77MB.
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
