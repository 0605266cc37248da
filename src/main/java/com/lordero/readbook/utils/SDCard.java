/*
 * Answers whether the application's external files directory is available and gives that
 * directory's path.
 */
package com.lordero.readbook.utils;

import com.lordero.readbook.application.BookApplication;

/**
 * 应用外部存储目录
 */
public class SDCard {
	public static boolean SDCardExist() {
		return BookApplication.getInstance().getExternalFilesDir(null) != null;
	}

	public static String getSDCardPath() {
		// Throws a NullPointerException when the directory is unavailable, so SDCardExist is
		// checked first.
		return BookApplication.getInstance().getExternalFilesDir(null).getPath();
	}
}
