/*
 * Backs a pull-to-refresh list of a user's discussion topics: refresh replaces or appends
 * UserDiscussJson items, and getView binds each row's cover, user name, title, reply-or-vote count
 * and relative update time through a MyTopicHolder. Covers load asynchronously through
 * BitmapCache. This adapter is passed as the listener, with a position-plus-cover tag stored on
 * the image view.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.MyTopicHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.vo.UserDiscussJson;

import java.util.ArrayList;

public class MyTopicAdapter extends GeneralAdapter<UserDiscussJson> {
	private LayoutInflater inflater;
	private ArrayList<UserDiscussJson> discussJsons;

	public MyTopicAdapter(Context context,
			PullToRefreshBookListView refreshListView) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		discussJsons = new ArrayList<UserDiscussJson>();
		this.refreshListView = refreshListView;
		this.context = context;
	}

	@Override
	public int getCount() {
		return discussJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return discussJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyTopicHolder holder;
		// A recycled view whose class is LinearLayout or one of its supertypes is not reused and a
		// fresh list_my_topic_item row is inflated instead, so only views of another class are
		// expected to carry a MyTopicHolder tag.
		if (convertView == null || convertView.getClass().isAssignableFrom(LinearLayout.class)) {
			convertView = inflater.inflate(R.layout.list_my_topic_item, null);
			holder = new MyTopicHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyTopicHolder) convertView.getTag();
		}
		
		UserDiscussJson userDiscussJson = (UserDiscussJson) getItem(position);
		
		Object imgViewTag = holder.getImageView().getTag();
		String cover = userDiscussJson.getCover();
		// For example, position 0 with cover "c.jpg" yields "0c.jpg"; loading is skipped when the
		// image view already holds that tag.
		String tag = position + cover;
		if (imgViewTag == null || !imgViewTag.toString().equals(tag)) {
			holder.getImageView().setTag(tag);
			BitmapCache.getInstance(getContext()).startAsyncImage(this, cover,
					tag, "book");
		}
		
		holder.getUserNameTv().setText(userDiscussJson.getName());
		holder.getBbsNameTv().setText(userDiscussJson.getTitle());
		// Vote topics show the vote icon with the vote count; all others show the reply icon with
		// the comment count.
		boolean vote = userDiscussJson.isVote();
		holder.getReplyVoteTv().setCompoundDrawablesWithIntrinsicBounds(vote?R.drawable.toupiao_icon:R.drawable.reply_icon, 0, 0, 0);
		holder.getReplyVoteTv().setText(String.valueOf(vote?userDiscussJson.getVotes():userDiscussJson.getCommentNum()));
		holder.getUpdateTimeTv().setText(Tools.figureTimePoor(userDiscussJson.getUpdateTime()));
		
		return convertView;
	}

	@Override
	public void refresh(ArrayList<UserDiscussJson> t, boolean isFirst) {
		// isFirst replaces the data; otherwise the new page is appended.
		if (isFirst) {
			discussJsons.clear();
		}
		discussJsons.addAll(t);
		super.notifyDataSetChanged();
	}
}
