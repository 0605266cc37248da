package com.lordero.local.book;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.activity.BaseActivity;
import com.lordero.local.book.activity.MainActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.fragment.GeneralListFragment;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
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
		// Reset before every test, so data written by one test never shows in the next.
		AppServer.reset();
		// windows in touch mode, as on a phone (lists then lay out their zero-height pull header too)
		Method touch = ShadowWindowManagerGlobal.class.getDeclaredMethod("setInTouchMode", boolean.class);
		// setInTouchMode isn't public on the shadow, hence reflection. It is static, so it is
		// invoked with null.
		touch.setAccessible(true);
		touch.invoke(null, true);
	}

	/** Runs what the main looper holds. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work answers through it). */
	public static void waitFor(BooleanSupplier condition) {
		// Fifteen seconds in all. Past that the test fails instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// Idling runs results that pool threads posted to the main looper. The short sleep
			// gives those threads time between checks.
			idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Points the proxy setting at a port where nothing listens, as when the server can't be reached. */
	public static void serverDown() throws IOException {
		// Port 0 makes the system pick a free port. Closing it at the end of the block leaves that
		// port with no listener, so connections are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/**
	 * Signs in through the app's own login (the sign-in stand-in's account openId, QQ) from the given screen
	 * and answers the login the app saved.
	 */
	public static LoginResponse login(BaseActivity activity, String openId) {
		// Set before login(), so the account signed in is openId with the name 书友 followed by
		// openId.
		System.setProperty("sharesdk.userId", openId);
		System.setProperty("sharesdk.userName", "书友" + openId);
		// Taken before signing in, so a login over an existing one waits for a new token instead
		// of returning the old login at once.
		LoginResponse before = Tools.getLoginResponse(activity);
		activity.login();
		// First item of the sign-in chooser. BaseActivityTest picks item 1 instead.
		choose(0);
		waitFor(() -> Tools.getLoginResponse(activity) != null && (before == null
				|| !before.getAuthToken().equals(Tools.getLoginResponse(activity).getAuthToken())));
		// Runs what saving the login posted before the login is returned.
		idle();
		return Tools.getLoginResponse(activity);
	}

	/** Signs in as openId (also over another login) and waits until the sign-in has ended (its loading dialog closed). */
	public static void as(BaseActivity activity, String openId) {
		login(activity, openId);
		// The login can be saved while its loading dialog still shows. Waiting for it to close
		// keeps the next tap off it.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Signs in as openId, raises the user's level on the server and signs in again so that the app holds it. */
	public static void level(BaseActivity activity, String openId, int level) {
		as(activity, openId);
		// Only the server's copy changes here. The app keeps the old level until it signs in
		// again.
		AppServer.level(openId, level);
		as(activity, openId);
		// Waits on the level itself, not only on the new login being saved.
		waitFor(() -> Tools.getLoginResponse(activity).getLevel() == level);
	}

	/** Picks item which of the dialog's list (a MaterialDialog or a SelectDialog). */
	public static void choose(Dialog dialog, int which) {
		// A MaterialDialog exposes its list. The other kind is found through its list view id.
		ListView list = dialog instanceof MaterialDialog ? ((MaterialDialog) dialog).getListView() : (ListView) dialog.findViewById(R.id.dialog_select_lv);
		// Builds the row view from the adapter and clicks it, so the item needn't be laid out on
		// screen.
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
	}

	/** Picks item which of the dialog shown last. */
	public static void choose(int which) {
		// Idles first so a dialog just posted is shown, and afterwards so the pick's effects run.
		idle();
		choose(ShadowDialog.getLatestDialog(), which);
		idle();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The on-screen view of the list's row at the given position. */
	public static View shown(ListView list, int position) {
		idle();
		// getChildAt counts from the first visible row. Example: position 22 with 20 first visible
		// is child 2. A row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The list of the activity's fragment i. */
	public static ListView fragmentList(FragmentActivity activity, int i) {
		// Index i follows the fragment manager's order, and that fragment must be a
		// GeneralListFragment.
		return ((GeneralListFragment) activity.getSupportFragmentManager().getFragments().get(i)).getRefreshListView().getRefreshableView();
	}

	/** Opens the side menu of the main screen and taps the view with the given id. */
	public static Dialog sideMenu(MainActivity main, int id) {
		main.findViewById(R.id.activity_main_moreoverflow_ib).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The tap goes to a view inside the menu dialog, not to the main window.
		menu.findViewById(id).performClick();
		return menu;
	}

	/** Asks the server directly (method GET or POST), as the app's BaseService does. */
	public static Result call(String method, String url, String token, String data) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", url);
		params.put("authToken", token);
		params.put("data", data);
		BaseService s = new BaseService();
		// Any method other than exactly "GET", including null, is sent as a POST.
		return "GET".equals(method) ? s.getResult(params) : s.postResult(params);
	}

	/** The activity that the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T started(Activity from) {
		// Consumes the intent, so a second call sees the next started activity or fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			fail("no activity started");
		try {
			// Unchecked: the caller's T must match the started class, or the assignment at the
			// call site throws ClassCastException.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume before it is returned.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
