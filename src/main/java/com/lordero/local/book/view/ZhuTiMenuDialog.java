/*
 * Shows a full-screen menu dialog with two buttons and passes each button press to the Context
 * that created it, which must implement MenuOperateListener. The constructor inflates the layout,
 * sizes the window and then wires the click handlers. Any click in the dialog closes it first, and
 * only the two buttons go on to call the listener.
 */
package com.lordero.local.book.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lordero.local.book.activity.R;

public class ZhuTiMenuDialog extends Dialog implements View.OnClickListener {
	//我的书单
	private Button myShuDanButton;
	//创建书单
	private Button createButton;
	private RelativeLayout contentLayout;
	private MenuOperateListener operateListener;

	public ZhuTiMenuDialog(Context context) {
		super(context, R.style.dialog);
		super.setContentView(R.layout.dialog_zhuti_menu);
		// The cast throws ClassCastException if the Context does not implement
		// MenuOperateListener.
		operateListener = (MenuOperateListener) context;
		setWindow();
		findViews();
	}

	/**
	 * Must run after setContentView, because findViewById only finds views from the layout that
	 * has already been inflated.
	 */
	private void findViews() {
		myShuDanButton = (Button) super.findViewById(R.id.dialog_zhuti_menu_my_shudan_bt);
		createButton = (Button) super.findViewById(R.id.dialog_zhuti_menu_create_shudan_bt);
		contentLayout = (RelativeLayout) super
				.findViewById(R.id.dialog_zhuti_shudan_menu_content_layout);
		myShuDanButton.setOnClickListener(this);
		createButton.setOnClickListener(this);
	
		// A click on the content layout only dismisses the dialog, because onClick matches neither
		// button id.
		contentLayout.setOnClickListener(this);
	}

	private void setWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height come from the default display's pixel metrics, so on a 1080 by 1920
		// display the window is 1080 by 1920.
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;

		window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		super.dismiss();
		if (v.getId() == R.id.dialog_zhuti_menu_my_shudan_bt) {
			operateListener.myShuDan();
		} else if (v.getId() == R.id.dialog_zhuti_menu_create_shudan_bt) {
			operateListener.createShuDan();
		} 
	}

	public interface MenuOperateListener {
		/**
		 * 我的书单
		 */
		void myShuDan();

		/**
		 * 创建书单
		 */
		void createShuDan();

	}

}
