package com.lordero.local.book;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.activity.BaseActivity;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.LoginResponse;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import replacement.AppServer;

/**
 * Base of the app's tests: the server replacement runs, seeded anew, and the proxy setting points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Before
	public void startServer() throws ReflectiveOperationException {
		AppServer.reset();
		// windows in touch mode, as on a phone (lists then lay out their zero-height pull header too)
		Method touch = ShadowWindowManagerGlobal.class.getDeclaredMethod("setInTouchMode", boolean.class);
		touch.setAccessible(true);
		touch.invoke(null, true);
	}

	/** Runs the main looper until the condition holds (background work answers through it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Signs in through the app's own login (the sign-in stand-in's account openId, QQ) from the given screen
	 * and answers the login the app saved.
	 */
	public static LoginResponse login(BaseActivity activity, String openId) {
		System.setProperty("sharesdk.userId", openId);
		System.setProperty("sharesdk.userName", "书友" + openId);
		LoginResponse before = Tools.getLoginResponse(activity);
		activity.login();
		shadowOf(Looper.getMainLooper()).idle();
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor(() -> Tools.getLoginResponse(activity) != null && (before == null
				|| !before.getAuthToken().equals(Tools.getLoginResponse(activity).getAuthToken())));
		shadowOf(Looper.getMainLooper()).idle();
		return Tools.getLoginResponse(activity);
	}

	/** The activity that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			fail("no activity started");
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
