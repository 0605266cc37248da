/*
 * Lists the user's own posts, headed by a profile row at position 0 when simpleUserJson has been
 * set. Posts sit at position - 1 in dynamicJsons. Deleting runs in four steps: the delete button
 * opens a MessageDialog that carries the row position; confirm builds request parameters and
 * starts LocalBookThread; doInBackground calls BaseService.deleteResult and reports to handler
 * through Tools.sendHandler; handler then closes the loading dialog and removes the post. Post
 * rows vary by type: type 3 shows only a description, type 2 adds a rated book block, and type 1
 * can show a vote count.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lordero.local.book.activity.FanOrFollwsListActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.UserDetailEditActivity;
import com.lordero.local.book.activity.UserRetweenListActivity;
import com.lordero.local.book.holder.DongTaiHolder;
import com.lordero.local.book.holder.SimpleUserHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.thread.LocalBookThread.LocalBookListener;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.BitmapCache.BitmapCacheResultListener;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.MessageDialog;
import com.lordero.local.book.view.MessageDialog.MessageConfirmListener;
import com.lordero.local.book.vo.DynamicJson;
import com.lordero.local.book.vo.SimpleUserJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 我的动态列表
 */

@SuppressLint({ "InflateParams", "ViewHolder", "UseSparseArrays", "NewApi" })
public class MyDongTaiAdapter extends GeneralAdapter<DynamicJson> implements
		BitmapCacheResultListener, MessageConfirmListener, LocalBookListener {

	private LayoutInflater inflater;
	private ArrayList<DynamicJson> dynamicJsons;
	// Header data, set only by refresh(SimpleUserJson, ...). When it is non-null, getCount adds
	// one row for the header.
	private SimpleUserJson simpleUserJson;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			LoadingDialog dialog = (LoadingDialog) msg.obj;
			if (dialog != null) {
				dialog.cancel();
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(context, R.string.error_title,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				// 删除成功, 移除对应的动态 (列表第一行是用户信息)
				int position = Integer.parseInt(msg.getData().getString(
						"position"));
				// The position arrives as a string through the Bundle built in doInBackground. One
				// is subtracted for the header row, so row 3 removes index 2.
				dynamicJsons.remove(position - 1);
				MyDongTaiAdapter.this.notifyDataSetChanged();
			}
		}
	};

	public MyDongTaiAdapter(Context context,
			PullToRefreshBookListView refreshListView) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dynamicJsons = new ArrayList<DynamicJson>();
		this.refreshListView = refreshListView;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Row count is the posts plus one when a header exists: for example, 5 posts with a header
		// give 6.
		return simpleUserJson == null ? dynamicJsons.size() : dynamicJsons
				.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : dynamicJsons.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (position == 0) {
			SimpleUserHolder userHolder = null;
			// Header and post rows use different layouts, so a recycled view is reused only when
			// its tag is a SimpleUserHolder. Every view inflated here has a tag, so getTag() is
			// not null.
			if (view != null
					&& view.getTag().getClass()
							.isAssignableFrom(SimpleUserHolder.class)) {
				userHolder = (SimpleUserHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.list_simple_user_item, null);
				userHolder = new SimpleUserHolder(view);
				view.setTag(userHolder);
			}
			Object object = userHolder.getUserImageView().getTag();
			String url = simpleUserJson.getIcon();
			String tag = position + url;
			if (object == null || !object.toString().equals(tag)) {
				userHolder.getUserImageView().setTag(tag);
				BitmapCache.getInstance(getContext()).startAsyncImage(
						MyDongTaiAdapter.this, url, tag, "user");
			}
			userHolder.getFansTv().setText(
					String.valueOf(simpleUserJson.getFans()));
			// Tapping the fan count or its label opens the list with type "2"; the follow count
			// and its label below use type "1".
			userHolder.getFansTv().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							FanOrFollwsListActivity.class);
					intent.putExtra("userId", simpleUserJson.getId());
					intent.putExtra("type", "2");
					context.startActivity(intent);
				}
			});
			userHolder.getFansLabelTv().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									FanOrFollwsListActivity.class);
							intent.putExtra("userId", simpleUserJson.getId());
							intent.putExtra("type", "2");
							context.startActivity(intent);
						}
					});
			userHolder.getFollowsTv().setText(
					String.valueOf(simpleUserJson.getFollows()));
			userHolder.getFollowsTv().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							FanOrFollwsListActivity.class);
					intent.putExtra("userId", simpleUserJson.getId());
					intent.putExtra("type", "1");
					context.startActivity(intent);
				}
			});
			userHolder.getFollowsLabelTv().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									FanOrFollwsListActivity.class);
							intent.putExtra("userId", simpleUserJson.getId());
							intent.putExtra("type", "1");
							context.startActivity(intent);
						}
					});
			userHolder.getNameTv().setText(simpleUserJson.getName());
			// The header's action button is labelled "编辑" (edit) and opens the profile editor.
			userHolder.getOperateTv().setText("编辑");
			userHolder.getOperateTv().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							UserDetailEditActivity.class));
				}
			});
		} else {
			DongTaiHolder dongTaiHolder = null;
			// Same check as the header: only a view whose tag is a DongTaiHolder is reused as a
			// post row.
			if (view != null
					&& view.getTag().getClass()
							.isAssignableFrom(DongTaiHolder.class)) {
				dongTaiHolder = (DongTaiHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.list_item_dongtai, null);
				dongTaiHolder = new DongTaiHolder(view);
				view.setTag(dongTaiHolder);
			}
			final DynamicJson dynamicJson = (DynamicJson) getItem(position);
			Object object = dongTaiHolder.getImageView().getTag();
			String url = dynamicJson.getAuthor().getIcon();
			String tag = position + url;
			if (object == null || !object.toString().equals(tag)) {
				dongTaiHolder.getImageView().setTag(tag);
				BitmapCache.getInstance(getContext()).startAsyncImage(
						MyDongTaiAdapter.this, url, tag, "user");
			}
			// Tapping the avatar opens the author's post list, keyed by the author's id.
			dongTaiHolder.getImageView().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									UserRetweenListActivity.class);
							intent.putExtra("userId", dynamicJson.getAuthor()
									.getId());
							context.startActivity(intent);
						}
					});
			dongTaiHolder.getUserNameTv().setText(
					dynamicJson.getAuthor().getName() + " lv."
							+ dynamicJson.getAuthor().getLevel());
			// Type 3 puts its description into the name field as multiline text and hides the
			// content field. Other types show the title on one line and the description below it.
			if (dynamicJson.getType() == 3) {
				dongTaiHolder.getBbsNameTv().setSingleLine(false);
				dongTaiHolder.getBbsContentTv().setVisibility(View.GONE);
				dongTaiHolder.getBbsNameTv().setText(dynamicJson.getDesc());
			} else {
				dongTaiHolder.getBbsNameTv().setSingleLine(true);
				dongTaiHolder.getBbsContentTv().setVisibility(View.VISIBLE);
				dongTaiHolder.getBbsNameTv().setText(dynamicJson.getTitle());
				dongTaiHolder.getBbsContentTv().setText(dynamicJson.getDesc());
			}
			dongTaiHolder.getUpdateTimeTv().setText(
					Tools.figureTimePoor(dynamicJson.getUpdateTime()));
			// Type 2 shows the book block with its star rating and the comment count.
			if (dynamicJson.getType() == 2) {
				dongTaiHolder.getReplyVoteTv().setText(
						String.valueOf(dynamicJson.getCommentNum()));
				dongTaiHolder.getReplyVoteTv()
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.reply_icon, 0, 0, 0);
				dongTaiHolder.getBookLayout().setVisibility(View.VISIBLE);
				int star = dynamicJson.getBook().getStar();
				int resId = 0;
				// Stars 5, 4, 3 and 2 map to matching images; any other value, including 0 or 6,
				// shows one star.
				if (star == 5) {
					resId = R.drawable.five_xing;
				} else if (star == 4) {
					resId = R.drawable.four_xing;
				} else if (star == 3) {
					resId = R.drawable.three_xing;
				} else if (star == 2) {
					resId = R.drawable.two_xing;
				} else {
					resId = R.drawable.one_xing;
				}
				dongTaiHolder.getBookStarTv().setText("楼主打分:");
				dongTaiHolder.getBookStarTv()
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
				dongTaiHolder.getBookNameTv().setText(
						dynamicJson.getBook().getName());
				object = dongTaiHolder.getBookImageView().getTag();
				url = dynamicJson.getBook().getCover();
				tag = position + url;
				if (object == null || !object.toString().equals(tag)) {
					// The book cover uses its own tag and type "book", so on failure
					// GeneralAdapter sets the book placeholder instead of the user icon.
					dongTaiHolder.getBookImageView().setTag(tag);
					BitmapCache.getInstance(getContext()).startAsyncImage(
							MyDongTaiAdapter.this, url, tag, "book");
				}
			} else {
				dongTaiHolder.getBookLayout().setVisibility(View.GONE);
				int resId = 0;
				// A type 1 post with a vote shows the vote icon and vote count. Every other post
				// shows the reply icon and comment count.
				if (dynamicJson.getType() == 1 && dynamicJson.isVote()) {
					resId = R.drawable.toupiao_icon;
				} else {
					resId = R.drawable.reply_icon;
				}
				dongTaiHolder.getReplyVoteTv().setCompoundDrawablesWithIntrinsicBounds(
						resId, 0, 0, 0);
				dongTaiHolder
						.getReplyVoteTv()
						.setText(
								String.valueOf((dynamicJson.getType() == 1 && dynamicJson
										.isVote()) ? dynamicJson.getVotes()
										: dynamicJson.getCommentNum()));
			}
			dongTaiHolder.getRetweetNumTv()
					.setText(String.valueOf(dynamicJson.getRetweets()));
			// The delete option is visible on every post row.
			dongTaiHolder.getDeleteTv().setVisibility(View.VISIBLE);
			dongTaiHolder.getDeleteTv().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row position goes into the dialog, which hands it back as the object
					// argument of confirm.
					MessageDialog messageDialog = new MessageDialog(context,
							position, MyDongTaiAdapter.this);
					messageDialog.initViews("动态", "确定删除动态?");
					messageDialog.show();
				}
			});
			LoginResponse loginResponse = Tools.getLoginResponse(context);
			// The retweet line uses the logged-in user's name; it is hidden when there is no
			// login.
			if (dynamicJson.isRetweet() && loginResponse != null) {
				dongTaiHolder.getRetweenTv().setText(
						loginResponse.getName() + " 转发了这条动态");
				dongTaiHolder.getRetweenTv().setVisibility(View.VISIBLE);
			} else {
				dongTaiHolder.getRetweenTv().setVisibility(View.GONE);
			}
		}

		return view;
	}

	@Override
	public void refresh(ArrayList<DynamicJson> dynamicJsons, boolean first) {
		// first=true replaces the posts, and false appends a page. The header is kept either way.
		if (first) {
			this.dynamicJsons.clear();
		}
		this.dynamicJsons.addAll(dynamicJsons);
		super.notifyDataSetChanged();
	}

	public void refresh(SimpleUserJson simpleUserJson,
			ArrayList<DynamicJson> dynamicJsons) {
		// Replaces the header and the posts together. A null list leaves the post list empty.
		this.dynamicJsons.clear();
		this.simpleUserJson = simpleUserJson;
		if (dynamicJsons != null) {
			this.dynamicJsons.addAll(dynamicJsons);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void confirm(Object object) {
		HashMap<String, String> params = new HashMap<String, String>();
		LoginResponse loginResponse = Tools.getLoginResponse(context);
		// Requires a logged-in user, because the login response is dereferenced here.
		params.put("authToken", loginResponse.getAuthToken());
		// 1为转发 2为自己发表的 其余为0
		int position = (Integer) object;
		DynamicJson dynamicJson = (DynamicJson) getItem(position);
		int type = 0;
		if (dynamicJson.isRetweet()) {
			type = 1;
		} else if (dynamicJson.getAuthor().getId() == loginResponse.getId()) {
			type = 2;
		}
		// The request path ends with the post id and the type code, so an own post with id 57 ends
		// in "/bbs/57/operate/2".
		params.put(
				"url",
				"http://203.0.113.10:8090/app/api/bbs/" + dynamicJson.getId() + "/operate/"
						+ type);
		// The position travels with the request so the handler knows which row to remove after
		// success.
		params.put("position", String.valueOf(position));
		// This adapter is passed as the LocalBookListener; its doInBackground performs the request
		// with these parameters.
		LocalBookThread.startThread(context, this, true, params);
	}

	@Override
	public void doInBackground(LoadingDialog loadingDialog,
			HashMap<String, String> params) {
		Result result = new BaseService().deleteResult(params);
		Bundle bundle = new Bundle();
		// Only code 200 counts as success and carries the position. Any other code sends an empty
		// bundle, and the handler shows an error toast.
		if (result.getCode() == 200) {
			bundle.putString("position", params.get("position"));
			Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS,
					bundle);
		} else {
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR,
					bundle);
		}
	}
}
