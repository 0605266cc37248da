/*
 * Adds third-party login to every screen that extends it. login() lets the user pick QQ or Sina
 * Weibo, and ShareSDK reports authorization through authListener, which posts to loginHandler. On
 * successful authorization the handler calls loginServer, which sends the platform profile as JSON
 * to the server on a LocalBookThread. loginListener then saves the returned user config, updates
 * push tags and posts the final outcome back to the same handler, which shows a toast.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 应用界面基类，提供第三方登录
 */
public class BaseActivity extends com.lordero.readbook.activity.BaseActivity {

	/**
	 * 授权回调(105成功/103取消/104失败)与登录结果(101成功/102失败)
	 */
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		// A successful authorization carries the Platform in obj and moves on to the server login
		// without a toast. Every other message ends the flow with a toast.
		public void handleMessage(Message msg) {
			if (msg.what == Constants.AUTH_SUCCESS) {
				loginServer((Platform) msg.obj);
				return;
			}
			// Server-side outcomes are expected to carry the loading dialog in obj. The auth error
			// and cancel messages are sent empty, so obj is null for them.
			if (msg.obj != null) {
				((LoadingDialog) msg.obj).cancel();
			}
			String text;
			if (msg.what == Constants.AUTH_CANCEL) {
				text = "登录已取消";
			} else if (msg.what == Constants.AUTH_ERROR) {
				text = "授权失败,请稍后重试";
			} else if (msg.what == Constants.SUCCESS) {
				text = "登录成功";
			} else {
				// Any other code, including ERROR from loginListener, shows the generic error
				// title.
				text = getString(R.string.error_title);
			}
			Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
		}
	};

	private PlatformActionListener authListener = new PlatformActionListener() {
		// Each callback only posts to loginHandler, so the follow-up work runs on the thread that
		// created the handler.
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			loginHandler.sendMessage(loginHandler.obtainMessage(Constants.AUTH_SUCCESS, platform));
		}

		public void onError(Platform platform, int action, Throwable t) {
			// Clears the platform's stored account before reporting, as onCancel does too.
			platform.removeAccount();
			loginHandler.sendEmptyMessage(Constants.AUTH_ERROR);
		}

		public void onCancel(Platform platform, int action) {
			platform.removeAccount();
			loginHandler.sendEmptyMessage(Constants.AUTH_CANCEL);
		}
	};

	private LocalBookThread.LocalBookListener loginListener = new LocalBookThread.LocalBookListener() {
		// Runs on the worker thread started by loginServer; params holds the url and data built
		// there.
		public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
			Result result = new BaseService().postResult(params);
			if (result.getCode() == 200) {
				// 保存登录信息，更新推送标签
				Tools.saveUserConfig(BaseActivity.this, result.getResult());
				// Push tags are rebuilt from the locally collected books after the new user config
				// has been saved.
				Tools.setTag(BaseActivity.this, Tools.getBookCollects(BaseActivity.this));
				Tools.sendHandler(loadingDialog, loginHandler, Constants.SUCCESS, null);
			} else {
				Tools.sendHandler(loadingDialog, loginHandler, Constants.ERROR, null);
			}
		}
	};

	/**
	 * 选择QQ或新浪微博登录
	 */
	public void login() {
		new MaterialDialog.Builder(this).title("登录").titleColorRes(R.color.red)
				.items(new String[] { "QQ", "新浪微博" })
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// which is the index in the items array: 0 picks QQ, and any other index
						// picks Sina Weibo.
						Platform platform = ShareSDK.getPlatform(BaseActivity.this, which == 0 ? QQ.NAME
								: SinaWeibo.NAME);
						platform.setPlatformActionListener(authListener);
						// Requests authorization for the chosen platform. Outcomes come back
						// through authListener.
						platform.showUser(null);
					}
				}).show();
	}

	/**
	 * 用第三方账号登录服务器
	 */
	private void loginServer(Platform platform) {
		// Reads the identity that authorization stored in the platform's local db.
		PlatformDb db = platform.getDb();
		// A LinkedHashMap keeps insertion order, so Gson emits platform, openId, name and icon in
		// that order.
		HashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("platform", platform.getName());
		data.put("openId", db.getUserId());
		data.put("name", db.getUserName());
		data.put("icon", db.getUserIcon());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", Constants.USER_LOGIN);
		params.put("data", new Gson().toJson(data));
		// The worker hands these params to loginListener.doInBackground.
		LocalBookThread.startThread(this, loginListener, true, params);
	}
}
