/*
 * Lists discussion posts page by page with pull-to-refresh and load-more, optionally limited to
 * one book by the bookId extra. Two header pickers choose a type filter and a sort order; the
 * chosen KeyValue is stored as the tag of its TextView and read back whenever a request is built.
 * initData composes the query and starts LocalBookThread, doInBackground fetches and parses the
 * JSON into DiscussJson objects, and handler feeds them to the adapter with the isRefresh flag
 * carried through a Bundle. Changing a filter, or returning from a successful post, resets to page
 * 1 and refreshes. The page counter is shared by the refresh callbacks, the background callback
 * and the handler.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.adapter.ZongHeAdapter;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.SelectDialog;
import com.lordero.local.book.vo.DiscussJson;
import com.lordero.local.book.vo.KeyValue;
import com.lordero.readbook.service.BaseService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 讨论区帖子列表
 */
public class ZongHeActivity extends BaseActivity implements View.OnClickListener,
		SelectDialog.SelectListener, LocalBookThread.LocalBookListener, AdapterView.OnItemClickListener,PullToRefreshBookListView.onRefreshLoadListener {
	/** 分页:页码 */
	private int page = 1;
	/** 分页:每页显示数量 */
	private int pageSize = 20;
	/** 刷新 */
	private PullToRefreshBookListView refreshListView;

	/** 类型编辑 */
	private TextView typeTv;
	/** 排序编辑 */
	private TextView paixuTv;

	/** 适配器 */
	private ZongHeAdapter adapter;
	/** 书籍的id */
	private long bookId;
	/** 头部区域高度 */
	private int headerHeight;

	private LinearLayout headerLayout;
	/** 类型选择按钮组 */
	private LinearLayout typeLayout;

	/** 排序选择按钮组 */
	private LinearLayout paixuLayout;
	/**
	 * Runs on the main thread for each reply: it always ends the refresh and load-more indicators
	 * and closes the dialog if one was passed, then fills or empties the list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			String isRefreshStr = data.getString("isRefresh");
			// isRefresh travels as a string in the Bundle, so it is parsed back here; any value
			// other than "true" counts as false.
			boolean isRefresh = Boolean.parseBoolean(isRefreshStr);
			LoadingDialog dialog = (LoadingDialog) msg.obj;
			refreshListView.onRefreshCompleteAll(true);
			if (dialog != null) {
				dialog.cancel();
			}
			if (msg.what == Constants.ERROR) {
				setEmpty();
				Toast.makeText(ZongHeActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				ArrayList<DiscussJson> discussJsons = data.getParcelableArrayList("discussJsons");
				// Fewer results than pageSize means the last page was reached, e.g. 12 of 20 turns
				// load-more off.
				refreshListView.setCanLoadMore(discussJsons.size() < pageSize ? false : true);
				adapter.refresh(discussJsons,isRefresh);
				//设置空数据
				if(adapter.getCount()<=0){
					setEmpty();
				}
				// Undoes the decrement made in doInBackground, so after a success page equals the
				// page just loaded.
				page++;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_zonghe_list);
		findViews();
	}
	
	private void findViews() {
		refreshListView = (PullToRefreshBookListView) super.findViewById(R.id.activity_zonghe_list_rlv);
		headerLayout = (LinearLayout) super.findViewById(R.id.activity_zonghe_list_header_layout);
		paixuLayout = (LinearLayout) super.findViewById(R.id.activity_zonghe_list_paixu_layout);
		typeLayout = (LinearLayout) super.findViewById(R.id.activity_zonghe_list_type_layout);
		ImageButton operateButton = (ImageButton) super.findViewById(R.id.header_item_operate_bt);
		ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);
		paixuTv = (TextView) super.findViewById(R.id.activity_zonghe_list_paixu_tv);
		TextView contentTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		typeTv = (TextView) super.findViewById(R.id.activity_zonghe_list_type_tv);
		String bookName = super.getIntent().getStringExtra("bookName");
		operateButton.setImageResource(R.drawable.ic_action_edit);
		bookId = super.getIntent().getLongExtra("bookId", 0);
		headerHeight = getHeaderHeight();
		paixuLayout.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		operateButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		if(!Tools.isNotNull(bookName)){
			bookName = "综合讨论区";
		}
		contentTv.setText(bookName);
		// Defaults are type 0 (all) and sort 1 (default); initData reads these tags, so they must
		// be set before the first load.
		typeTv.setTag(new KeyValue(0, "全部"));
		paixuTv.setTag(new KeyValue(1, "默认排序"));
		typeTv.setText("全部");
		paixuTv.setText("默认排序");
		adapter = new ZongHeAdapter(this,refreshListView);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setonRefreshLoadListener(this);
		refreshListView.setAdapter(adapter);
		// Starts the first load by entering the refreshing state.
		refreshListView.setRefreshing();
	}
	
	/**
	 * With isRefresh and isFirst both true no request is sent here; only setRefreshing is called,
	 * as at startup.
	 */
	private void initData(boolean isRefresh,boolean isFirst){
		if(isRefresh && isFirst){
			refreshListView.setRefreshing();
		}else{
			refreshListView.removeEmptyView();
			KeyValue typeKeyValue = (KeyValue) typeTv.getTag();
			KeyValue paiXuKeyValue = (KeyValue) paixuTv.getTag();
			HashMap<String, String> params = new HashMap<String, String>();
			// Parameters are prepended in turn, e.g. page 1, type 1, sort 2 and no book give
			// "?page=1&pageSize=20&isGood=true&sort=2".
			String url = "&sort="+paiXuKeyValue.getId();
			if(typeKeyValue.getId()!=0){
				url = "&isGood=true"+url;
			}
			if(bookId!=0){
				url = "&bookId="+bookId+url;
			}
			params.put("url", "http://203.0.113.10:8090/app/api/bbs/discuss/list"+"?page="+page+"&pageSize="+pageSize+url);
			params.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, params);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if (v.getId() == R.id.header_item_operate_bt) {
			//点击发布按钮
			MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
			dialog.title("发布").titleColorRes(R.color.red);
			dialog.items(new String[]{"话题", "投票"});
			dialog.itemsCallback(new MaterialDialog.ListCallback() {
				@Override
				public void onSelection(MaterialDialog dialog, View itemView,
						int which, CharSequence text) {
					Intent intent = new Intent(ZongHeActivity.this,
							ZongHeEditActivity.class);
					intent.putExtra("bookId", bookId);
					// which is the chosen item's index: 0 for 话题, 1 for 投票.
					intent.putExtra("type", which);
					startActivityForResult(intent, 100);
					dialog.cancel();
				}
			});
			dialog.show();
		} else if (v.getId() == R.id.activity_zonghe_list_type_layout) {
			// 点击类型按钮
			SelectDialog dialog = new SelectDialog(this, headerHeight,
					v.getId());
			List<KeyValue> keyValues = new ArrayList<KeyValue>();
			keyValues.add(new KeyValue(0, "全部"));
			keyValues.add(new KeyValue(1, "精品"));
			dialog.initViews(keyValues, (KeyValue) typeTv.getTag());
			// The label is enabled while its picker is open; onSelectClick disables it again.
			typeTv.setEnabled(true);
			dialog.show();
		} else if (v.getId() == R.id.activity_zonghe_list_paixu_layout) {
			// 点击排序按钮
			SelectDialog dialog = new SelectDialog(ZongHeActivity.this, headerHeight,
					v.getId());
			List<KeyValue> keyValues = new ArrayList<KeyValue>();
			keyValues.add(new KeyValue(1, "默认排序"));
			keyValues.add(new KeyValue(2, "最新发布"));
			keyValues.add(new KeyValue(3, "最多评论"));
			dialog.initViews(keyValues, (KeyValue) paixuTv.getTag());
			paixuTv.setEnabled(true);
			dialog.show();
		}
	}
	
	/**
	 * 获取头部高度
	 */
	private int getHeaderHeight() {
		// UNSPECIFIED specs let the header report its natural height before it has been laid out.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		headerLayout.measure(w, h);
		return headerLayout.getMeasuredHeight();
	}
	
	@Override
	public void doInBackground(LoadingDialog dialog,
			HashMap<String, String> params) {
		BaseService baseService = new BaseService();
		com.lordero.readbook.vo.Result result = baseService.getResult(params);
		// Lowered on every reply; on failure it stays lowered, so the next load-more asks for the
		// same page again, e.g. a failed page 3 leaves page at 2 and the retry requests 3.
		page--;
		Bundle data = new Bundle();
		data.putString("isRefresh", params.get("isRefresh"));
		if (result.getCode() == 200) {
			// Gson needs the TypeToken to keep the ArrayList element type, which erasure would
			// otherwise drop.
			ArrayList<DiscussJson> discussJsons = new Gson().fromJson(
					result.getResult(),
					new TypeToken<ArrayList<DiscussJson>>() {
					}.getType());
			data.putParcelableArrayList("discussJsons", discussJsons);
			Tools.sendHandler(dialog, handler, Constants.SUCCESS, data);
		} else {
			Tools.sendHandler(dialog, handler, Constants.ERROR, data);
		}
	}
	
	@SuppressLint("InflateParams")
	private void setEmpty(){
		View emptyView = getLayoutInflater().inflate(R.layout.empty_text_view, null);
		TextView titleTv = (TextView) emptyView.findViewById(R.id.empty_text_view_tv);
		// Replaces the list's empty view with a message inviting the user to post.
		refreshListView.setEmptyView(emptyView);
		titleTv.setText("还没有帖子，快去发布一个吧。");
	}

	@Override
	public void onRefreshing() {
		// A pull-down always restarts from page 1 and replaces the list contents.
		page = 1;
		initData(true,false);
	}

	@Override
	public void onLoadMore() {
		page++;
		initData(false,false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and items are offset by one, so list position 1 maps to adapter
		// item 0.
		if(position != 0){
			//跳转到帖子详情
			DiscussJson discussJson = (DiscussJson) adapter.getItem(position-1);
			Intent toIntent = new Intent(ZongHeActivity.this, BbsDetailActivity.class);
			toIntent.putExtra("bbsId", discussJson.getId());
			startActivity(toIntent);	
		}
	}

	@Override
	public void onSelectClick(SelectDialog dialog, int viewId, KeyValue keyValue) {
		dialog.dismiss();
		TextView tv;
		if(viewId == R.id.activity_zonghe_list_type_layout){
			tv = typeTv;
		}else{
			tv = paixuTv;
		}
		// A null choice keeps the current selection and sends no request; either way the label is
		// disabled again.
		if(keyValue!=null){
			tv.setText(keyValue.getName());
			tv.setTag(keyValue);
			page = 1;
			initData(true,true);
		}
		tv.setEnabled(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a new post, switching the sort to newest (2) and reloading from page 1 puts the
		// new post at the top.
		if(requestCode == 100 && resultCode == RESULT_OK){
			KeyValue paiXuKeyValue = new KeyValue(2, "最新发布");
			paixuTv.setText(paiXuKeyValue.getName());
			paixuTv.setTag(paiXuKeyValue);
			page = 1;
			initData(true,true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
