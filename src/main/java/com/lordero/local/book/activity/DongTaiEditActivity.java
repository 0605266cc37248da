/*
 * Lets a logged-in user write and publish a text dynamic. Tapping publish checks login first, then
 * non-empty text, then builds a params map with url, authToken and a JSON body and hands it to
 * LocalBookThread, which calls back into doInBackground. doInBackground posts through BaseService
 * and reports SUCCESS or ERROR to the handler. The handler closes the loading dialog and, on
 * success, sets RESULT_OK and finishes so the caller can refresh.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;

import org.json.JSONObject;

import java.util.HashMap;

public class DongTaiEditActivity extends BaseActivity implements View.OnClickListener, LocalBookThread.LocalBookListener{
	
	private EditText contentEt;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(getApplicationContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
				DongTaiEditActivity.this.setResult(RESULT_OK);
				DongTaiEditActivity.this.finish();
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_dongtai_edit);
		findViews();
	}
	
	@SuppressLint("NewApi")
	private void findViews() {
		ImageButton operateButton = (ImageButton)super.findViewById(R.id.header_item_operate_bt);
		contentEt = (EditText)super.findViewById(R.id.activity_dongtai_edit_content_et);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		// These four settings make the box a multi-line editor that starts text at the top and
		// wraps instead of scrolling sideways.
		contentEt.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
		contentEt.setGravity(Gravity.TOP);
		contentEt.setSingleLine(false);
		contentEt.setHorizontallyScrolling(false);
		operateButton.setImageResource(R.drawable.fabu);
		operateButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		operateButton.setBackground(null);
		contextTv.setText("编辑动态");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fabu);
		ViewGroup.LayoutParams lp=operateButton.getLayoutParams();
		// Sizes the button to the decoded image's pixel width; changing the params in place is
		// enough because this runs in onCreate, before the first layout.
		lp.width = bitmap.getWidth();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if(v.getId() == R.id.header_item_operate_bt){
			String content = contentEt.getText().toString();
			LoginResponse loginResponse = Tools.getLoginResponse(this);
			// Login is checked before content, so a logged-out user is sent to login even with
			// text typed.
			if(loginResponse == null){
				Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
				super.login();
			}else if(!Tools.isNotNull(content)){
				Toast.makeText(this, "请输入正文", Toast.LENGTH_SHORT).show();
			}else{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("url", "http://203.0.113.10:8090/app/api/bbs/dynamic");
				params.put("authToken", loginResponse.getAuthToken());
				// quote() escapes the text so it stays a valid JSON string
				params.put("data", "{\"content\":"+JSONObject.quote(content)+"}");
				LocalBookThread.startThread(this, true, params);
			}
		}
	}
	
	@Override
	public void doInBackground(LoadingDialog loadingDialog,
			HashMap<String, String> params) {
		BaseService baseService = new BaseService();
		com.lordero.readbook.vo.Result result = baseService.postResult(params);
		// Only code 200 counts as published; any other code shows the error toast and keeps the
		// screen open.
		if (result.getCode() == 200) {
			Tools.sendHandler(loadingDialog, handler,Constants.SUCCESS, null);
		} else {
			Tools.sendHandler(loadingDialog, handler,Constants.ERROR, null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result for request 100 closes this editor.
		if(requestCode == 100 && resultCode == RESULT_OK){
			super.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
