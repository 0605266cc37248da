/*
 * Application subclass that stores itself in a static field when created, so code without a
 * Context, such as Library, can reach it through getInstance. getInstance returns null before
 * onCreate has run.
 */
package com.lordero.readbook.application;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class BookApplication extends Application {
	private static BookApplication instance;
	/** 正在缓存的书籍 **/
	public Map<Long, Boolean> downLoadNotifiMap = new HashMap<Long, Boolean>();

	public static BookApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
