/*
 * Searches books by name on a remote service and lists the results. The user ticks books in the
 * list, and the ticked list is handed back to the calling screen. The search button and the
 * keyboard Go action both build a params map holding only a url and pass it to
 * LocalBookThread.startThread, which calls back into doInBackground with a LoadingDialog.
 * doInBackground fetches and parses the books and posts them to searchHandler, which closes the
 * dialog, toggles the no-result image and refreshes the adapter. The adapter's checked list is the
 * shared state: onItemClick edits it and back() returns it.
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
import com.lordero.local.book.holder.ZhuTiBookHolder;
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

@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class BookSearchActivity extends BaseActivity implements View.OnClickListener,
		LocalBookThread.LocalBookListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener {

	public static final int COME_ZHUTI = 17;
	
	private ImageView imageView;
	private EditText contentEt;
	private BookSearchAdapter adapter;
	private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_book_search);
		findViews();
	}

	@SuppressLint("NewApi")
	private void findViews() {
		Intent intent = super.getIntent();
		// Books passed in by the caller under "baseBooks" seed the adapter; back() returns the
		// checked ones under the same key.
		ArrayList<BaseBook> baseBooks = intent.getParcelableArrayListExtra("baseBooks");
		ImageButton operateButton = (ImageButton)super.findViewById(R.id.header_item_operate_bt);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		imageView = (ImageView)super.findViewById(R.id.view_book_search_no_result);
		contentEt = (EditText)super.findViewById(R.id.activity_book_search_book_et);
		listView = (ListView)super.findViewById(R.id.activity_book_search_book_lv);
		adapter = new BookSearchAdapter(this, baseBooks, listView, true);
		contentEt.setOnEditorActionListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		operateButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	public void showNoSearchResultImage(){
		imageView.setVisibility(View.VISIBLE);
	}
	
	public void hideNoSearchResultImage(){
		imageView.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			back();
		} else if (v.getId() == R.id.header_item_operate_bt) {
			String searchContent = contentEt.getText().toString();
			if (Tools.isNotNull(searchContent)) {
				HashMap<String, String> params = new HashMap<String, String>();
				// The name is URL-encoded before it is joined into the query string, and one
				// request asks for page 1 with up to 100 books.
				params.put("url",
						"http://203.0.113.10:8090/app/api/common/search/books?name="+encode(searchContent)+"&page=1&pageSize=100");
				LocalBookThread.startThread(this, true, params);
			}
		}
	}

	@Override
	public void doInBackground(LoadingDialog loadingDialog,
			HashMap<String, String> params) {
		BaseService baseService = new BaseService();
		com.lordero.readbook.vo.Result result = baseService.getResult(params);
		// A code of 200 means the result string is a JSON array of books; any other code sends
		// ERROR with no data.
		if (result.getCode() == 200) {
			ArrayList<BaseBook> baseBooks = new Gson().fromJson(result.getResult(),
					new TypeToken<ArrayList<BaseBook>>() {
					}.getType());
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("baseBooks", baseBooks);
			Tools.sendHandler(loadingDialog, searchHandler,
					Constants.SUCCESS, bundle);
		} else {
			Tools.sendHandler(loadingDialog, searchHandler, Constants.ERROR,
					null);
		}
	}

	// Created as a field, so it is bound to the thread that constructs the activity, the main
	// thread, and handleMessage may touch views. The sender puts the LoadingDialog in msg.obj and
	// the book bundle in the message data.
	Handler searchHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(BookSearchActivity.this, R.string.error_title,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				ArrayList<BaseBook> baseBooks = msg.getData()
						.getParcelableArrayList("baseBooks");
				// An empty result shows the no-result image and a non-empty one hides it; the
				// adapter is refreshed in both cases.
				if(baseBooks.size() == 0){
					showNoSearchResultImage();
				}else{
					hideNoSearchResultImage();
				}
				adapter.refresh(baseBooks, true);
			}
		};
	};

	// Encodes as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c"; if the charset were rejected the
	// empty string would be returned instead.
	private String encode(String str){
		String encodeStr = "";
		try {
			encodeStr = URLEncoder.encode(str,"UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return encodeStr;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the checked-books result before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back(){
		Intent intent = new Intent(BookSearchActivity.this, ZhuTiShuDanEditReleaseActivity.class);
		intent.putParcelableArrayListExtra("baseBooks", adapter.getCheckBaseBooks());
		BookSearchActivity.this.setResult(RESULT_OK, intent);
		BookSearchActivity.this.finish();
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action starts a search; returning false leaves the event unconsumed so the
		// editor's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			String searchContent = contentEt.getText().toString();
			if (Tools.isNotNull(searchContent)) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("url",
						"http://203.0.113.10:8090/app/api/common/search/books?name="+encode(searchContent)+"&page=1&pageSize=100");
				LocalBookThread.startThread(this, true, params);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BaseBook baseBook = (BaseBook)adapter.getItem(position);
		ZhuTiBookHolder holder = (ZhuTiBookHolder) view.getTag();
		// The row's operate TextView doubles as the checked flag: enabled means checked.
		TextView textView = holder.getOperateTv();
		if (textView.isEnabled()) {
			textView.setEnabled(false);
			// Matches by id rather than by reference; break ends the loop right after remove,
			// since advancing the for-each iterator after changing the ArrayList would throw
			// ConcurrentModificationException.
			for (BaseBook book : adapter.getCheckBaseBooks()) {
				if (book.getId() == baseBook.getId()) {
					adapter.getCheckBaseBooks().remove(book);
					break;
				}
			}
		} else {
			textView.setEnabled(true);
			adapter.getCheckBaseBooks().add(baseBook);
		}
	}
}
