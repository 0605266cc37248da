/*
 * Lets the user write a titled post and either publishes it as a plain discussion or hands it on
 * to the vote editor, depending on the integer "type" extra. A header button click first checks
 * for a login with level 3 or higher, then checks that the title and body are not empty. For type
 * 0 it builds a JSON body and starts LocalBookThread; doInBackground posts it and reports through
 * the handler, which closes the loading dialog, shows a message and finishes on success. For type
 * 1 it opens ZongHeVoteEditActivity with request code 100, and onActivityResult finishes this
 * screen when that step returns RESULT_OK.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.CreateDiscussJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 编辑活动督组合讨论话题页面
 * 
 */
public class ZongHeEditActivity extends BaseActivity implements
		View.OnClickListener, LocalBookThread.LocalBookListener {

	private EditText contentEt;
	private EditText titleEt;
	/**
	 * 0 means a plain topic and 1 means a vote; any other value, including the -1 default, gets
	 * the vote icon and header but the operate button sends nothing.
	 */
	private int type;
	/**
	 * 0 is the "no book" value: it is the extra's default and is left out of the request body.
	 */
	private long bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_zonghe_edit);
		findViews();
	}

	@SuppressLint("NewApi")
	private void findViews() {
		type = super.getIntent().getIntExtra("type", -1);
		bookId = super.getIntent().getLongExtra("bookId", 0);
		ImageButton rightBt = (ImageButton) super
				.findViewById(R.id.header_item_operate_bt);
		contentEt = (EditText) super
				.findViewById(R.id.activity_zonghe_edit_content_et);
		ImageButton backBt = (ImageButton) super
				.findViewById(R.id.header_item_back_bt);
		titleEt = (EditText) super
				.findViewById(R.id.activity_zonghe_edit_title_et);
		TextView contentTv = (TextView) super
				.findViewById(R.id.header_item_content_tv);

		int rightResource = R.drawable.fabu;
		// Multi-line text class, top gravity and no horizontal scrolling together make the body
		// field wrap and grow from the top-left corner.
		contentEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// / 居左上显示
		contentEt.setGravity(Gravity.TOP);
		// / 自动换行
		contentEt.setSingleLine(false);
		contentEt.setHorizontallyScrolling(false);
		// Overwrites the fabu default, so only this choice reaches the button image and the width
		// below.
		rightResource = type != 0 ? R.drawable.next : R.drawable.fabu;
		rightBt.setImageResource(rightResource);
		rightBt.setOnClickListener(this);
		backBt.setOnClickListener(this);
		rightBt.setBackground(null);
		contentTv.setText(type == 0 ? "编辑话题" : "编辑投票");
		// 改变宽度
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				rightResource);
		// Sizes the button to the pixel width of the bitmap decoded from the same drawable it
		// shows.
		ViewGroup.LayoutParams params = rightBt.getLayoutParams();
		params.width = bitmap.getWidth();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if (v.getId() == R.id.header_item_operate_bt) {
			String title = titleEt.getText().toString();
			String content = contentEt.getText().toString();
			// Login and level are checked before the inputs, so a user below level 3 never gets
			// the empty-field messages.
			LoginResponse loginResponse = Tools.getLoginResponse(this);
			if (loginResponse == null) {
				Toast.makeText(this,"登录后才可操作!",Toast.LENGTH_SHORT).show();
				super.login();
				return;
			}else if (loginResponse.getLevel()<3) {
				Toast.makeText(this,"你的等级不够,请通过每天启动应用来增加经验值来升级。",Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Tools.isNotNull(title)) {
				Toast.makeText(this, "请输入帖子标题", Toast.LENGTH_SHORT).show();
			} else if (!Tools.isNotNull(content)) {
				Toast.makeText(this, "请输入正文", Toast.LENGTH_SHORT).show();
			} else if (type == 0) {
				CreateDiscussJson createDiscussJson = new CreateDiscussJson();
				createDiscussJson.setTitle(title);
				createDiscussJson.setContent(content);
				// 1 marks a plain discussion; the vote screen sends 2 for the same endpoint.
				createDiscussJson.setType(1);
				if (bookId != 0) {
					createDiscussJson.setBookId(bookId);
				}
				// BaseService.postResult reads the target, token and JSON body from these three
				// keys.
				HashMap<String, String> requestMaps = new HashMap<String, String>();
				requestMaps.put("url", "http://203.0.113.10:8090/app/api/bbs/discuss");
				requestMaps.put("authToken", loginResponse.getAuthToken());
				requestMaps
						.put("data", new Gson().toJson(createDiscussJson));
				LocalBookThread.startThread(this, true, requestMaps);
			} else if (type == 1) {
				Intent nextIntent = new Intent(this,
						ZongHeVoteEditActivity.class);
				nextIntent.putExtra("title", title);
				nextIntent.putExtra("content", content);
				nextIntent.putExtra("bookId", bookId);
				// Request code 100 is the one onActivityResult matches to close this screen after
				// the vote is published.
				super.startActivityForResult(nextIntent, 100);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler expects msg.obj to be the loading dialog passed to Tools.sendHandler, or
			// null.
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(getApplicationContext(), R.string.error_title,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				Toast.makeText(getApplicationContext(), "发布成功",
						Toast.LENGTH_SHORT).show();
				// RESULT_OK tells whatever screen opened this one that a post was created.
				setResult(RESULT_OK);
				finish();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> requestMaps) {
		BaseService service = new BaseService();
		com.lordero.readbook.vo.Result result = service.postResult(requestMaps);
		// Only a result code of 200 counts as success; every other code shows the generic error
		// string.
		if (result.getCode() == 200) {
			Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, null);
		} else {
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A back press in the vote screen returns without RESULT_OK, so this screen stays open
		// with the text still entered.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			super.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
