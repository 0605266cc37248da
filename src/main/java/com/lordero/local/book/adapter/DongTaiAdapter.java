/*
 * Shows a feed of posts with the author's avatar, name and level, the post text, its age, reply or
 * vote counts and retweet count. Posts about a rated book also show the book's cover and star
 * rating. The type passed to the constructor decides whether rows offer deletion. In WODE mode the
 * delete view opens a MessageDialog carrying the row position. Its confirm builds a request for
 * LocalBookThread, doInBackground performs the delete and posts the outcome to the handler, which
 * closes the loading dialog and either shows an error toast or removes the row.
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
import android.view.ViewGroup;
import android.widget.Toast;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.UserRetweenListActivity;
import com.lordero.local.book.holder.DongTaiHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.MessageDialog;
import com.lordero.local.book.vo.DynamicJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "InflateParams", "ViewHolder" })
public class DongTaiAdapter extends GeneralAdapter<DynamicJson> implements BitmapCache.BitmapCacheResultListener,
		MessageDialog.MessageConfirmListener, LocalBookThread.LocalBookListener {

	// DONGTAI hides the delete control on every row; WODE shows it.
	public static final int DONGTAI = 17;
	public static final int WODE = 34;

	// Receives the delete outcome from doInBackground. It is bound to the looper of the thread
	// that constructs the adapter.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is read from the message object and closed whatever the outcome.
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			if (null != loadingDialog) {
				loadingDialog.cancel();
			}
			if (msg.what == Constants.ERROR) {
				Toast.makeText(context, R.string.error_title, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				// The position arrives as a string in the bundle. Removing that row shifts every
				// later row up by one.
				int position = Integer.parseInt(msg.getData().getString("position"));
				dynamicJsons.remove(position);
				notifyDataSetChanged();
			}
		}
	};

	private LayoutInflater inflater;
	private ArrayList<DynamicJson> dynamicJsons;
	// Expected to be DONGTAI or WODE. Any other value leaves the delete view as the recycled row
	// had it.
	private int type;

	public DongTaiAdapter(Context context, int type, PullToRefreshBookListView refreshListView) {
		super();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dynamicJsons = new ArrayList<DynamicJson>();
		this.refreshListView = refreshListView;
		this.context = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		return dynamicJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamicJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View inView, ViewGroup parent) {
		DongTaiHolder dongTaiHolder;
		// Reuses a view only when its tag's class is DongTaiHolder or one of its supertypes. Any
		// other view is replaced by a fresh inflation.
		if (null != inView && inView.getTag().getClass().isAssignableFrom(DongTaiHolder.class)) {
			dongTaiHolder = (DongTaiHolder) inView.getTag();
		} else {
			inView = inflater.inflate(R.layout.list_item_dongtai, null);
			dongTaiHolder = new DongTaiHolder(inView);
			inView.setTag(dongTaiHolder);
		}

		final DynamicJson dynamicJson = (DynamicJson) getItem(position);
		Object tagObj = dongTaiHolder.getImageView().getTag();
		String url = dynamicJson.getAuthor().getIcon();
		// For example, position 4 with avatar "a.png" yields "4a.png". An unchanged tag means the
		// avatar has already been requested.
		String tag = new StringBuilder().append(position).append(url).toString();

		if (null == tagObj || !tagObj.toString().equals(tag)) {
			dongTaiHolder.getImageView().setTag(tag);
			BitmapCache.getInstance(getContext()).startAsyncImage(this, url, tag, "user");
		}
		// A fresh listener is set on each bind, so a recycled avatar opens the current row's
		// author rather than the earlier one.
		dongTaiHolder.getImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserRetweenListActivity.class);
				intent.putExtra("userId", dynamicJson.getAuthor().getId());
				context.startActivity(intent);
			}
		});
		dongTaiHolder.getUserNameTv().setText(
				dynamicJson.getAuthor().getName() + " lv." + dynamicJson.getAuthor().getLevel());
		// Type 3 has no separate body. The description goes into the name field with multiple
		// lines allowed, and the content view is hidden.
		if (dynamicJson.getType() == 3) {
			dongTaiHolder.getBbsNameTv().setSingleLine(false);
			dongTaiHolder.getBbsContentTv().setVisibility(View.GONE);
			dongTaiHolder.getBbsNameTv().setText(dynamicJson.getDesc());
		} else {
			// Other types restore the single-line title and the visible content view, undoing a
			// type-3 layout left on a recycled row.
			dongTaiHolder.getBbsNameTv().setSingleLine(true);
			dongTaiHolder.getBbsContentTv().setVisibility(View.VISIBLE);
			dongTaiHolder.getBbsNameTv().setText(dynamicJson.getTitle());
			dongTaiHolder.getBbsContentTv().setText(dynamicJson.getDesc());
		}
		dongTaiHolder.getUpdateTimeTv().setText(Tools.figureTimePoor(dynamicJson.getUpdateTime()));
		// Type 2 is the only type that shows a book: its cover, its name, the poster's star rating
		// and the comment count.
		if (dynamicJson.getType() == 2) {
			dongTaiHolder.getReplyVoteTv().setText(String.valueOf(dynamicJson.getCommentNum()));
			dongTaiHolder.getReplyVoteTv().setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply_icon, 0, 0, 0);
			dongTaiHolder.getBookLayout().setVisibility(View.VISIBLE);
			int star = dynamicJson.getBook().getStar();
			int resId;
			// Ratings 5 down to 2 each pick their own drawable. A rating of 1, 0 or any value
			// outside 1 to 5 falls back to the one-star drawable.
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
			dongTaiHolder.getBookStarTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
			dongTaiHolder.getBookNameTv().setText(dynamicJson.getBook().getName());

			tagObj = dongTaiHolder.getBookImageView().getTag();
			url = dynamicJson.getBook().getCover();
			tag = new StringBuilder().append(position).append(url).toString();

			if (null == tagObj || !tagObj.toString().equals(tag)) {
				dongTaiHolder.getBookImageView().setTag(tag);
				BitmapCache.getInstance(getContext()).startAsyncImage(this, url, tag, "book");
			}
		} else {
			dongTaiHolder.getBookLayout().setVisibility(View.GONE);
			int resId;
			// A type-1 post marked as a vote shows the vote icon and vote count. Every other case
			// shows the reply icon and comment count.
			if (dynamicJson.getType() == 1 && dynamicJson.isVote()) {
				resId = R.drawable.toupiao_icon;
			} else {
				resId = R.drawable.reply_icon;
			}
			dongTaiHolder.getReplyVoteTv().setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			dongTaiHolder.getReplyVoteTv().setText(
					String.valueOf(dynamicJson.getType() == 1 && dynamicJson.isVote() ? dynamicJson.getVotes()
							: dynamicJson.getCommentNum()));
		}
		dongTaiHolder.getRetweetNumTv().setText(String.valueOf(dynamicJson.getRetweets()));
		if (type == DONGTAI) {
			dongTaiHolder.getDeleteTv().setVisibility(View.GONE);
		} else if (type == WODE) {
			dongTaiHolder.getDeleteTv().setVisibility(View.VISIBLE);
			// The captured position is boxed and handed to the dialog, which passes it back to
			// confirm.
			dongTaiHolder.getDeleteTv().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageDialog messageDialog = new MessageDialog(context, Integer.valueOf(position), DongTaiAdapter.this);
					messageDialog.initViews("动态", "确定删除动态?");
					messageDialog.show();
				}
			});
		}
		LoginResponse loginResponse = Tools.getLoginResponse(context);
		// The retweet line appears only when the post is a retweet and a login response is stored.
		if (dynamicJson.isRetweet() && null != loginResponse) {
			dongTaiHolder.getRetweenTv().setText(dynamicJson.getAuthor().getName() + " 转发了这条动态");
			dongTaiHolder.getRetweenTv().setVisibility(View.VISIBLE);
		} else {
			dongTaiHolder.getRetweenTv().setVisibility(View.GONE);
		}

		return inView;
	}

	@Override
	public void refresh(ArrayList<DynamicJson> dynamicJsons, boolean isRefresh) {
		if (isRefresh) {
			this.dynamicJsons.clear();
		}
		this.dynamicJsons.addAll(dynamicJsons);
		super.notifyDataSetChanged();
	}

	@Override
	public void confirm(Object object) {
		HashMap<String, String> params = new HashMap<String, String>();
		LoginResponse loginResponse = Tools.getLoginResponse(context);
		params.put("authToken", loginResponse.getAuthToken());

		int position = (Integer) object;
		DynamicJson dynamicJson = (DynamicJson) getItem(position);

		// Operation code is 1 for a retweet, 2 for the current user's own post, and 0 for someone
		// else's post that is not a retweet.
		int type = 0;
		if (!dynamicJson.isRetweet()) {
			if (dynamicJson.getAuthor().getId() == loginResponse.getId())
				type = 2;
		} else {
			type = 1;
		}
		// Builds the endpoint from the post id and the operation code. For example, post 15 that
		// is a retweet gives a path ending in 15/operate/1.
		params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + dynamicJson.getId() + "/operate/" + type);
		// Carried through to doInBackground so the handler knows which row to remove.
		params.put("position", String.valueOf(position));
		LocalBookThread.startThread(context, this, true, params);
	}

	@Override
	public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
		Result result = new BaseService().deleteResult(params);
		Bundle bundle = new Bundle();
		// Only code 200 counts as success. Any other code sends ERROR with an empty bundle.
		if (result.getCode() == 200) {
			bundle.putString("position", params.get("position"));
			Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, bundle);
		} else {
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR, bundle);
		}
	}
}
