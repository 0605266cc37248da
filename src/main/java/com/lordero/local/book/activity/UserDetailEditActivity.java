/*
 * Screen for editing the signed-in user's nickname and icon URL. onCreate fills the fields from
 * the stored login response. Save validates the name and posts both fields as JSON, with the auth
 * token, on a LocalBookThread. doInBackground stores the server's updated user config and posts
 * the result to the handler, which shows a toast and closes the screen on success.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 编辑个人资料(昵称，4级可改头像)
 */
public class UserDetailEditActivity extends BaseActivity implements View.OnClickListener,
		LocalBookThread.LocalBookListener {

	private EditText nameEt;
	private EditText iconEt;
	/**
	 * Loaded once in onCreate. Its auth token is sent with the edit and reused if the server
	 * returns none.
	 */
	private LoginResponse loginResponse;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// obj is the loading dialog passed through Tools.sendHandler, and it is cancelled
			// whatever the outcome.
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(UserDetailEditActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				Toast.makeText(UserDetailEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// The screen closes only on success, so the user can retry after an error.
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_detail_edit);
		// Expected to return the saved user, since the fields below are read from it directly.
		loginResponse = Tools.getLoginResponse(this);
		nameEt = (EditText) super.findViewById(R.id.activity_user_detail_edit_name_et);
		iconEt = (EditText) super.findViewById(R.id.activity_user_detail_edit_icon_et);
		((TextView) super.findViewById(R.id.header_item_content_tv)).setText("编辑资料");
		super.findViewById(R.id.header_item_operate_bt).setVisibility(View.GONE);
		super.findViewById(R.id.header_item_back_bt).setOnClickListener(this);
		super.findViewById(R.id.activity_user_detail_edit_save_bt).setOnClickListener(this);
		nameEt.setText(loginResponse.getName());
		iconEt.setText(loginResponse.getIcon());
		// 头像为4级任务
		iconEt.setEnabled(loginResponse.getLevel() >= 4);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if (v.getId() == R.id.activity_user_detail_edit_save_bt) {
			// The name is trimmed first, so surrounding spaces are neither validated nor sent.
			String name = nameEt.getText().toString().trim();
			if (!Tools.isNotNull(name)) {
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
				return;
			}
			HashMap<String, String> data = new LinkedHashMap<String, String>();
			data.put("name", name);
			// The icon is sent even when its field is disabled, which carries the current value
			// back unchanged.
			data.put("icon", iconEt.getText().toString().trim());
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("url", Constants.USER_EDIT);
			params.put("authToken", loginResponse.getAuthToken());
			params.put("data", new Gson().toJson(data));
			// This activity is itself the listener, so doInBackground below runs on the worker.
			LocalBookThread.startThread(this, true, params);
		}
	}

	@Override
	public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
		Result result = new BaseService().postResult(params);
		if (result.getCode() == 200) {
			// The reply is parsed as a full LoginResponse and saved as the new user config.
			LoginResponse response = new Gson().fromJson(result.getResult(), LoginResponse.class);
			// If the reply carries no token, the one sent with the request is kept so the saved
			// session still has one.
			if (!Tools.isNotNull(response.getAuthToken())) {
				response.setAuthToken(params.get("authToken"));
			}
			Tools.saveUserConfig(this, new Gson().toJson(response));
			Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, null);
		} else {
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR, null);
		}
	}
}
