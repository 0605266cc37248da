/*
 * Holds global, mutable app settings: a debug flag, a default search source and a typeface config
 * address.
 */
package com.lordero.readbook.utils;

public class Config {
	
	public static boolean DEBUG = false ;
	//默认搜索源
	public static String SEARCH_SOURCE_DEFAULT = "M";
	//网络字体
	public static String DOWNLOAD_TYPEFACE_URL = "http://www.typeface-host.example/configs/typeface.txt";
}
