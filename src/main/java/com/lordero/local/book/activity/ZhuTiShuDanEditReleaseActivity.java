/*
 * Shows a book list's title, description and books for editing, then publishes it to the server.
 * The books arrive as a BaseBook list in the launching Intent; initBooks turns each into a row
 * whose recommendation EditText carries that BaseBook as its tag, so later steps can read the rows
 * back. The publish button turns the rows into a CreateBookListJson and posts it in the background
 * through doInBackground, whose result returns to the main thread through handler. The add button
 * saves typed reasons, opens BookSearchActivity with the current list, and rebuilds the rows from
 * the list it sends back.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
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
import com.lordero.local.book.vo.BaseBook;
import com.lordero.local.book.vo.CreateBookListJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主题书单发布界面
 */
public class ZhuTiShuDanEditReleaseActivity extends BaseActivity implements View.OnClickListener,LocalBookThread.LocalBookListener,BitmapCache.BitmapCacheResultListener {

	private LinearLayout booksLayout;
	private Button addButton;
	/**内容*/
	private TextView contentTv;
	/**标题编辑*/
	private TextView titleTv;
	/**书单中的书*/
	private ArrayList<BaseBook> baseBooks;
	/**书单id*/
	private long booklistId;
	/**
	 * Expects msg.obj to be the loading dialog, or null; on success it returns RESULT_OK to the
	 * caller and closes this screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LoadingDialog dialog = (LoadingDialog)msg.obj;
			if(dialog != null){
				dialog.cancel();
			}
			if(msg.what == Constants.ERROR){
				Toast.makeText(getApplicationContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
			}else if(msg.what == Constants.SUCCESS){
				Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
				Intent data = new Intent(ZhuTiShuDanEditReleaseActivity.this,ZhuTiShuDanEditActivity.class);
				setResult(RESULT_OK, data);
				finish();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_zhuti_shudan_edit_release);
		findViews();
	}
	
	@SuppressLint("NewApi")
	private void findViews(){
		booksLayout = (LinearLayout)super.findViewById(R.id.activity_zhuti_shudan_edit_release_books_layout);
		contentTv = (TextView)super.findViewById(R.id.activity_zhuti_shudan_edit_release_content_tv);
		titleTv = (TextView)super.findViewById(R.id.activity_zhuti_shudan_edit_release_title_tv);
		addButton = (Button)super.findViewById(R.id.activity_zhuti_shudan_edit_release_add_bt);
		ImageButton operateButton = (ImageButton)super.findViewById(R.id.header_item_operate_bt);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView)super.findViewById(R.id.header_item_content_tv);
		
		baseBooks = super.getIntent().getParcelableArrayListExtra("baseBooks");
		booklistId = super.getIntent().getLongExtra("booklistId", 0);
		String content = super.getIntent().getStringExtra("content");
		String title = super.getIntent().getStringExtra("title");
		operateButton.setImageResource(R.drawable.fabu);
		addButton.setOnClickListener(this);
		operateButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		operateButton.setBackground(null);
		contentTv.setText(content);
		titleTv.setText(title);
		contextTv.setText("书单详情");
		// Builds one row per book; the rows become the source of truth for publishing.
		initBooks(baseBooks);
		
		//动态宽度设置
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fabu);
		ViewGroup.LayoutParams lp = operateButton.getLayoutParams();
		lp.width = bitmap.getWidth();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.header_item_back_bt){
			super.finish();
		}else if(v.getId() == R.id.header_item_operate_bt){
			
			// Publishing needs at least 4 rows; with 3 or fewer a toast explains the minimum and
			// nothing is sent.
			if(booksLayout.getChildCount() >= 4){
				CreateBookListJson createBookListJson = new CreateBookListJson();
				createBookListJson.setName(titleTv.getText().toString());
				createBookListJson.setDesc(contentTv.getText().toString());
				List<CreateBookListJson.Book> listBooks = new ArrayList<CreateBookListJson.Book>();
				createBookListJson.setBooks(listBooks);
				for(int i = 0;i<booksLayout.getChildCount();i++){
					View view = booksLayout.getChildAt(i);
					EditText tuijianEt = (EditText)view.findViewById(R.id.list_zhuti_release_book_item_tuijian_et);
					BaseBook baseBook = (BaseBook)tuijianEt.getTag();
					String reason = tuijianEt.getText().toString();
					// Book is a non-static inner class, so a throwaway outer CreateBookListJson
					// instance is needed to create each entry.
					CreateBookListJson cbl = new CreateBookListJson();
					CreateBookListJson.Book book = cbl.new Book(baseBook.getId(), baseBook.getCover(), reason);
					listBooks.add(book);
				}
				LoginResponse loginResponse = Tools.getLoginResponse(this);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("url", booklistId == 0 ? "http://203.0.113.10:8090/app/api/user/book/list":"http://203.0.113.10:8090/app/api/user/book/list/"+booklistId);
				params.put("authToken", loginResponse.getAuthToken());
				params.put("data", new Gson().toJson(createBookListJson));
				// The true flag and the params are handed to LocalBookThread; the request body is
				// the Gson JSON under "data".
				LocalBookThread.startThread(this,true,params);
			}else{
				Toast.makeText(this, "太少了,单个书单至少需要4本小说哦", Toast.LENGTH_SHORT).show();
			}
		}else if(v.getId() == R.id.activity_zhuti_shudan_edit_release_add_bt){
			//添加好书
			for(int i = 0;i<booksLayout.getChildCount();i++){
				EditText tuijianEt = (EditText)booksLayout.getChildAt(i).findViewById(R.id.list_zhuti_release_book_item_tuijian_et);
				((BaseBook)tuijianEt.getTag()).setReason(tuijianEt.getText().toString());
			}
			Intent intent = new Intent(this,BookSearchActivity.class);
			intent.putExtra("come", BookSearchActivity.COME_ZHUTI);
			intent.putExtra("baseBooks", baseBooks);
			// Request code 100 is matched in onActivityResult.
			super.startActivityForResult(intent, 100);
		}
	}
	
	@Override
	public void doInBackground(LoadingDialog dialog,
			HashMap<String, String> params) {
		BaseService baseService = new BaseService();
		com.lordero.readbook.vo.Result result = baseService.postResult(params);
		// Only code 200 counts as success; any other code shows the generic error toast and keeps
		// the screen open.
		if(result.getCode() == 200){
			Tools.sendHandler(dialog, handler, Constants.SUCCESS, null);
		}else{
			Tools.sendHandler(dialog, handler, Constants.ERROR, null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 100 && resultCode== RESULT_OK){
			ArrayList<BaseBook> baseBooks = data.getParcelableArrayListExtra("baseBooks");
			// Replaces both the list and all rows with the books the search screen returned.
			initBooks(baseBooks);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@SuppressLint("InflateParams")
	private void initBooks(ArrayList<BaseBook> baseBs){
		// A null list leaves the current list and rows unchanged.
		if(baseBs != null){
			this.baseBooks = baseBs;
			// Clears old rows first so a rebuild never duplicates books.
			booksLayout.removeAllViews();
			for(int i = 0;i<baseBs.size();i++){
				final BaseBook baseBook = baseBs.get(i);
				final View view = getLayoutInflater().inflate(R.layout.list_zhuti_release_book_item, null);
				TextView tagTv = (TextView) view.findViewById(R.id.list_zhuti_release_book_item_tag_tv);
				TextView nameTv = (TextView) view.findViewById(R.id.list_zhuti_release_book_item_name_tv);
				TextView authorTv = (TextView) view.findViewById(R.id.list_zhuti_release_book_item_author_tv);
				EditText tuijianEt = (EditText) view.findViewById(R.id.list_zhuti_release_book_item_tuijian_et);
				RoundedImageView imageView = (RoundedImageView)view.findViewById(R.id.list_zhuti_release_book_item_bg_riv);
				ImageButton deleteButton = (ImageButton)view.findViewById(R.id.list_zhuti_release_book_item_delete_ib);
				//字数以万为单位显示
				String workNum = "";
				// Word count is shown in units of ten thousand: 9999 shows "少于1", 15000 gives 1.5
				// and shows "1.5", 123456 gives 12.3456 and shows "12.3".
				if(baseBook.getWordNum()<10000){
					workNum = "少于1";
				}else{
					float workNumer = ((float)baseBook.getWordNum())/10000;
					DecimalFormat df2 = new DecimalFormat( "####.0"); 
					workNum = df2.format(workNumer);
				}
				String tagHtml = "<font color='#65afe5'>"+baseBook.getFollows()+"</font>人在追 | <font color='#65afe5'>"
						+ workNum
						+ "</font>万字";
				// The tag ties the row back to its BaseBook for publishing and for saving reasons.
				tuijianEt.setTag(baseBook);
				tuijianEt.setText(baseBook.getReason());
				tagTv.setText(Html.fromHtml(tagHtml));
				nameTv.setText(baseBook.getName());
				authorTv.setText(baseBook.getAuthor());
				booksLayout.addView(view);
				
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the book from both the list and the layout so the two stay in
						// step.
						baseBooks.remove(baseBook);
						booksLayout.removeView(view);
					}
				});
				//设置缓存图片
				String imgUrl = baseBook.getCover();
				// Prefixing the row index keeps tags distinct when two books share a cover URL,
				// e.g. index 2 with cover "c.jpg" gives "2c.jpg".
				String tag = i+imgUrl;
				imageView.setTag(tag);
				BitmapCache.getInstance(this).startAsyncImage(this,imgUrl,tag,"book");
			}
		}
	}

	@Override
	public void onResult(Bitmap bitmap, String url, String Type) {
		// Looks the view up by the tag string set in initBooks; a null result, for example after
		// the row was deleted, is ignored.
		RoundedImageView img = (RoundedImageView) booksLayout.findViewWithTag(url);
		if (img != null){
			img.setImageBitmap(bitmap);
		}
		
	}

	@Override
	public void onError(String url, String Type) {
		RoundedImageView img = (RoundedImageView) booksLayout.findViewWithTag(url);
		if (img != null) {
			// Falls back to a placeholder chosen by the type string; rows here request "book",
			// which gets the default book background.
			img.setImageResource("user".equals(Type) ? R.drawable.user_icon : R.drawable.defult_book_bg);
		}
	}

}
