/*
 * File helpers: opening a file in another app chosen by its MIME type, reading a file or stream
 * fully into bytes, writing bytes to a path, and rendering an exception with its trace as text.
 * File2Byte is built on readAll, which closes the stream it is given.
 */
package com.quaralia.androidmobile.core.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class IOHelp {

	/**
	 * 按扩展名用系统程序打开文件
	 */
	public static void doOpenFile(Context context, String path) {
		File file = new File(path);
		String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start an activity from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		context.startActivity(intent);
	}

	/**
	 * 读取整个文件，文件不存在时返回null
	 */
	public static byte[] File2Byte(File file) {
		// A missing file and a read error both give null, while an empty file gives an empty
		// array.
		if (file == null || !file.exists()) {
			return null;
		}
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 读完并关闭输入流
	 */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies in 8 KB chunks until read returns -1 at end of stream.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// The stream is closed here, so callers must not use it afterwards.
		in.close();
		return out.toByteArray();
	}

	public static void saveFile(byte[] bytes, String path) {
		try {
			File file = new File(path);
			// Missing parent folders are created first; a bare name has no parent, so nothing is
			// created.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.close();
		} catch (IOException e) {
			// Failures are only printed, and the method returns normally either way.
			e.printStackTrace();
		}
	}

	public static String throwException2String(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		// Result is the exception's summary, a newline, and then the full trace as printStackTrace
		// writes it.
		return e.toString() + "\n" + writer.toString();
	}
}
