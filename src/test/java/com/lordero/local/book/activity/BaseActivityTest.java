/*
 * Checks the sign-in flow through item 1 of the login chooser: the user is signed in with the
 * account set in system properties, the login is saved with a name, level and token, and push tags
 * are set, seen as a log line.
 */
package com.lordero.local.book.activity;

import static com.lordero.local.book.activity.MainActivityTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.AppTest;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.LoginResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BaseActivityTest extends AppTest {
	/**
	 * Push tags count as set once a log entry under tag msg reads exactly arg0 = 0.
	 */
	static boolean tagsSet() {
		return ShadowLog.getLogsForTag("msg").stream().anyMatch(l -> "arg0 = 0".equals(l.msg));
	}

	@Test
	public void weiboSignInLogsInSavesTheLoginAndSetsPushTags() {
		MainActivity main = main();
		// The id and name set here become the account the sign-in returns, as the name check below
		// confirms.
		System.setProperty("sharesdk.userId", "weibo");
		System.setProperty("sharesdk.userName", "微博书友");
		// Asserting false first proves the tags come from this sign-in and not from earlier setup.
		assertFalse(tagsSet());
		main.login();
		MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("登录", chooser.getTitleView().getText().toString());
		choose(chooser, 1);
		waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
		LoginResponse weibo = Tools.getLoginResponse(main);
		assertEquals("微博书友", weibo.getName());
		// A newly created account starts at level 1.
		assertEquals(1, weibo.getLevel());
		assertNotNull(weibo.getAuthToken());
		assertTrue(tagsSet());
	}
}
