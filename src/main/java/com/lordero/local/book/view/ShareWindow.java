/*
 * Shows a full-screen popup of share targets and sends a fixed promotional web page through
 * ShareSDK to the chosen service. Each share button builds platform-specific ShareParams,
 * registers this window as the PlatformActionListener, starts the share and dismisses the popup.
 * ShareSDK reports back through onCancel, onComplete or onError, which only post a Message to the
 * handler, so the toasts and the saved share-task record are produced on the handler's thread.
 * Message codes 103, 104 and 105 mean cancelled, failed and succeeded.
 */
package com.lordero.local.book.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.vo.TaskJson;
import com.google.gson.Gson;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class ShareWindow extends PopupWindow implements View.OnClickListener,
		PlatformActionListener {

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the window, and
	 * that is where these messages are processed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String name = (String) msg.obj;
			// The platform name is mapped to a display label for the toast; any name not matched
			// here, including WechatMoments, gets the last label.
			String address;
			if (name.equals(SinaWeibo.NAME)) {
				address = "新浪微博";
			} else if (name.equals(QQ.NAME)) {
				address = "QQ好友";
			} else if (name.equals(QZone.NAME)) {
				address = "QQ空间";
			} else if (name.equals(Wechat.NAME)) {
				address = "微信好友";
			} else {
				address = "朋友圈";
			}
			if (msg.what == 104) {
				Toast.makeText(activity, address + "分享失败,请联系管理员",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 105) {// 分享成功
				// On success, both date fields of the stored task record end up holding today's
				// date, formatted yyyy-MM-dd, and the record is written back as JSON.
				TaskJson taskJson = Tools.getTaskJson(activity);
				String currentDate = Tools.getDate("yyyy-MM-dd");
				if (!currentDate.equals(taskJson.getBookDate())) {
					taskJson.setBookDate(currentDate);
				}
				if (!currentDate.equals(taskJson.getHuaTiDate())) {
					taskJson.setHuaTiDate(currentDate);
				}
				Tools.saveShareTask(activity, new Gson().toJson(taskJson));
				Toast.makeText(activity, address + "分享成功", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 103) {
				Toast.makeText(activity, address + "分享已被取消",
						Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		};
	};

	private Button wechatMomentsButton;
	private Button dismissButton;
	private Button wechatButton;
	private Button qZoneButton;
	private Button sinaButton;
	private Button qQButton;
	private int statusBarHeight;
	private Button copyButton;
	private Activity activity;

	/**
	 * Returns the status bar height measured at construction from the activity's visible frame.
	 */
	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	@SuppressLint("InflateParams")
	public ShareWindow(final Activity activity) {
		// The popup spans the display width and the display height minus the status bar, as
		// returned by getMetrics.
		int[] metrics = getMetrics(activity);
		int width = metrics[0];
		int height = metrics[1];
		super.setWidth(width);
		super.setHeight(height);
		this.activity = activity;
		this.statusBarHeight = metrics[2];
		// The transparent background leaves only the inflated layout visible.
		super.setBackgroundDrawable(activity.getResources().getDrawable(
				android.R.color.transparent));
		View view = activity.getLayoutInflater().inflate(
				R.layout.window_share, null);
		super.setAnimationStyle(R.style.shareAnimation);
		super.setContentView(view);
		// Being focusable lets the popup take focus and key input while it is shown.
		super.setFocusable(true);
		findViews(view);
	}

	/**
	 * Each button routes to onClick, which dispatches on the view id.
	 */
	private void findViews(View view) {
		wechatMomentsButton = (Button) view
				.findViewById(R.id.window_share_weixin_moments_bt);
		dismissButton = (Button) view.findViewById(R.id.window_share_dismiss_bt);
		wechatButton = (Button) view.findViewById(R.id.window_share_weixin_bt);
		qZoneButton = (Button) view.findViewById(R.id.window_share_qq_zone_bt);
		copyButton = (Button) view.findViewById(R.id.window_share_copy_bt);
		sinaButton = (Button) view.findViewById(R.id.window_share_sina_bt);
		qQButton = (Button) view.findViewById(R.id.window_share_qq_bt);

		wechatMomentsButton.setOnClickListener(this);
		dismissButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		qZoneButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		qQButton.setOnClickListener(this);
	}

	/**
	 * 获取状态栏高度,获取View屏幕宽度,获取View屏幕高度
	 * 
	 * @param activity
	 * @return
	 */
	private int[] getMetrics(Activity activity) {
		Window window = activity.getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the decor view's visible display frame is taken as the status bar height and
		// subtracted from the display height; for example, a 1920-pixel-tall display with a top of
		// 72 gives 1848.
		int statusBarHeight = frame.top;
		int width = dm.widthPixels;
		int height = dm.heightPixels - statusBarHeight;
		// Callers rely on this order: index 0 is the width, 1 the height and 2 the status bar
		// height.
		return new int[] { width, height, statusBarHeight };
	}

	@Override
	public void onClick(View v) {
		// 取消
		if (v.getId() == R.id.window_share_dismiss_bt) {
			super.dismiss();
		}
		// 微信朋友圈
		else if (v.getId() == R.id.window_share_weixin_moments_bt) {
			// Each share branch follows the same pattern: show a toast, build the params, register
			// this window as the callback, share, then dismiss; both WeChat targets mark the
			// content as a web page share.
			Toast.makeText(activity, "正在开启微信朋友圈分享",Toast.LENGTH_SHORT).show();
			// 第一步，WechatMoments.ShareParams获取对象
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			// 第二步，设置分享类型为网页
			sp.setShareType(Platform.SHARE_WEBPAGE);

			// 第三步,设置sp属性
			sp.setTitle("同城追书");
			sp.setTitleUrl("http://203.0.113.10/");
			sp.setText("小说多，更新快，免费看，最强小说阅读神器");
			sp.setImageUrl("http://203.0.113.10/d-img/mini-logo.jpg");
			sp.setUrl("http://203.0.113.10/");

			// 第四步，通过ShareSDK 发送出去
			Platform weChatMoments = ShareSDK
					.getPlatform(WechatMoments.NAME);
			weChatMoments.setPlatformActionListener(this); // 设置分享事件回调
			weChatMoments.share(sp);
			super.dismiss();
		}
		// 微信好友
		else if (v.getId() == R.id.window_share_weixin_bt) {
			Toast.makeText(activity, "正在开微信好友分享",Toast.LENGTH_SHORT).show();
			// 第一步，Wechat.ShareParams获取对象
			Wechat.ShareParams sp = new Wechat.ShareParams();
			// 第二步，设置分享类型为网页
			sp.setShareType(Platform.SHARE_WEBPAGE);

			// 第三步,设置sp属性
			sp.setTitle("同城追书");
			sp.setTitleUrl("http://203.0.113.10/");
			sp.setText("小说多，更新快，免费看，最强小说阅读神器");
			sp.setImageUrl("http://203.0.113.10/d-img/mini-logo.jpg");
			sp.setUrl("http://203.0.113.10/");

			// 第四步，通过ShareSDK 发送出去
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			weChat.setPlatformActionListener(this); // 设置分享事件回调
			weChat.share(sp);
			super.dismiss();
		}
		// QQ空间
		else if (v.getId() == R.id.window_share_qq_zone_bt) {
			Toast.makeText(activity, "正在开启QQ空间分享",Toast.LENGTH_SHORT).show();
			// QZone also takes a site name and a site URL.
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setTitle("同城追书");
			sp.setTitleUrl("http://203.0.113.10/");
			sp.setText("小说多，更新快，免费看，最强小说阅读神器");
			sp.setImageUrl("http://203.0.113.10/d-img/mini-logo.jpg");
			sp.setSite("同城追书");
			sp.setSiteUrl("http://203.0.113.10/");
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调
			qzone.share(sp);
			super.dismiss();
		}
		// 复制
		else if (v.getId() == R.id.window_share_copy_bt) {
			// The copy entry only closes the popup.
			super.dismiss();
		}
		// 新浪微博
		else if (v.getId() == R.id.window_share_sina_bt) {
			Toast.makeText(activity, "正在开启新浪微博分享",Toast.LENGTH_SHORT).show();
			SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
			// Weibo is given no title or link fields here, so the link is appended to the text
			// itself.
			params.setText("同城追书——小说多，更新快，免费看，最强小说阅读神器。"
					+ "http://203.0.113.10/");
			params.setImageUrl("http://203.0.113.10/d-img/mini-logo.jpg");
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			weibo.setPlatformActionListener(this); // 设置分享事件回调
			// 通过ShareSDK 发送出去
			weibo.share(params);
			super.dismiss();
		}
		// QQ好友
		else if (v.getId() == R.id.window_share_qq_bt) {
			Toast.makeText(activity, "正在开启QQ好友分享",Toast.LENGTH_SHORT).show();
			QQ.ShareParams params = new QQ.ShareParams();
			params.setTitle("同城追书");
			params.setTitleUrl("http://203.0.113.10/");
			params.setText("小说多，更新快，免费看，最强小说阅读神器");
			params.setImageUrl("http://203.0.113.10/d-img/mini-logo.jpg");
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			qq.setPlatformActionListener(this); // 设置分享事件回调
			qq.share(params);
			super.dismiss();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.obj = platform.getName();
		msg.what = 103;
		handler.sendMessage(msg);
		// After a cancel or an error, the platform's stored account is removed; a successful share
		// keeps it.
		platform.removeAccount();
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		Message msg = new Message();
		msg.obj = platform.getName();
		// Code 105 leads to the success branch that updates the task record.
		msg.what = 105;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.obj = platform.getName();
		msg.what = 104;
		handler.sendMessage(msg);
		platform.removeAccount();
	}
}
