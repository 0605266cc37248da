/*
 * Searches books by name and lists the results. A query comes from the "name" extra or from the
 * text field, is URL-encoded into a search url, and is run by LocalBookThread with this activity
 * as its listener. doInBackground parses the reply into BaseBook objects and passes them through
 * searchHandler to the adapter, which also shows or hides the no-result image. Tapping a row opens
 * the book detail screen with the book's id.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.adapter.BookSearchAdapter;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.BaseBook;
import com.lordero.readbook.service.BaseService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class MainBookSearchActivity extends BaseActivity implements
		View.OnClickListener, LocalBookThread.LocalBookListener,
		AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private BookSearchAdapter adapter;

	private ListView listView;

	private ImageView imageView;
	private String search_kw_from_other_activity = "";
	private EditText contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main_book_search);
		this.findViews();
	}

	@SuppressLint("NewApi")
	private void findViews() {
		String name = super.getIntent().getStringExtra("name");
		
		// The initial list comes from the "baseBooks" extra and is handed to the adapter as is,
		// even when the extra is absent.
		ArrayList<BaseBook> baseBooks = super.getIntent().getParcelableArrayListExtra("baseBooks");

		ImageButton operateButton = (ImageButton) super.findViewById(R.id.header_item_operate_bt);

		contentEt = (EditText) super.findViewById(R.id.activity_main_book_search_book_et);

		listView = (ListView) super.findViewById(R.id.activity_main_book_search_book_lv);

		imageView = (ImageView) super.findViewById(R.id.view_main_search_no_result);

		ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);

		adapter = new BookSearchAdapter(this, baseBooks, listView, false);

		contentEt.setOnEditorActionListener(this);

		listView.setOnItemClickListener(this);

		listView.setAdapter(adapter);

		operateButton.setOnClickListener(this);

		backButton.setOnClickListener(this);
		// If the caller passed a name, the search runs at once with that text.
		if (Tools.isNotNull(name)) {
			contentEt.setText(name);
			search();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if (v.getId() == R.id.header_item_operate_bt) {
			search();
		}
	}

	/**
	 * Does nothing for text that Tools.isNotNull rejects; otherwise it asks for page 1 with 50
	 * results.
	 */
	private void search() {
		String searchContent = contentEt.getText().toString();
		if (Tools.isNotNull(searchContent)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("url", "http://203.0.113.10:8090/app/api/common/search/books?name="+encode(searchContent)+"&page=1&pageSize=50");
			LocalBookThread.startThread(this, true, params);
		}
	}

	@Override
	public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
		com.lordero.readbook.vo.Result result = new BaseService().getResult(params);
		if (result.getCode() == 200) {
			ArrayList<BaseBook> baseBooks = new Gson().fromJson(result.getResult(), new TypeToken<ArrayList<BaseBook>>() {
			}.getType());
			Bundle data = new Bundle();
			data.putParcelableArrayList("baseBooks", baseBooks);
			Tools.sendHandler(loadingDialog, searchHandler, Constants.SUCCESS, data);
		} else {
			Tools.sendHandler(loadingDialog, searchHandler, Constants.ERROR, null);
		}
	}

	/**
	 * Cancels the loading dialog if one came in msg.obj. On SUCCESS an empty list shows the
	 * no-result image before the adapter is refreshed.
	 */
	Handler searchHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(MainBookSearchActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				ArrayList<BaseBook> baseBooks = msg.getData().getParcelableArrayList("baseBooks");
				if(baseBooks.size()==0){
					showNoSearchResultImage();
				}else{
					hideNoSearchResultImage();
				}
				adapter.refresh(baseBooks, true);
			}
		}
	};

	public void showNoSearchResultImage(){
		imageView.setVisibility(View.VISIBLE);
	}
	public void hideNoSearchResultImage(){
		imageView.setVisibility(View.GONE);
	}

	/**
	 * UTF-8 is always supported, so the catch is not reached in practice and "" is only a
	 * fallback. Example: "a b" becomes "a+b".
	 */
	private String encode(String s) {
		String encode = "";
		try {
			encode = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return encode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used directly as the adapter index.
		BaseBook baseBook = (BaseBook) adapter.getItem(position);
		Intent intent = new Intent(this, BookDetailActivity.class);
		intent.putExtra("bookId", baseBook.getId());
		super.startActivity(intent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The keyboard Go action repeats the search with pageSize 100; returning false leaves the
		// event unconsumed.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			String searchContent = contentEt.getText().toString();
			if (Tools.isNotNull(searchContent)) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("url", "http://203.0.113.10:8090/app/api/common/search/books?name="+encode(searchContent)+"&page=1&pageSize=100");
				LocalBookThread.startThread(this, true, params);
			}
			return false;
		}
		return false;
	}
}
