/*
 * Shows a full-screen dialog holding a blue-tinted progress bar; the constructor inflates the
 * layout, stretches the window to the display size, then recolors the bar, so the dialog is ready
 * to show as soon as it is built.
 */
package com.lordero.local.book.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.lordero.local.book.activity.R;

public class LoadingDialog extends Dialog {
	
	
	private ProgressBar progressBar;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		super.setContentView(R.layout.dialog_loading);
		setWindow();
		progressBar=(ProgressBar)findViewById(R.id.rotateloading);
		// SRC_IN keeps the drawable's shape and replaces its pixels with this opaque color, whose
		// alpha is 255.
		progressBar.getProgressDrawable().setColorFilter(Color.argb(255, 101, 175, 229), PorterDuff.Mode.SRC_IN);
	}


	/**
	 * 设置弹出窗口
	 */
	private void setWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);
	}
}
