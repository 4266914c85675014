package com.quaralia.mqttshell.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加写入日志目录下当天的文件（yyyy-MM-dd.log）
 */
public class LocalLog {

	/**
	 * @param path 日志目录，为空时不写
	 * @param msg  日志内容
	 */
	public static synchronized void writeLog(String path, String msg) throws FileNotFoundException {
		if (path == null || path.length() == 0) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Date now = new Date();
		File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log");
		PrintStream out = new PrintStream(new FileOutputStream(file, true));
		try {
			out.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(now) + " " + msg);
		} finally {
			out.close();
		}
	}
}
