/*
 * Presents a full-screen menu that shows the logged-in user's name and avatar, marks unread
 * messages and private messages with alternate icons, and forwards each choice to the hosting
 * context. The constructor casts the context to MenuOperateListener, sizes the window, then wires
 * the views. Most entries dismiss the dialog before calling the listener, while the theme-list and
 * category entries start activities directly. The avatar loads asynchronously through BitmapCache,
 * which reports back to this dialog through onResult or onError.
 */
package com.lordero.local.book.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordero.local.book.activity.FenLeiActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.ZhuTiShuDanActivity;
import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.LoginResponse;

public class MenuDialog extends Dialog implements View.OnClickListener,
		BitmapCache.BitmapCacheResultListener {

	private RoundedImageView roundedImageView;
	private RelativeLayout contentLayout;
	private LinearLayout userLayout;
	private TextView nameTv;
	private MenuOperateListener operateListener;

	public MenuDialog(Context context) {
		super(context, R.style.dialog);
		super.setContentView(R.layout.dialog_menu);
		// The context must implement MenuOperateListener; otherwise this cast throws
		// ClassCastException while the dialog is being created.
		operateListener = (MenuOperateListener) context;
		setWindow();
		findViews();
	}

	/**
	 * 初始化视图
	 */
	private void findViews() {
		roundedImageView = (RoundedImageView) super
				.findViewById(R.id.dialog_menu_user_img_riv);
		contentLayout = (RelativeLayout) super
				.findViewById(R.id.dialog_menu_content_layout);
		userLayout = (LinearLayout) super
				.findViewById(R.id.dialog_menu_user_layout);
		nameTv = (TextView) super.findViewById(R.id.dialog_menu_user_name_tv);
		// 消息按钮
		Button msgButton = (Button) super.findViewById(R.id.dialog_menu_msg_bt);
		// Tools supplies an unread flag: true picks the highlighted icon and false the plain one,
		// drawn to the left of the button text.
		boolean newMsg = Tools.getNewMsg(getContext());
		msgButton.setCompoundDrawablesWithIntrinsicBounds(newMsg ? R.drawable.msg_icon_on
				: R.drawable.msg_icon, 0, 0, 0);

		// 私信按钮
		Button privateMsgButton = (Button) super
				.findViewById(R.id.dialog_menu_private_msg_bt);
		boolean newPrivateMsg = Tools.getNewPrivateMsg(getContext());
		privateMsgButton.setCompoundDrawablesWithIntrinsicBounds(newPrivateMsg ? R.drawable.private_msg_icon_on
				: R.drawable.private_msg_icon, 0, 0, 0);

		// 同步按钮
		super.findViewById(R.id.dialog_menu_sync_bt).setOnClickListener(this);
		// 设置按钮
		super.findViewById(R.id.dialog_menu_setting_bt)
				.setOnClickListener(this);
		// 主题书单按钮设置点击事件
		super.findViewById(R.id.dialog_menu_zhutishudan_bt).setOnClickListener(
				this);
		// 分类按钮设置点击事件

		super.findViewById(R.id.dialog_menu_fenlei_bt).setOnClickListener(this);

		LoginResponse loginResponse = Tools.getLoginResponse(getContext());
		// Every click is handled by onClick, which dispatches on the view id.
		contentLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		msgButton.setOnClickListener(this);
		privateMsgButton.setOnClickListener(this);

		// With no stored login, the name keeps its layout text and no avatar request is made.
		if (null != loginResponse) {
			nameTv.setText(loginResponse.getName());
			String icon = loginResponse.getIcon();
			// The same tag string is set on the view and handed to BitmapCache, so onResult and
			// onError can find the view again by tag; a null icon yields the tag "usernull".
			String tag = "user" + icon;
			roundedImageView.setTag(tag);
			BitmapCache.getInstance(getContext()).startAsyncImage(this, icon,
					tag, "user");
		}

	}

	/**
	 * 设置弹出窗口
	 */
	private void setWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Using the full display width and height lets the menu layout, including the area around
		// it, cover the whole screen.
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// 用户信息点击
		if (v.getId() == R.id.dialog_menu_user_layout) {
			super.dismiss();
			operateListener.checkUser();
		}
		// 同步按钮
		else if (v.getId() == R.id.dialog_menu_sync_bt) {
			super.dismiss();
			operateListener.sync();
		}
		// 消息按钮
		else if (v.getId() == R.id.dialog_menu_msg_bt) {
			super.dismiss();
			operateListener.msg();
		}
		// 私信
		else if (v.getId() == R.id.dialog_menu_private_msg_bt) {
			super.dismiss();
			operateListener.privateMsg();
		}
		// 设置
		else if (v.getId() == R.id.dialog_menu_setting_bt) {
			super.dismiss();
			operateListener.setting();
		}
		// 主题书单按钮
		else if (v.getId() == R.id.dialog_menu_zhutishudan_bt) {
			// These two entries start an activity from the dialog's context and leave the dialog
			// showing; they do not go through MenuOperateListener.
			Intent intent = new Intent(getContext(),ZhuTiShuDanActivity.class);
			getContext().startActivity(intent);
		}
		// 分类
		else if(v.getId() == R.id.dialog_menu_fenlei_bt){
			Intent intent = new Intent(getContext(),FenLeiActivity.class);
			getContext().startActivity(intent);
		}
		// 外部区域点击
		else if (v.getId() == R.id.dialog_menu_content_layout) {
			super.dismiss();
		}
	}

	@Override
	public void onResult(Bitmap bitmap, String tag, String type) {
		// The bitmap is applied only if a view under userLayout carries the requested tag;
		// otherwise the result is dropped.
		RoundedImageView imageView = (RoundedImageView) userLayout
				.findViewWithTag(tag);
		if (null != imageView) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String tag, String type) {
		RoundedImageView imageView = (RoundedImageView) userLayout
				.findViewWithTag(tag);
		if (null != imageView) {
			// A "user" type falls back to the default avatar drawable; any other type gets the
			// default book background.
			imageView.setImageResource("user".equals(type) ? R.drawable.user_icon
					: R.drawable.defult_book_bg);
		}
	}

	/**
	 * 操作服务监听
	 */
	public interface MenuOperateListener {
		// 查看用户信息
		void checkUser();

		// 同步
		void sync();

		// 消息
		void msg();

		// 私信
		void privateMsg();

		// 设置
		void setting();
	}

}
