/*
 * Shows one user's profile summary above a paged, pull-to-refresh list of that user's posts, and
 * lets the viewer follow, unfollow or message that user. A refresh sends one background job that
 * loads the profile and then page 1 of the posts, so both reach the handler in a single message. A
 * load-more loads only the next page of posts. Requests go through LocalBookThread to
 * doInBackground, which posts the results to handler on the main thread. The shared page counter
 * is lowered for every request and raised again only on success.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.adapter.UserRetweenAdapter;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.DynamicJson;
import com.lordero.local.book.vo.SimpleUserJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRetweenListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBookListView.onRefreshLoadListener, LocalBookThread.LocalBookListener, UserRetweenAdapter.UserRetweenListener{

	private PullToRefreshBookListView refreshListView;
	/**
	 * Page of posts to ask for next; a refresh resets it to 1. It is lowered by one in
	 * doInBackground and raised again only when the handler receives a success. After a failure it
	 * stays one lower, so the next load-more asks again for the page that failed.
	 */
	private int page = 1;
	/**
	 * Sent to the server as the page size, and also the limit for paging: a batch with fewer items
	 * than this turns load-more off.
	 */
	private int pageSize = 20 ;
	private UserRetweenAdapter adapter;
	/**
	 * User whose profile and posts are shown, taken from the "userId" intent extra; it is 0 when
	 * that extra is absent.
	 */
	private long userId;
	/**
	 * Handler code for the combined profile-and-first-page result. It is kept apart from
	 * Constants.SUCCESS, which carries a single page of posts.
	 */
	private final int USER_SIMPLE_SEARCH_FINISH  = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_retween_list);
		findViews();
	}
	
	private void findViews() {
		refreshListView = (PullToRefreshBookListView) super.findViewById(R.id.activity_user_retween_list_rlv);
		ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt) ;
		TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		super.findViewById(R.id.header_item_operate_bt).setVisibility(View.GONE);
		userId = super.getIntent().getLongExtra("userId", 0);
		backButton.setOnClickListener(this);
		contextTv.setText("详细");
		adapter = new UserRetweenAdapter(UserRetweenListActivity.this, refreshListView);
		refreshListView.setOnItemClickListener(this);
		refreshListView.setonRefreshLoadListener(this);
		refreshListView.setAdapter(adapter);
		refreshListView.setRefreshing();
	}
	
	
	/**
	 * Builds the profile request. The auth token is added only when someone is logged in, so the
	 * request is also sent anonymously. isRefresh is fixed to "true" because onRefreshing is the
	 * only caller; the first page of posts is fetched later, inside doInBackground.
	 */
	private void initData(){
		HashMap<String, String> params  = new HashMap<String, String>();
		params.put("url", "http://203.0.113.10:8090/app/api/common/user/"+userId);
		LoginResponse lr =Tools.getLoginResponse(this);
		if(lr!=null){
			params.put("authToken",lr.getAuthToken());
		}
		params.put("operate", "userSimple");
		params.put("isRefresh", "true");
		LocalBookThread.startThread(UserRetweenListActivity.this, params);
	}
	

	/**
	 * Builds the request for one page of posts. The page number is written into the URL here,
	 * before doInBackground lowers the counter, so the URL carries the value that onLoadMore set.
	 */
	private void initData(boolean isRefresh){
		HashMap<String, String> params  = new HashMap<String, String>();
		params.put("url", "http://203.0.113.10:8090/app/api/common/bbs/user/"+userId+ "?page="+page+"&pageSize="+pageSize);
		params.put("isRefresh",String.valueOf(isRefresh));
		params.put("operate", "userRetweens");
		LocalBookThread.startThread(UserRetweenListActivity.this, params);
	}
	
	/**
	 * Runs off the main thread for both kinds of request and hands the results to handler in a
	 * Bundle that always carries operate and isRefresh.
	 */
	@Override
	public void doInBackground(LoadingDialog d, HashMap<String, String> params) {
		
			String operate = params.get("operate");
			Result result = new BaseService().getResult(params);
			Bundle data = new Bundle();
			// Load-more example: onLoadMore sets page to 2 and the URL asks for page 2. This line
			// makes page 1, a success brings it back to 2, and a failure leaves it at 1, so the
			// next load-more asks for 2 again.
			page--;
			data.putString("operate", operate);
			data.putString("isRefresh", params.get("isRefresh"));
			if (result.getCode() == 200) {
				if ("userSimple".equals(operate)) {
					SimpleUserJson res = new Gson().fromJson(result.getResult(),SimpleUserJson.class);
					data.putSerializable("simpleUserJson", res);
					// The first page of posts comes from a second, synchronous request in the same
					// job. If that request fails, the key is left out and the handler receives a
					// null list while the profile is still shown.
					ArrayList<DynamicJson> dynamicJsons = dynamicJsons();
					if (dynamicJsons != null) {
						data.putParcelableArrayList("dynamicJsons", dynamicJsons);
					}
					Tools.sendHandler(d, handler, USER_SIMPLE_SEARCH_FINISH, data);
				}else if("userRetweens".equals(operate)){
					ArrayList<DynamicJson> dynamicJsons = new Gson().fromJson(
							result.getResult(),
							new TypeToken<ArrayList<DynamicJson>>() {
							}.getType());
					data.putParcelableArrayList("dynamicJsons", dynamicJsons);
					Tools.sendHandler(d, handler, Constants.SUCCESS, data);
				} 
			} else {
				// An error message carries only operate and isRefresh; the handler shows a toast
				// and leaves page lowered.
				Tools.sendHandler(d, handler, Constants.ERROR, data);
			}
		}
	
	/**
	 * Fetches the posts page that goes with a profile refresh, on the calling background thread.
	 * It returns null on any non-200 code instead of sending an error message.
	 */
	private ArrayList<DynamicJson> dynamicJsons() {
		HashMap<String, String> params = new HashMap<String, String>();
		// page has already been stepped back for the user request, so the page asked for is page + 1
		params.put("url", "http://203.0.113.10:8090/app/api/common/bbs/user/" + userId + "?page=" + (page + 1)
				+ "&pageSize=" + pageSize);
		Result result = new BaseService().getResult(params);
		if (result.getCode() == 200) {
			return new Gson().fromJson(result.getResult(),
					new TypeToken<ArrayList<DynamicJson>>() {
					}.getType());
		}
		return null;
	}

	/**
	 * Runs on the main thread and ends the refresh or load state first, so the list leaves that
	 * state even on error. The LoadingDialog carried in msg.obj is closed when one is present.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog d = (LoadingDialog) msg.obj;
			SimpleUserJson uj = null ;
			ArrayList<DynamicJson> array = null ;
			String isRefresh = msg.getData().getString("isRefresh");
			refreshListView.onRefreshCompleteAll(true);
			if (d != null) {
				d.cancel();
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(UserRetweenListActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
			}else if(msg.what== USER_SIMPLE_SEARCH_FINISH){
				uj = (SimpleUserJson) msg.getData().getSerializable("simpleUserJson");
				array = msg.getData().getParcelableArrayList("dynamicJsons");
				adapter.refresh(uj, array);
				if (array != null) {
					// Paging stays on only after a full page: 20 items allow another load-more,
					// while 13 items turn it off. A null list leaves the current setting
					// unchanged.
					refreshListView.setCanLoadMore(array.size() < pageSize ? false : true);
				}
				// Brings page from 0 back to 1, undoing the decrement made in doInBackground.
				page++;
			}else if (msg.what == Constants.SUCCESS) {
				array = msg.getData().getParcelableArrayList("dynamicJsons");
				// isRefresh is passed through so the adapter can tell a refresh from a load-more;
				// a load-more always sends "false".
				adapter.refresh(array,Boolean.parseBoolean(isRefresh));
				if (array != null) {
					refreshListView.setCanLoadMore(array.size() < pageSize ? false : true);
				}
				page++;
				
			}
		}
	};
	
	@Override
	public void onRefreshing() {
		// Resets paging before the profile request; the page of posts fetched with it is 1, as
		// dynamicJsons computes.
		page = 1;
		initData();
	}
	
	@Override
	public void onLoadMore() {
		// Moves to the next page before the request, so the URL built in initData(false) uses the
		// new value.
		page++;
		initData(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 1 opens nothing. Any other position maps to adapter item position-1, so
		// position 3 opens item 2 in BbsDetailActivity.
		if(position !=1){
			DynamicJson item = (DynamicJson) adapter.getItem(position-1);
			Intent intent = new Intent(UserRetweenListActivity.this ,BbsDetailActivity.class);
			intent.putExtra("bbsId",item.getId());
			super.startActivity(intent);
		} 
	}

	/**
	 * Without a login it shows a toast and starts the login flow. Following yourself is refused by
	 * comparing the logged-in id with the shown user's id.
	 */
	@Override
	public void userOperate(final TextView v, final SimpleUserJson userJson) {
		LoginResponse lr = Tools.getLoginResponse(this);
		if (lr == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
		}else{
			if(lr.getId() == userJson.getId()){
				Toast.makeText(UserRetweenListActivity.this, "哟哟,不能关注自己哦", Toast.LENGTH_SHORT).show();
			}else{
				HashMap<String, String> params = new HashMap<String, String>();
				// The URL uses the activity's userId, not userJson's id. The same URL is POSTed to
				// follow and DELETEd to unfollow, and the current isFollow flag picks which one.
				params.put("url", "http://203.0.113.10:8090/app/api/user/follow/user/" +userId);
				params.put("authToken",lr.getAuthToken());
				String operate="";
				if (!userJson.isFollow()) {
					operate = "followOperate";
				}else{
					operate = "notFollowOperate";
				}
				params.put("operate",operate);
				// Uses its own listener and handler rather than the activity's, so a follow result
				// never touches the list or the page counter.
				LocalBookThread.startThread(UserRetweenListActivity.this ,new LocalBookThread.LocalBookListener() {
					@SuppressLint("HandlerLeak")
					Handler handler = new Handler(){
						@Override
						public void handleMessage(android.os.Message msg) {
							LoadingDialog d = (LoadingDialog) msg.obj;
							if (d != null) {
								d.cancel();
							}
							if (msg.what == Constants.ERROR) {
								Toast.makeText(UserRetweenListActivity.this, R.string.error_title, Toast.LENGTH_SHORT).show();
							}else{
								// The flag flips only after the server answers 200, and the button
								// text then follows the new state.
								userJson.setFollow(userJson.isFollow() ? false :true );
								v.setText(userJson.isFollow() ? "取消关注" :"关注");
							}
							super.handleMessage(msg);
						};
					};
					
					@Override
					public void doInBackground(LoadingDialog d,HashMap<String, String> params) {
						String operate = params.get("operate");
						Result result = null ;
						if ("followOperate".equals(operate)) {
							result =  new BaseService().postResult(params);
						}else if("notFollowOperate".equals(operate)){
							result =  new BaseService().deleteResult(params);
						}
						Bundle data = new Bundle();
						data.putString("operate", operate);
						if (result.getCode() == 200) {
							Tools.sendHandler(d, handler, Constants.SUCCESS, data);
						}else{
							Tools.sendHandler(d, handler, Constants.ERROR, data);
						}
					}
				} , true , params);
			}
		}
		
	}

	/**
	 * Has the same login and self checks as userOperate. It then opens a RongIM private chat,
	 * passing the user's id as a string and their name, and does nothing if RongIM has no
	 * instance.
	 */
	@Override
	public void privateMsgOperate(TextView v, SimpleUserJson userJson) {
		LoginResponse lr = Tools.getLoginResponse(this);
		if (lr == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
		}else{
			if(lr.getId() == userJson.getId()){
				Toast.makeText(UserRetweenListActivity.this, "哟哟,不能发私信给自己哦", Toast.LENGTH_SHORT).show();
			}else{
				String user_id = String.valueOf(userJson.getId());
				String user_name = userJson.getName(); 
				if(RongIM.getInstance() != null){
					RongIM.getInstance().startPrivateChat(UserRetweenListActivity.this, user_id, user_name);
				}
			}
		}
	}
}
