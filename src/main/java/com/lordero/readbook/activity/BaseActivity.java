/*
 * Shared base for the app's screens that gives each one a showToast helper. Toast.makeText needs a
 * thread with a Looper, so callers on other threads must post to the main thread first.
 */
package com.lordero.readbook.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
