/*
 * Makes IDs from epoch milliseconds followed by the first eight characters of a random UUID.
 */
package com.lordero.readbook.utils;

import java.util.UUID;

public class IDUtils {
	public static String uuid(){
		return System.currentTimeMillis() + UUID.randomUUID().toString().substring(0,8);
	}
}
