/*
 * Wraps a results list of BookListJson items. getResults returns the stored list itself, or null
 * if none was set.
 */
package com.lordero.local.book.vo;

import java.util.ArrayList;

/**
 * 我的书单列表
 */
public class JsonWrapper {
	private ArrayList<BookListJson> results;

	public ArrayList<BookListJson> getResults() {
		return results;
	}
}
