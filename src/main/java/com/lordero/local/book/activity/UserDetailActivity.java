/*
 * Shows the signed-in user's profile: name, level, experience points, the level and daily-share
 * task badges, and the avatar. initData asks LocalBookThread to fetch the details, and
 * doInBackground then saves the reply and posts it to handler, which fills the views through
 * setData. Logout goes the same way: confirm starts a POST whose request has no "operate" key, and
 * handler treats any success other than "userDetail" as logout. It then clears both third-party
 * logins and the saved config and closes the screen. The avatar loads through BitmapCache, and
 * onResult or onError finds the image view again by its tag.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.MessageDialog;
import com.lordero.local.book.vo.TaskJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 用户信息界面
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener,
		MessageDialog.MessageConfirmListener, LocalBookThread.LocalBookListener,
		BitmapCache.BitmapCacheResultListener {

	/**
	 * Root used by onResult and onError to find the avatar view by its tag; findViewWithTag
	 * searches only this layout's subtree.
	 */
	private RelativeLayout relativeLayout;
	private RoundedImageView userIconImageView;// 用户头像
	private TextView integralTv;// 升级经验
	private TextView nameLevelTv;// 用户名（等级）
	private Button logoutButton;// 注销按钮
	private Button msgButton;// 我的消息
	private Button topicButton;// 我的发帖
	private Button bookMarkButton;// 收藏的主题书单
	private TextView shareBookTv;// 分享书籍
	private TextView shareHuaTiTv;// 分享话题
	private TextView portraitTv;// 等级任务（4级）
	private TextView discussTv;// 等级任务（3级）
	private TextView topicTv;// 等级任务（2级）

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread creating the
	 * activity; doInBackground posts its results here so that views are touched only on that
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog travels in obj and is cancelled before the outcome is checked, so
			// it closes on error as well as on success.
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.cancel();// 取消等待窗
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(UserDetailActivity.this, R.string.error_title,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				// Only the detail request sets "operate"; the logout request leaves it out, so a
				// null value here means logout.
				String operate = msg.getData().getString("operate");
				if ("userDetail".equals(operate)) {// 获取用户详细信息
					LoginResponse loginResponse = msg.getData().getParcelable("loginResponse");					
					setData(loginResponse);
				} else {// 登出
					// 清除第三方登录信息
					Platform weiboPlatform = ShareSDK.getPlatform(
							UserDetailActivity.this, SinaWeibo.NAME);
					// Removing the account on both platforms and then clearing the saved config
					// ensures the next start has no stored login left.
					weiboPlatform.removeAccount(true);
					Platform qqPlatform = ShareSDK.getPlatform(
							UserDetailActivity.this, QQ.NAME);
					qqPlatform.removeAccount(true);
					// 清除缓存数据
					Tools.clearUserConfig(UserDetailActivity.this);
					finish();
				}
			}
		};
	};

	/**
	 * findViews must run before initData, because the request's result is later written into the
	 * fields that findViews assigns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_detail);
		findViews();
		initData();
	}

	/**
	 * 绑定控件
	 */
	private void findViews() {
		relativeLayout = (RelativeLayout) super
				.findViewById(R.id.activity_user_detail_user_layout);
		userIconImageView = (RoundedImageView) super
				.findViewById(R.id.activity_user_detail_user_icon_riv);
		integralTv = (TextView) super
				.findViewById(R.id.activity_user_detail_integral_tv);
		nameLevelTv = (TextView) super
				.findViewById(R.id.activity_user_detail_name_level_tv);
		msgButton = (Button) super
				.findViewById(R.id.activity_user_detail_msg_bt);
		topicButton = (Button) super
				.findViewById(R.id.activity_user_detail_topic_bt);
		bookMarkButton = (Button) super
				.findViewById(R.id.activity_user_detail_book_mark_bt);
		shareBookTv = (TextView) super
				.findViewById(R.id.activity_user_detail_share_book_tv);
		shareHuaTiTv = (TextView) super
				.findViewById(R.id.activity_user_detail_share_huati_tv);
		portraitTv = (TextView) super
				.findViewById(R.id.activity_user_detail_portrait_tv);
		discussTv = (TextView) super
				.findViewById(R.id.activity_user_detail_discuss_tv);
		topicTv = (TextView) super
				.findViewById(R.id.activity_user_detail_topic_tv);

		ImageButton operateButton = (ImageButton) super
				.findViewById(R.id.header_item_operate_bt);
		logoutButton = (Button) super
				.findViewById(R.id.activity_user_detail_logout_bt);
		ImageButton backButton = (ImageButton) super
				.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super
				.findViewById(R.id.header_item_content_tv);

		operateButton.setImageResource(R.drawable.ic_action_edit);
		logoutButton.setOnClickListener(this);
		operateButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		bookMarkButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
		msgButton.setOnClickListener(this);
		contextTv.setText("个人资料");
	}

	/**
	 * 获取全部数据
	 */
	private void initData() {
		// Reads the saved login to get the auth token; the "operate" value both picks a GET in
		// doInBackground and selects the detail branch in handler.
		LoginResponse loginResponse = Tools.getLoginResponse(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", "http://203.0.113.10:8090/app/api/user/details");
		params.put("operate", "userDetail");
		params.put("authToken", loginResponse.getAuthToken());
		LocalBookThread.startThread(this, false, params);
	}

	/**
	 * 添加数据显示
	 * 
	 * @param loginResponse
	 */
	private void setData(LoginResponse loginResponse) {
		// level decides which of the three level-task badges are lit.
		int level = loginResponse.getLevel();

		// A share task counts as done today when its stored date string equals today's date in
		// yyyy-MM-dd form; otherwise the flag keeps whatever value the saved task data holds.
		TaskJson taskJson = Tools.getTaskJson(this);
		String dayDate = Tools.getDate("yyyy-MM-dd");
		if (dayDate.equals(taskJson.getBookDate())) {
			taskJson.setShareBook(true);
		}
		if (dayDate.equals(taskJson.getHuaTiDate())) {
			taskJson.setShareHuaTi(true);
		}

		integralTv.setText("升级经验:" + loginResponse.getPoints() + "/"
				+ loginResponse.getNextPoints());
		// Each badge turns green once level reaches its threshold (2, 3 and 4). For example, level
		// 3 lights topicTv and discussTv, while portraitTv stays grey.
		topicTv.setTextColor(level < 2 ? Color.parseColor("#bdbdbd") : Color
				.parseColor("#5fb14d"));
		discussTv.setTextColor(level < 3 ? Color.parseColor("#bdbdbd") : Color
				.parseColor("#5fb14d"));
		portraitTv.setTextColor(level < 4 ? Color.parseColor("#bdbdbd") : Color
				.parseColor("#5fb14d"));

		topicTv.setBackgroundResource(level < 2 ? R.drawable.exp_task_deactive
				: R.drawable.exp_task_active);
		discussTv.setBackgroundResource(level < 3 ? R.drawable.exp_task_deactive
				: R.drawable.exp_task_active);
		portraitTv.setBackgroundResource(level < 4 ? R.drawable.exp_task_deactive
				: R.drawable.exp_task_active);

		shareBookTv
				.setTextColor(!taskJson.isShareBook() ? Color
						.parseColor("#bdbdbd") : Color.parseColor("#5fb14d"));
		shareHuaTiTv.setTextColor(!taskJson.isShareHuaTi() ? Color
				.parseColor("#bdbdbd") : Color.parseColor("#5fb14d"));

		shareBookTv.setBackgroundResource(!taskJson.isShareBook() ? R.drawable.exp_task_deactive
				: R.drawable.exp_task_active);
		shareHuaTiTv
				.setBackgroundResource(taskJson.isShareHuaTi() ? R.drawable.exp_task_active
						: R.drawable.exp_task_deactive);
		
		setNameIcon();
	}

	/**
	 * Takes the name, level and icon from the saved login, not from a parameter; doInBackground
	 * saves the fresh reply before posting, so this shows the new values. A fetch starts only when
	 * the view's tag differs from "user" plus the icon URL, so an unchanged icon is not loaded
	 * again.
	 */
	private void setNameIcon() {
		LoginResponse loginResponse = Tools.getLoginResponse(this);
		nameLevelTv.setText(loginResponse.getName() + "(等级 lv."
				+ loginResponse.getLevel() + ")");
		String url = loginResponse.getIcon();
		String tag = "user" + url;
		Object obj = userIconImageView.getTag();
		if (obj == null || !obj.toString().equals(tag)) {
			userIconImageView.setTag(tag);
			BitmapCache.getInstance(this).startAsyncImage(this, url, tag, "user");
		}
	}

	/**
	 * 界面重新被打开
	 */
	protected void onResume() {
		// Runs on every return to this screen, for example after the edit screen, so a changed
		// name or avatar appears without a new request.
		setNameIcon();
		super.onResume();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if (v.getId() == R.id.header_item_operate_bt) {
			super.startActivity(new Intent(this, UserDetailEditActivity.class));
		} else if (v.getId() == R.id.activity_user_detail_logout_bt) {
			// Opening the dialog is all that happens here; the logout request is sent only from
			// confirm.
			MessageDialog messageDialog = new MessageDialog(this, null);
			messageDialog.initViews("退出当前账号", "确定退出当前账号?");
			messageDialog.show();
		} else if (v.getId() == R.id.activity_user_detail_book_mark_bt) {
			Intent intent = new Intent(this, MyZhuTiShuDanActivity.class);
			super.startActivity(intent);
		} else if (v.getId()==R.id.activity_user_detail_topic_bt) {
			Intent intent = new Intent(this,MyTopicActivity.class);
			super.startActivity(intent);
		} else if (v.getId()== R.id.activity_user_detail_msg_bt){
			Intent intent = new Intent(this,MyMessageActivity.class);
			super.startActivity(intent);
		}
	}

	/**
	 * 注销账号
	 */
	public void confirm(Object object) {
		// No "operate" key is put here, which sends this request down the POST branch of
		// doInBackground and the logout branch of handler.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("authToken", Tools.getLoginResponse(this).getAuthToken());
		params.put("url", "http://203.0.113.10:8090/app/api/user/logout");
		LocalBookThread.startThread(this, true, params);
	}

	/**
	 * 发起网络请求
	 */
	public void doInBackground(LoadingDialog loadingDialog,
			HashMap<String, String> params) {
		// Gets the params passed to LocalBookThread.startThread: the detail request is sent with
		// getResult and every other request with postResult. Only code 200 counts as success.
		Result result = null;
		String operate = params.get("operate");
		if ("userDetail".equals(operate)) {
			result = new BaseService().getResult(params);
		} else {
			result = new BaseService().postResult(params);
		}

		Bundle data = new Bundle();
		data.putString("operate", operate);
		if (result.getCode() == 200) {
			if ("userDetail".equals(operate)) {
				LoginResponse loginResponse = new Gson().fromJson(
						result.getResult(), LoginResponse.class);
				// The auth token from the request is copied into the parsed response, so the
				// config saved next still holds the token for later calls.
				loginResponse.setAuthToken(params.get("authToken"));
				// Saving before the message is sent is what lets setNameIcon, which reads the
				// saved config, show the new data.
				Tools.saveUserConfig(this, new Gson().toJson(loginResponse));
				data.putParcelable("loginResponse", loginResponse);
			}
			Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS,
					data);
		} else {
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR,
					data);
		}

	}

	@Override
	public void onResult(Bitmap bitmap, String url, String fromWhere) {
		// If no view under relativeLayout carries this tag, for instance because the avatar URL
		// changed meanwhile, the bitmap is dropped.
		RoundedImageView imageView = (RoundedImageView) relativeLayout
				.findViewWithTag(url);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String url, String fromWhere) {
		// On failure, the "user" source shows the default user icon, and any other source shows
		// the default book background.
		RoundedImageView imageView = (RoundedImageView) relativeLayout.findViewWithTag(url);
		if (imageView != null) {
			imageView.setImageResource("user".equals(fromWhere) ? R.drawable.user_icon : R.drawable.defult_book_bg);
		}
	}
}
