/*
 * Reads a properties file from an app's raw resources into a String map, with helpers that read
 * the default framework config or look up one key in it. Each call reopens and reparses the file.
 */
package com.quaralia.core.util.io;

import android.content.Context;

import com.quaralia.core.util.reflect.ResManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesUtils {

	public final static String defaultFrameConfigName = "epointmobileconfig";

	/**
	 * 读取raw目录下的properties文件
	 * 
	 * @param context
	 *            用于打开raw资源
	 */
	public static Map<String, String> getProperty(Context context,
			String projectPackage, String resourse) {
		Map<String, String> propertieMap = new HashMap<>();
		Properties properties = new Properties();
		// 获取资源ID
		int id = ResManager.getResourseIdByName(projectPackage, "raw",
				resourse);
		// 获取RAW文件的InputStream
		InputStream inputStream = context.getResources().openRawResource(id);
		// A read error is only printed, so the map holds whatever was parsed before it, possibly
		// nothing; the stream is closed either way.
		try {
			// 从输入流中读取属性
			properties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Entries are copied into a plain String map, so a key absent from the file makes
		// getFrameProjectConfigValue return null.
		for (Object key : properties.keySet()) {
			String value = properties.getProperty((String) key, "");
			propertieMap.put((String) key, value);
		}

		return propertieMap;
	}

	public static Map<String, String> getFrameProjectConfigMap(Context context,
			String projectPackage) {
		return getProperty(context, projectPackage, defaultFrameConfigName);
	}

	public static String getFrameProjectConfigValue(Context context,
			String projectPackage, String key) {
		Map<String, String> propertieMap = getFrameProjectConfigMap(context,
				projectPackage);
		return propertieMap.get(key);
	}
}
