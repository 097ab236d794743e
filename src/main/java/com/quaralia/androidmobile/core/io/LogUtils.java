/*
 * Appends one timestamped line per call to log.txt in the app's private files directory.
 */
package com.quaralia.androidmobile.core.io;

import com.quaralia.androidmobile.v5.application.FrameApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtils {

	/**
	 * 追加一行到应用目录下的log.txt
	 */
	public static synchronized void Log2Storage(String text) {
		// synchronized keeps lines from concurrent callers from interleaving; on an I/O failure
		// the line is printed as an error and lost.
		try {
			File file = new File(FrameApplication.getContext().getFilesDir(), "log.txt");
			// true opens in append mode, so earlier lines are kept.
			FileWriter writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
					+ " " + text + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
