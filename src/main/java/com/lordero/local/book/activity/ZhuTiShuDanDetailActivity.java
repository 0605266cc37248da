/*
 * Shows a themed book list fetched from the server and lets the viewer favourite it or, when they
 * are its author, open it for editing. findViews reads the BookListJson extra and has
 * LocalBookThread call back doInBackground. That method calls BaseService (GET for the list, POST
 * for a favourite) and posts the outcome to the handler, with the loading dialog in msg.obj. The
 * handler fills the title, description, author line and book rows, keeps the parsed wrapper in
 * bookListBookWrapper, and asks BitmapCache for images. BitmapCache reports back through onResult
 * and onError, which find each image view by a tag set beforehand. The favourite and edit actions
 * read bookListBookWrapper, so they need a successful list load first.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.rounded.RoundedImageView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.ShareWindow;
import com.lordero.local.book.vo.BaseBook;
import com.lordero.local.book.vo.BookListBookWrapper;
import com.lordero.local.book.vo.BookListJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主题书单详情
 */
public class ZhuTiShuDanDetailActivity extends BaseActivity implements View.OnClickListener,LocalBookThread.LocalBookListener,BitmapCache.BitmapCacheResultListener {
	private LinearLayout contentLayout,booksLayout;
	private Button operateButton,shareButton;
	private TextView userTv;
	private TextView contentTv, titleTv ;
	private RoundedImageView userImageView;
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (loadingDialog != null) loadingDialog.cancel();
			// ERROR is what doInBackground sends when the server code is not 200; SUCCESS is sent on
			// success, and the "operate" value then tells a favourite apart from a list load.
			if(msg.what == Constants.ERROR){
				Toast.makeText(getApplicationContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
			}else if(msg.what == Constants.SUCCESS){
				String operate = msg.getData().getString("operate");
				if("bookFav".equals(operate)){
					Toast.makeText(ZhuTiShuDanDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();  
				}else {
					// Kept in the field because the operate-button clicks and the avatar click
					// read it later.
					bookListBookWrapper = msg.getData().getParcelable("bookListBookWrapper");
					LoginResponse loginResponse = Tools.getLoginResponse(ZhuTiShuDanDetailActivity.this);
					// onClick picks its action from this label: a logged-in user whose id matches
					// the author's gets 编辑 (edit), and anyone else, including no login, gets 收藏
					// (favourite).
					operateButton.setText(loginResponse != null &&  loginResponse.getId() ==  bookListBookWrapper.getBooklist().getAuthor().getId() ?"编辑":"收藏");
					String name = bookListBookWrapper.getBooklist().getAuthor().getName();
					contentTv.setText(bookListBookWrapper.getBooklist().getDesc());
					titleTv.setText(bookListBookWrapper.getBooklist().getTitle());
					String textHtml = "<font color='#787878'>创建自 </font><font color='#a58d5e'>"+name+"</font>";
					userTv.setText(Html.fromHtml(textHtml));
					initBooksData(bookListBookWrapper.getResults());
					final String url = bookListBookWrapper.getBooklist().getAuthor().getIcon();
					// The "user" prefix keeps the avatar tag apart from cover tags, which start
					// with a row index; onResult and onError look the view up by this tag.
					String tag = "user"+url;
					userImageView.setTag(tag);
					userImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ZhuTiShuDanDetailActivity.this, UserRetweenListActivity.class);
							intent.putExtra("userId", bookListBookWrapper.getBooklist().getAuthor().getId());
							startActivity(intent);
						}
					});
					BitmapCache.getInstance(ZhuTiShuDanDetailActivity.this).startAsyncImage(ZhuTiShuDanDetailActivity.this, url, tag,"user");
					// The content layout is made visible only here, after every field has been
					// filled.
					contentLayout.setVisibility(View.VISIBLE);
				}
			}
			super.handleMessage(msg);
		}
	};
	@Override
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_zhuti_shudan_detail);
		findViews();
	}
	
	private BookListBookWrapper bookListBookWrapper;
	
	@SuppressLint("NewApi")
	private void findViews(){
		// The list id from this extra is the only input; initData builds the request URL from it.
		BookListJson bookListJson = super.getIntent().getParcelableExtra("bookListJson");
		contentLayout = (LinearLayout)super.findViewById(R.id.activity_zhuti_shudan_detail_content_layout);
		booksLayout = (LinearLayout)super.findViewById(R.id.activity_zhuti_shudan_detail_books_layout);
		operateButton = (Button)super.findViewById(R.id.header_item_operate_bt);
		shareButton = (Button)super.findViewById(R.id.activity_zhuti_shudan_detail_shared_bt);
		userTv = (TextView)super.findViewById(R.id.activity_zhuti_shudan_detail_user_tv);
		userImageView = (RoundedImageView) super.findViewById(R.id.activity_zhuti_shudan_detail_user_icon_riv);
		contentTv= (TextView)super.findViewById(R.id.activity_zhuti_shudan_detail_content_tv);
		titleTv = (TextView)super.findViewById(R.id.activity_zhuti_shudan_detail_title_tv);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView)super.findViewById(R.id.header_item_content_tv);
		operateButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contextTv.setText("书单详情");
		initData(bookListJson);
	}

	private void initData(BookListJson bookListJson) {
		HashMap<String, String> params = new HashMap<String,String>();
		// Only page 1 with a page size of 100 is requested, and no later page is fetched here.
		params.put("url", "http://203.0.113.10:8090/app/api/common/book/list/" + bookListJson.getId() + "/books?page=1&pageSize=100");
		// No "operate" key is put, which makes doInBackground take the GET-and-parse path and the
		// handler treat this as a list load.
		LocalBookThread.startThread(this,true, params);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.header_item_back_bt){
			super.finish();
		}else if(v.getId() == R.id.activity_zhuti_shudan_detail_shared_bt){
			ShareWindow shareWindow = new ShareWindow(this);
			shareWindow.showAtLocation(v, Gravity.TOP, 0,
					shareWindow.getStatusBarHeight());
		}else if(v.getId() == R.id.header_item_operate_bt){
			LoginResponse loginResponse = Tools.getLoginResponse(this);
			if(loginResponse == null){
				Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
				login();
			}else {
				if("收藏".equals(operateButton.getText().toString())){
					HashMap<String, String> params = new HashMap<String,String>();
					params.put("authToken",loginResponse.getAuthToken());
					// operate=bookFav makes doInBackground send a POST and skip parsing, and makes
					// the handler show the favourite toast instead of filling the screen.
					params.put("operate", "bookFav");
					params.put("url", "http://203.0.113.10:8090/app/api/user/book/list/fav/" + bookListBookWrapper.getBooklist().getId());
					LocalBookThread.startThread(this,true, params);
				}else if("编辑".equals(operateButton.getText().toString())){
					Intent intent = new Intent(this,ZhuTiShuDanEditActivity.class);
					intent.putExtra("booklistId", bookListBookWrapper.getBooklist().getId());
					intent.putExtra("title", bookListBookWrapper.getBooklist().getTitle());
					intent.putExtra("content", bookListBookWrapper.getBooklist().getDesc());
					intent.putExtra("baseBooks", bookListBookWrapper.getResults());
					// Request code 100 pairs with onActivityResult, which closes this screen when
					// the edit flow returns RESULT_OK.
					super.startActivityForResult(intent, 100);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 100){
			if(resultCode == RESULT_OK){
				// The screen finishes instead of reloading, so the edited list is not shown here
				// afterwards.
				super.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doInBackground(LoadingDialog loadingDialog,
			HashMap<String, String> params) {
		// For list loads operate is null, so both equals checks below fall through to the GET and
		// parse branches.
		String operate = params.get("operate");
		Result result;
		if ("bookFav".equals(operate)) {
			result = new BaseService().postResult(params);
		}else{
			result = new BaseService().getResult(params);
		}
		// Any code other than 200 becomes message ERROR, which only shows a generic error toast.
		if (result.getCode() == 200) {
			Bundle data = new Bundle();
			data.putString("operate", operate);
			if(!"bookFav".equals(operate)){
				Gson gson = new Gson();
				// result.getResult() holds the JSON body, which Gson maps onto the wrapper so it
				// can travel to the handler in the Bundle.
				BookListBookWrapper bookListBookWrapper = gson.fromJson(result.getResult(), BookListBookWrapper.class);
				data.putParcelable("bookListBookWrapper", bookListBookWrapper);
			}
			Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
		}else{
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR, null);
		}
	}
	
	@SuppressLint("InflateParams")
	private void initBooksData(ArrayList<BaseBook> baseBooks){
		for (int i = 0; i < baseBooks.size(); i++) {
			final BaseBook baseBook = baseBooks.get(i);
			View view = getLayoutInflater().inflate(R.layout.list_zhuti_release_book_item,null);
			TextView tagTv= (TextView)view.findViewById(R.id.list_zhuti_release_book_item_tag_tv);
			TextView nameTv= (TextView)view.findViewById(R.id.list_zhuti_release_book_item_name_tv);
			TextView authorTv= (TextView)view.findViewById(R.id.list_zhuti_release_book_item_author_tv);
			EditText tuijianEt = (EditText)view.findViewById(R.id.list_zhuti_release_book_item_tuijian_et);
			RoundedImageView imageView = (RoundedImageView)view.findViewById(R.id.list_zhuti_release_book_item_bg_riv);
			ImageButton deleteButton = (ImageButton)view.findViewById(R.id.list_zhuti_release_book_item_delete_ib);
			String workNum;
			// Word counts are shown in units of ten thousand: 25300 gives 2.53, which formats as
			// "2.5", and 10000 gives "1.0"; anything under 10000 shows "少于1" (less than 1).
			if (baseBook.getWordNum() < 10000) {
				workNum = "少于1";
			} else {
				float workNumer = baseBook.getWordNum() / 10000f;
				DecimalFormat df2 = new DecimalFormat("####.0");
				workNum = df2.format(workNumer);
			}
			String tagHtml = "<font color='#65afe5'>"
					+ baseBook.getFollows() + "</font>人在追" + " | "
					+ "<font color='#65afe5'>" + workNum + "</font>"
					+ "万字";
			deleteButton.setVisibility(View.GONE);
			tagTv.setText(Html.fromHtml(tagHtml));
			nameTv.setText(baseBook.getName());
			authorTv.setText(baseBook.getAuthor());
			booksLayout.addView(view);
			
			// A book without a reason gets no recommendation field at all, not an empty one.
			if(Tools.isNotNull(baseBook.getReason())){
				tuijianEt.setText(baseBook.getReason());
				tuijianEt.setEnabled(false);
			}else{
				tuijianEt.setVisibility(View.GONE);
			}
			String url = baseBook.getCover();
			// The index prefix keeps tags distinct when two books share a cover URL, so each
			// callback reaches its own row.
			String tag = i+url;
			imageView.setTag(tag);
			BitmapCache.getInstance(this).startAsyncImage(this, url, tag,"book");
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ZhuTiShuDanDetailActivity.this,BookDetailActivity.class);
					intent.putExtra("bookId", baseBook.getId());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onResult(Bitmap bitmap, String imageUrl,String type) {
		// The tag given to startAsyncImage comes back as imageUrl. The view is searched within
		// contentLayout, and a callback whose tag matches no view is ignored.
		RoundedImageView imageView = (RoundedImageView) contentLayout.findViewWithTag(imageUrl);
		if(imageView != null) imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onError(String imageUrl,String type) {
		RoundedImageView imageView = (RoundedImageView) contentLayout.findViewWithTag(imageUrl);
		// Requests of type "user" fall back to the avatar placeholder, and every other type falls
		// back to the default book background.
		if(imageView != null) imageView.setImageResource(
				"user".equals(type) ?R.drawable.user_icon :R.drawable.defult_book_bg);
	}
	
}
