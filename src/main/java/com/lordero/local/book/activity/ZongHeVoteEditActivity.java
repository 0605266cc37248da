/*
 * Second step of creating a vote post: it takes the title, body and book id from the first screen
 * and lets the user fill in and add option rows. The code treats the first two children of
 * editLayout as bare EditText fields and each added row as a RelativeLayout whose first child is
 * the EditText. initEdit renumbers the hints after every add or delete. Confirming checks login
 * and level, collects the non-empty options, requires at least two, and posts them as a type 2
 * discussion. doInBackground hands the outcome to the handler, which finishes with RESULT_OK so
 * the first screen closes too.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑组合讨论活动话题页面投票箱
 * 
 */
@SuppressLint("InflateParams")
public class ZongHeVoteEditActivity extends BaseActivity implements
		View.OnClickListener, LocalBookThread.LocalBookListener {

	private LinearLayout editLayout;
	private Button confrimBt;
	private Button addBt;
	private String title;
	private String content;
	/**
	 * Passed on from the first screen; 0 means no book and is left out of the JSON.
	 */
	private long bookId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_zonghe_vote_edit);
		findViews();
		initEdit();
	}

	private void findViews() {
		title = super.getIntent().getStringExtra("title");
		content = super.getIntent().getStringExtra("content");
		bookId = super.getIntent().getLongExtra("bookId", 0);
		editLayout = (LinearLayout) super
				.findViewById(R.id.activity_zonghe_vote_edit_layout);
		ImageButton rightBt = (ImageButton) super
				.findViewById(R.id.header_item_operate_bt);
		confrimBt = (Button) super
				.findViewById(R.id.activity_zonghe_vote_edit_confrim_bt);
		addBt = (Button) super
				.findViewById(R.id.activity_zonghe_vote_edit_add_bt);
		ImageButton backBt = (ImageButton) super
				.findViewById(R.id.header_item_back_bt);
		TextView contentTv = (TextView) super
				.findViewById(R.id.header_item_content_tv);

		confrimBt.setOnClickListener(this);
		addBt.setOnClickListener(this);

		rightBt.setVisibility(View.GONE);
		backBt.setOnClickListener(this);
		contentTv.setText("编辑投票箱");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if (v.getId() == R.id.activity_zonghe_vote_edit_add_bt) {
			// The limit counts the two fixed fields, so at most five rows can be added.
			if (editLayout.getChildCount() >= 7) {
				Toast.makeText(this, "最多支持7个投票选项", Toast.LENGTH_SHORT).show();
			} else {
				// Inflated with no parent, so the layout params and the 20-pixel top margin must
				// be set by hand before addView.
				View itemView = this.getLayoutInflater().inflate(
						R.layout.vote_edit_item, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 20, 0, 0);
				itemView.setLayoutParams(params);
				itemView.findViewById(R.id.vote_edit_item_delete_ib)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The delete button's direct parent is the whole row. Removing the
								// row and then renumbering keeps the hints continuous, for example
								// rows 1–5 with row 3 deleted read 1–4.
								View view = (View) v.getParent();
								editLayout.removeView(view);
								initEdit();
							}
						});
				editLayout.addView(itemView);
				initEdit();
			}
		} else if (v.getId() == R.id.activity_zonghe_vote_edit_confrim_bt) {
			LoginResponse loginResponse = Tools.getLoginResponse(this);
			if (loginResponse == null) {
				Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
				super.login();
				return;
			}else if (loginResponse.getLevel()<3) {
				Toast.makeText(this,"你的等级不够,请通过每天启动应用来增加经验值来升级。",Toast.LENGTH_SHORT).show();
				return;
			}
			List<String> voteItems = new ArrayList<String>();
			// Blank fields are skipped rather than rejected. Three fields with only one filled
			// give one item and fail the two-item check.
			for (int i = 0; i < editLayout.getChildCount(); i++) {
				String text;
				if (i < 2) {
					EditText editText = (EditText) editLayout.getChildAt(i);
					text = editText.getText().toString();
					if (Tools.isNotNull(text)) {
						voteItems.add(text);
					}
				} else {
					RelativeLayout relativeLayout = (RelativeLayout) editLayout
							.getChildAt(i);
					EditText editText = (EditText) relativeLayout.getChildAt(0);
					text = editText.getText().toString();
					if (Tools.isNotNull(text)) {
						voteItems.add(text);
					}
				}
			}
			if (voteItems.size() < 2) {
				Toast.makeText(this, "至少需要两个投票项", Toast.LENGTH_SHORT).show();
				return;
			}
			CreateDiscussJson json = new CreateDiscussJson();
			json.setTitle(title);
			json.setContent(content);
			// 2 marks a vote discussion; the first screen sends 1 for a plain topic.
			json.setType(2);
			json.setVoteItems(voteItems);
			if (bookId != 0) {
				json.setBookId(bookId);
			}
			HashMap<String, String> requestMaps = new HashMap<String, String>();
			requestMaps.put("url", "http://203.0.113.10:8090/app/api/bbs/discuss");
			requestMaps.put("authToken", loginResponse.getAuthToken());
			requestMaps.put("data", new Gson().toJson(json));
			LocalBookThread.startThread(this, true, requestMaps);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
				Intent intent = new Intent(ZongHeVoteEditActivity.this,
						ZongHeEditActivity.class);
				// The first screen's onActivityResult checks only the request and result codes,
				// not this intent.
				setResult(RESULT_OK, intent);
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

	/**
	 * Called in onCreate to number the two fixed fields. The int is added before the
	 * concatenation, so index 0 gets the hint "1." and index 2 gets "3.".
	 */
	private void initEdit() {
		for (int i = 0; i < editLayout.getChildCount(); i++) {
			EditText editText;
			if (i < 2) {
				editText = (EditText) editLayout.getChildAt(i);
			} else {
				RelativeLayout relativeLayout = (RelativeLayout) editLayout
						.getChildAt(i);
				editText = (EditText) relativeLayout.getChildAt(0);
			}
			editText.setHint(i + 1 + ".");
		}
	}
}
