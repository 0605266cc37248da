/*
 * Holds fixed server and storage constants; the book endpoint is built by appending a path to
 * BASE_URL.
 */
package com.lordero.readbook.utils;

public class Constants {
    //服务器
	protected static final String BASE_URL = "http://203.0.113.10:8090";
	public static final String KEY = "YOUR_API_KEY";
	//本地数据库
	public static final String CACHE_DB_PATH = "/360Book/db";
    //书本
	public static final String BOOK_COMMONT = BASE_URL + "/app/api/common/book/";


}
