/*
 * Checks the relative-time text of Tools.figureTimePoor at each unit boundary, its fallback for
 * null or unparseable input, Strings.format placeholders, and Tools.isNotNull.
 */
package com.lordero.local.book.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lordero.local.book.AppTest;
import com.lordero.readbook.utils.Strings;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolsTest extends AppTest {
	private static String ago(long seconds) {
		// Formats a moment the given number of seconds in the past in the yyyy-MM-dd HH:mm:ss
		// pattern that figureTimePoor parses.
		return Tools.figureTimePoor(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000)));
	}

	@Test
	public void timeAgoFormatAndNotNull() {
		long m = 60, h = 60 * m, d = 24 * h;
		// 58 s stays under a minute even if the call takes a moment; 60 s, 3600 s, 86400 s, 30
		// days and 360 days each give 1 of the next unit.
		assertEquals("刚刚", ago(58));
		assertEquals("1分钟前", ago(m));
		assertEquals("1小时前", ago(h));
		assertEquals("1天前", ago(d));
		assertEquals("1月前", ago(30 * d));
		assertEquals("1年前", ago(360 * d));
		assertEquals("未知", Tools.figureTimePoor(null));
		assertEquals("未知", Tools.figureTimePoor("昨天"));
		// Placeholders are 1-based, and {3} has no argument, so it stays as written.
		assertEquals("x-y-x{3}", Strings.format("{1}-{2}-{1}{3}", new String[] { "x", "y" }));
		assertFalse(Tools.isNotNull(null));
		// Blank text and the literal string null count as empty, while 0 does not.
		assertFalse(Tools.isNotNull(" "));
		assertFalse(Tools.isNotNull("null"));
		assertTrue(Tools.isNotNull("0"));
	}
}
