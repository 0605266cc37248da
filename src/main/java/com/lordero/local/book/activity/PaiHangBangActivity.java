/*
 * Builds a ranking screen from two background fetches that initData starts through
 * LocalBookThread. Each fetch comes back in doInBackground, and the "operate" value in its params
 * map chooses the branch. The "local" fetch asks BaseService for ranking types and parses them
 * with Gson. The handler turns each type into a button row in contentLayout, and its icon loads
 * asynchronously into onResult. The "other" fetch reads male and female ranking lists over HTTP
 * into the males and females fields, and the handler then builds a two-group animated expandable
 * list from them. The handler treats msg.obj as the loading dialog and cancels it for SUCCESS,
 * OTHER_SOURCE_RANK and ERROR alike.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.RankingType;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button, the background worker for LocalBookThread, and
 * the receiver of icon bitmaps from BitmapCache.
 */
public class PaiHangBangActivity extends BaseActivity implements View.OnClickListener, LocalBookThread.LocalBookListener, BitmapCache.BitmapCacheResultListener {

	/**
	 * Filled on a background thread by getRankFromOtherSource and read on the UI thread once
	 * message OTHER_SOURCE_RANK arrives; each fetch clears them first.
	 */
	ArrayList<MyOtherSourceRankItem> males = new ArrayList<MyOtherSourceRankItem>();
	ArrayList<MyOtherSourceRankItem> females = new ArrayList<MyOtherSourceRankItem>();
	
	/**
	 * Both adapter and listView stay null until OTHER_SOURCE_RANK is handled, and each time that
	 * message arrives they are set again.
	 */
	private ExampleAdapter adapter;
	private AnimatedExpandableListView listView;
	
	/**
	 * Stored as the tag of each group row, so a recycled row reuses its TextView without another
	 * findViewById.
	 */
	private final static class GroupHolder {
        TextView title;
	}
	
	/**
	 * Holds one second-source ranking entry: the title shown in the list and the "_id" value
	 * passed on when the entry is tapped.
	 */
	private static class MyOtherSourceRankItem {
		String title,id;
	}
	
	private static class MyOtherSourceRankItemPair {
		ArrayList<MyOtherSourceRankItem> male, female;
	}
	
	/**
	 * A group header with its children; items starts empty, so a group with no entries reports
	 * zero children rather than failing on null.
	 */
	private static class GroupItem {
        String title;
        List<ChildItem> items = new ArrayList<PaiHangBangActivity.ChildItem>();
    }
	
	private static class ChildItem {
		String title;
		String hint;
		String rank_id;
    }
	 
	 /**
	  * Only title is filled, in getRealChildView.
	  */
	 private static class ChildHolder {
	        TextView title;
	        TextView hint;
	 }
	
	 /**
	  * Maps positions directly onto the items list. setData must run before the list asks for any
	  * count, because items is null until then.
	  */
	 private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	        private LayoutInflater inflater;

	        private List<GroupItem> items;

	        public ExampleAdapter(Context context) {
	            inflater = LayoutInflater.from(context);
	        }

	        public void setData(List<GroupItem> items) {
	            this.items = items;
	        }

	        @Override
	        public ChildItem getChild(int groupPosition, int childPosition) {
	            return items.get(groupPosition).items.get(childPosition);
	        }

	        /**
	         * Ids are the positions themselves, so child 2 of either group has id 2.
	         */
	        @Override
	        public long getChildId(int groupPosition, int childPosition) {
	            return childPosition;
	        }

	        /**
	         * A new row inflates list_item and keeps a ChildHolder as its tag, and a recycled row
	         * reads that holder back. So every convertView reaching here must have been made by
	         * this method.
	         */
	        @Override
	        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
	            ChildItem item = getChild(groupPosition, childPosition);

	            ChildHolder holder;
	            if (convertView==null) {
	                holder = new ChildHolder();
	                convertView = inflater.inflate(R.layout.list_item, parent, false);
	                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
	                convertView.setTag(holder);
	            } else {
	                holder = (ChildHolder) convertView.getTag();
	            }

	            holder.title.setText(item.title);
	            return convertView;
	        }

	        @Override
	        public int getRealChildrenCount(int groupPosition) {
	            return items.get(groupPosition).items.size();
	        }

	        @Override
	        public GroupItem getGroup(int groupPosition) {
	            return items.get(groupPosition);
	        }

	        @Override
	        public int getGroupCount() {
	            return items.size();
	        }

	        @Override
	        public long getGroupId(int groupPosition) {
	            return groupPosition;
	        }

	        /**
	         * Follows the same recycling pattern as the child rows, with group_item and a
	         * GroupHolder.
	         */
	        @Override
	        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	            GroupItem item = getGroup(groupPosition);

	            GroupHolder holder;
	            if (convertView==null) {
	                holder = new GroupHolder();
	                convertView = inflater.inflate(R.layout.group_item, parent, false);
	                holder.title = (TextView) convertView.findViewById(R.id.textTitle);
	                convertView.setTag(holder);
	            } else {
	                holder = (GroupHolder) convertView.getTag();
	            }
	            holder.title.setText(item.title);
	            return convertView;
	        }

	        @Override
	        public boolean hasStableIds() {
	            return true;
	        }

	        @Override
	        public boolean isChildSelectable(int groupPosition, int childPosition) {
	            return true;
	        }
	        
	 }
	 
	private LinearLayout contentLayout;
	/**
	 * One client is shared by every instance. The route planner with a null selector takes proxies
	 * from the JVM's default ProxySelector, so system proxy settings apply to these requests.
	 */
	private static HttpClient httpClient = new DefaultHttpClient() {{ setRoutePlanner(new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), null)); }};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("InflateParams")
		public void handleMessage(Message msg) {
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}

			// ERROR means the local service or the second source failed; OTHER_SOURCE_RANK means the
			// second-source lists are filled; SUCCESS carries the ranking types in the message bundle.
			if (msg.what == Constants.ERROR) {
				Toast.makeText(getApplicationContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.OTHER_SOURCE_RANK) {
				// The fields are passed rather than copies; the background thread has finished
				// filling them before this message is sent.
				setupRankFromOtherSources(males, females);
			} else if (msg.what == Constants.SUCCESS) {
				@SuppressWarnings("unchecked")
				ArrayList<RankingType> rankingTypes = msg.getData().getParcelableArrayList("rankingTypes");

				// A null list here would throw, so message SUCCESS must always carry "rankingTypes".
				for (int i = 0; i < rankingTypes.size(); i++) {
					final RankingType rankingType = rankingTypes.get(i);

					View view = getLayoutInflater().inflate(R.layout.paihangbang_list_item, null);
					Button button = (Button) view.findViewById(R.id.paihangbang_list_item_button);
					ImageView imageView = (ImageView) view.findViewById(R.id.paihangbang_list_item_icon_img);

					button.setText(rankingType.getName());

					// The tag joins the index and the icon URL: index 0 with icon "a.png" gives
					// "0a.png". Two types sharing an icon still get distinct tags, and onResult
					// finds the ImageView by this tag.
					String tag = new StringBuilder().append(i).append(rankingType.getIcon()).toString();
					imageView.setTag(tag);
					BitmapCache.getInstance(PaiHangBangActivity.this).startAsyncImage(PaiHangBangActivity.this, rankingType.getIcon(), tag, "icon");

					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PaiHangBangActivity.this, PaiHangBangListActivity.class);
							intent.putExtra("rankingType", rankingType);
							startActivity(intent);
						}
					});

					// Inserting at index i keeps the rows in the order of rankingTypes, ahead of
					// views the layout already held at those positions.
					contentLayout.addView(view, i);
				}
			}

			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_paihangbang);

		findViews();
		initData();
	}

	private void findViews() {
		contentLayout = (LinearLayout) super.findViewById(R.id.activity_paihangbang_content_layout);
		ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		// This screen has no header action, so the operate button is hidden.
		super.findViewById(R.id.header_item_operate_bt).setVisibility(View.GONE);

		backButton.setOnClickListener(this);
		contextTv.setText("排行榜");
	}

	/**
	 * The two fetches run independently and their replies may arrive in either order. Each reply
	 * is handled on its own, and a failure of one does not stop the other.
	 */
	private void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", "http://203.0.113.10:8090/app/api/common/book/ranking/types");
		// "operate" is the only key doInBackground uses to route, and the "url" entry is read by
		// BaseService.
		params.put("operate", "local");

		LocalBookThread.startThread(this, true, params);
		
		HashMap<String, String> otherParams = new HashMap<String, String>();
		otherParams.put("operate", "other");
		LocalBookThread.startThread(this, false, otherParams);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}
	}

	/**
	 * Runs on the background thread. It keeps only entries whose "collapse" is true. If the status
	 * is not 200, or if parsing fails, ERROR is sent: the expandable list is not built and the error
	 * is shown.
	 */
	public void getRankFromOtherSource(LoadingDialog loadingDialog) {
		// The lists are cleared first so a repeated fetch does not append duplicates.
		males.clear();
		females.clear();
		
		HttpGet httpGet = null;
		String req_url;
		try {
			// 填参
			// 1.准备最基本的http协议格式
			req_url = "http://api.zhuishushenqi.com/ranking/gender";
			httpGet = new HttpGet(req_url);
			// 2.配上一些头发格式
			httpGet.addHeader("Content-Type", "application/json;charset=UTF-8");
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String result = EntityUtils.toString(entity);// 接受的结果

				JSONObject jobj = new JSONObject(result);  
				// getJSONArray throws when "female" or "male" is absent, which lands in the catch
				// and sends ERROR.
				JSONArray femaleRankList = jobj.getJSONArray("female");
				int count = femaleRankList.length();
				
				for(int i=0;i<count;++i) {
				    JSONObject jsonObject = femaleRankList.getJSONObject(i);
				    // getBoolean throws when "collapse" is missing from any entry, which aborts
				    // both lists, not just that entry.
				    boolean is_collapse = jsonObject.getBoolean("collapse");
				    if( is_collapse ) {
				      String title = jsonObject.getString("title");
				      String id =  jsonObject.getString("_id");
				      MyOtherSourceRankItem item = new MyOtherSourceRankItem();
				      item.id = id;
				      item.title = title;
				      females.add(item);
				    }
				 }
				
				JSONArray maleRankList = jobj.getJSONArray("male");
				count = maleRankList.length();
				for(int i=0;i<count;++i) {
				    JSONObject jsonObject = maleRankList.getJSONObject(i);
				    boolean is_collapse = jsonObject.getBoolean("collapse");
				    if( is_collapse ) {
				      String title = jsonObject.getString("title");
				      String id =  jsonObject.getString("_id");
				      MyOtherSourceRankItem item = new MyOtherSourceRankItem();
				      item.id = id;
				      item.title = title;
				      males.add(item);
				    }
				 }
				
				// The lists are complete before message OTHER_SOURCE_RANK is posted, and the handler reads them
				// only after that.
				Tools.sendHandler(loadingDialog, handler, Constants.OTHER_SOURCE_RANK, null);//will finally call setupRankFromOtherSources(males,females)
				// Returning here skips the ERROR send at the end; only the success path avoids it.
				return;
			} else {
				// 释放连接，下次才能请求
				response.getEntity().consumeContent();
			}
		} catch (Exception e) {
			// Network, JSON and I/O failures all fall through to the single ERROR send below.
			e.printStackTrace();
		}
		Tools.sendHandler(loadingDialog, handler, Constants.ERROR, null);
	}
	
	
	@Override
	public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
		// A params map without "operate" would throw here. The branches are checked with contains
		// in order, so the first matching substring wins.
		String operate = params.get("operate");

		if( operate.contains("local") ) {
		
				Result result = new BaseService().getResult(params);
				if (result.getCode() == 200) {
					// The service's result string is a JSON array that Gson turns into RankingType
					// objects.
					ArrayList<RankingType> rankingTypes = new Gson().fromJson(result.getResult(),
							new TypeToken<ArrayList<RankingType>>() {
							}.getType());
	
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("rankingTypes", rankingTypes);
					Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, bundle);
				} else {
					Tools.sendHandler(loadingDialog, handler, Constants.ERROR, null);
				}
		}
		else
			if( operate.contains("other") ) {
				
				getRankFromOtherSource(loadingDialog);

			}
		else 
			if(operate.contains("go_to_3rd_rank")) {
				
			}
	}

	@Override
	public void onResult(Bitmap bitmap, String tag, String type) {
		ImageView imageView = (ImageView) contentLayout.findViewWithTag(tag);
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onError(String tag, String type) {
	}
	
/**
 * Group 0 is always the male list and group 1 the female one, so a tap on group 1 reads from
 * female. Each call builds a fresh adapter; an empty list still yields its group, with zero
 * children.
 */
private void setupRankFromOtherSources(ArrayList<MyOtherSourceRankItem> male, ArrayList<MyOtherSourceRankItem> female) {
		int i;
	    List<GroupItem> items = new ArrayList<GroupItem>();
	    
	    //add male rankings
	    {
	        GroupItem item = new GroupItem();
	        
	        item.title = "全网榜单(男)";

	        for(i=0;i < male.size(); ++i){
	        	ChildItem child = new ChildItem();
	        	child.title = male.get(i).title;
	        	child.rank_id = male.get(i).id;
	        	item.items.add(child);
	        }

	        items.add(item);
	    }
	    
	   //add female rankings
	    {
	    	GroupItem item = new GroupItem();
	    	item.title = "全网榜单(女)";

	        for(i=0;i < female.size(); ++i){
	        	ChildItem child = new ChildItem();
	        	child.title = female.get(i).title;
	        	child.rank_id = female.get(i).id;
	        	item.items.add(child);
	        }
	        
	        items.add(item);
	    }
	    
	    adapter = new ExampleAdapter(this);
	    adapter.setData(items);
	    
		// The expandable list comes from the activity layout, not from contentLayout.
		listView = (AnimatedExpandableListView) findViewById(R.id.expandable_list_view);
	    listView.setAdapter(adapter);

	    // In order to show animations, we need to use a custom click handler
	    // for our ExpandableListView.
	    listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

	        @Override
	        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
	            // We call collapseGroupWithAnimation(int) and
	            // expandGroupWithAnimation(int) to animate group
	            // expansion/collapse.
	            if (listView.isGroupExpanded(groupPosition)) {
	                listView.collapseGroupWithAnimation(groupPosition);
	            } else {
	                listView.expandGroupWithAnimation(groupPosition);
	            }
	            // Returning true consumes the tap, so the list's own non-animated expand or
	            // collapse does not run as well.
	            return true;
	        }
	    });
	    
	    listView.setOnChildClickListener( new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				
				// The child's title and rank_id are read back from the adapter, which is the one
				// built above for this list.
				String rankTitle = ((ChildItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).title;
				String rankId = ((ChildItem) parent.getExpandableListAdapter().getChild(groupPosition, childPosition)).rank_id;
				
				Intent intent = new Intent(PaiHangBangActivity.this, PaiHangBangOtherListActivity.class);				
				intent.putExtra("rank_id", rankId);
				intent.putExtra("title", rankTitle);	
				startActivity(intent);
				
				// Returning true marks the tap as handled.
				return true;
			}
	    } );
	}
};
