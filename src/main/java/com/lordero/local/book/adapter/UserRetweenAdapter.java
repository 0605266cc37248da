/*
 * Feeds a pull-to-refresh list with dynamic feed entries, optionally preceded by a profile header
 * row for one user. The two refresh methods fill the backing list and the header user, then notify
 * the list. getCount and getItem shift positions by one whenever a header user is set, and getView
 * uses the same test to choose the header or the entry layout. Avatar and cover images load
 * through BitmapCache with this adapter as the listener, tagged by position plus image path. The
 * context given to the constructor must implement UserRetweenListener, which receives the header's
 * follow and private-message taps.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordero.local.book.activity.FanOrFollwsListActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.UserRetweenListActivity;
import com.lordero.local.book.holder.DongTaiHolder;
import com.lordero.local.book.holder.SimpleUserHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.vo.DynamicJson;
import com.lordero.local.book.vo.SimpleUserJson;

import java.util.ArrayList;

@SuppressLint({ "InflateParams", "ViewHolder", "UseSparseArrays", "NewApi" })
public class UserRetweenAdapter extends GeneralAdapter<DynamicJson> implements BitmapCache.BitmapCacheResultListener {

	private LayoutInflater inflater;

	// Entries shown after the optional header; the refresh methods either clear this list or
	// append to it.
	private ArrayList<DynamicJson> dynamicJsons;

	private UserRetweenListener userRetweenListener;

	// User shown as the header row at position 0. When it is null there is no header and entries
	// start at position 0. Only the two-argument refresh sets it.
	private SimpleUserJson simpleUserJson;

	public UserRetweenAdapter(Context context, PullToRefreshBookListView refreshListView) {

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Casts the context to the listener, so a context that does not implement
		// UserRetweenListener fails here with ClassCastException.
		userRetweenListener = (UserRetweenListener) context;

		dynamicJsons = new ArrayList<DynamicJson>();

		this.refreshListView = refreshListView;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Counts one extra row for the header: 4 entries with a user set give 5 rows.
		return simpleUserJson == null ? dynamicJsons.size() : dynamicJsons.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Once the user is set, position 0 is the header, so each dynamic item sits one slot later:
		// position 3 reads dynamicJsons.get(2).
		if (simpleUserJson == null) {
			return dynamicJsons.get(position);
		}
		// Position 0 yields null once a header exists, so callers must not treat the header row as
		// an entry.
		return position ==0 ? null : dynamicJsons.get(position -1 );
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		

		// The header branch runs only for position 0 and only while a user is set; every other
		// position renders an entry.
		if (position ==0 && simpleUserJson != null) {
			SimpleUserHolder userHolder;
			
			// A recycled view is reused only when its tag is a SimpleUserHolder. A view carrying
			// an entry holder is discarded and a header layout is inflated in its place.
			if (convertView == null
					|| !convertView.getTag().getClass()
							.isAssignableFrom(SimpleUserHolder.class)) {

			convertView = inflater.inflate(R.layout.list_simple_user_item, null);
			
			userHolder = new SimpleUserHolder(convertView);

			convertView.setTag(userHolder);
			}else{
				userHolder = (SimpleUserHolder) convertView.getTag();
			}
			
			Object tagOb = userHolder.getUserImageView().getTag();

			String imagePath = simpleUserJson.getIcon();

			// The tag joins position and icon path, for example 0 and a.png give 0a.png. The load
			// starts only when the image view's current tag differs, so rebinding the same row
			// does not restart it.
			String imageTag = position + imagePath;

			if (tagOb == null || !tagOb.toString().equals(imageTag)) {
				userHolder.getUserImageView().setTag(imageTag);
				BitmapCache.getInstance(getContext()).startAsyncImage(this, imagePath, imageTag, "user");
			}
			userHolder.getFansTv().setText(String.valueOf(simpleUserJson.getFans()));
			userHolder.getFansTv().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Type "2" opens the fan list for the header user, and the follows views below
					// pass "1". Each count and its label get the same listener.
					Intent intent = new Intent(context,FanOrFollwsListActivity.class);
					intent.putExtra("userId",simpleUserJson.getId());
					intent.putExtra("type", "2");
					context.startActivity(intent);
					
				}
			});
					
			userHolder.getFansLabelTv().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,FanOrFollwsListActivity.class);
					intent.putExtra("userId",simpleUserJson.getId());
					intent.putExtra("type", "2");
					context.startActivity(intent);
					
				}
			});
			userHolder.getFollowsTv().setText(String.valueOf(simpleUserJson.getFollows()));
			userHolder.getFollowsTv().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,FanOrFollwsListActivity.class);
					intent.putExtra("userId",simpleUserJson.getId());
					intent.putExtra("type", "1");
					context.startActivity(intent);
				}
			});
			
			userHolder.getFollowsLabelTv().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,FanOrFollwsListActivity.class);
					intent.putExtra("userId",simpleUserJson.getId());
					intent.putExtra("type", "1");
					context.startActivity(intent);
				}
			});
			
			userHolder.getNameTv().setText(simpleUserJson.getName());
			// The label follows the current state: 取消关注 while following, 关注 otherwise.
			userHolder.getOperateTv().setText(simpleUserJson.isFollow() ? "取消关注" : "关注");
			
			userHolder.getOperateTv().setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						// Passes the tapped TextView along with the user so the listener can
						// update the label; this adapter never changes isFollow itself.
						userRetweenListener.userOperate((TextView)v, simpleUserJson);
					}
				});
			
			userHolder.getPrivateMsgTv().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userRetweenListener.privateMsgOperate((TextView)v, simpleUserJson);
				}
			});

		} else {
			DongTaiHolder dongTaiHolder;
			// Uses the same recycling test as the header: a view tagged with a SimpleUserHolder is
			// replaced by a fresh entry layout.
			if (convertView == null
					|| !convertView.getTag().getClass()
							.isAssignableFrom(DongTaiHolder.class)) {

				convertView = inflater.inflate(R.layout.list_item_dongtai, null);

				dongTaiHolder = new DongTaiHolder(convertView);
				
				convertView.setTag(dongTaiHolder);
			} else {
				dongTaiHolder = (DongTaiHolder) convertView.getTag();
			}

			// getItem already applies the header offset, so this gives the right entry whether or
			// not a header is shown.
			final DynamicJson dynamicJson = (DynamicJson) getItem(position);

			// 用户头像
			Object tagOb = dongTaiHolder.getImageView().getTag();

			String imagePath = dynamicJson.getAuthor().getIcon();

			// Uses the same position-plus-path tag scheme as the header avatar, so a recycled row
			// showing another position's avatar starts a new load.
			String imageTag = position + imagePath;

			if (tagOb == null || !tagOb.toString().equals(imageTag)) {
				dongTaiHolder.getImageView().setTag(imageTag);
				BitmapCache.getInstance(getContext()).startAsyncImage(this, imagePath, imageTag, "user");
			}
			
			// 用户头像点击响应
			dongTaiHolder.getImageView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserRetweenListActivity.class);
					// Tapping an avatar opens the retweet list activity for that author's id.
					intent.putExtra("userId", dynamicJson.getAuthor().getId());
					context.startActivity(intent);
				}
			});

			// 用户名称
			dongTaiHolder.getUserNameTv().setText(
					dynamicJson.getAuthor().getName() + " lv."
							+ dynamicJson.getAuthor().getLevel());

			// 论坛标题
			if (dynamicJson.getType() == 3) {
				// Type 3 shows only the description, in a title view allowed to wrap, and hides
				// the content view. Other types restore a single-line title and a visible content
				// view, because recycled rows keep the previous row's settings.
				dongTaiHolder.getBbsNameTv().setSingleLine(false);
				dongTaiHolder.getBbsContentTv().setVisibility(View.GONE);
				dongTaiHolder.getBbsNameTv().setText(dynamicJson.getDesc());
			} else {
				dongTaiHolder.getBbsNameTv().setSingleLine(true);
				dongTaiHolder.getBbsContentTv().setVisibility(View.VISIBLE);
				dongTaiHolder.getBbsNameTv().setText(
						dynamicJson.getTitle());

				// 论坛内容
				dongTaiHolder.getBbsContentTv().setText(
						dynamicJson.getDesc());
			}
			// 论坛更新时间
			dongTaiHolder.getUpdateTimeTv().setText(
					Tools.figureTimePoor(dynamicJson.getUpdateTime()));

			// 回复或者投票数
			if (dynamicJson.getType() == 2) {
				// Type 2 entries are book posts: they show the comment count with the reply icon,
				// plus the book block with rating, name and cover.
				dongTaiHolder.getReplyVoteTv().setText(
						String.valueOf(dynamicJson.getCommentNum()));
				dongTaiHolder.getReplyVoteTv().setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.reply_icon, 0, 0, 0);

				dongTaiHolder.getBookLayout().setVisibility(View.VISIBLE);
				
				//小星星数量
				int star = dynamicJson.getBook().getStar();
				
				int starRes;
				
				// Ratings 5 down to 2 map to their own star images; any other value, such as 0 or
				// 6, falls through to one star.
				if(star == 5){
					starRes = R.drawable.five_xing;
				}else if(star == 4){
					starRes = R.drawable.four_xing;
				}else if(star == 3){
					starRes = R.drawable.three_xing;
				}else if(star == 2){
					starRes = R.drawable.two_xing;
				}else{
					starRes = R.drawable.one_xing;
				}
				
				
				dongTaiHolder.getBookStarTv().setText("楼主打分:");
				dongTaiHolder.getBookStarTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, starRes, 0);
				dongTaiHolder.getBookNameTv().setText(
						dynamicJson.getBook().getName());

				// 书的封面
				tagOb = dongTaiHolder.getBookImageView().getTag();

				imagePath = dynamicJson.getBook().getCover();

				imageTag = position + imagePath;

				if (tagOb == null || !tagOb.toString().equals(imageTag)) {
					dongTaiHolder.getBookImageView().setTag(imageTag);
					BitmapCache.getInstance(getContext()).startAsyncImage(this, imagePath, imageTag,
							"book");
				}
			}else{
				
				// Non-book entries hide the book block. Type 1 vote entries show the vote icon and
				// vote count; every other case shows the reply icon and comment count.
				dongTaiHolder.getBookLayout().setVisibility(View.GONE);
				
				int resId = R.drawable.reply_icon;
				
				if(dynamicJson.getType()==1 && dynamicJson.isVote()){
					resId = R.drawable.toupiao_icon;
				}
				dongTaiHolder.getReplyVoteTv()
				.setCompoundDrawablesWithIntrinsicBounds(
						resId, 0, 0, 0);
		
				dongTaiHolder.getReplyVoteTv().setText(
						String.valueOf(dynamicJson.getType()==1 && dynamicJson.isVote() ? dynamicJson.getVotes():dynamicJson.getCommentNum()));
			}

			// 转发数量
			dongTaiHolder.getRetweetNumTv().setText(
					String.valueOf(dynamicJson.getRetweets()));
			// The delete button is hidden for every entry in this list.
			dongTaiHolder.getDeleteTv().setVisibility(View.GONE); // 删除按钮
																	
			// 转发标记
			if (dynamicJson.isRetweet()) {
				// Retweeted entries show a banner naming the author. Other entries hide it, so a
				// recycled row never keeps a stale banner.
				dongTaiHolder.getRetweenTv().setText(
						dynamicJson.getAuthor().getName() + " 转发了这条动态");
				dongTaiHolder.getRetweenTv().setVisibility(View.VISIBLE);
			}else{
				dongTaiHolder.getRetweenTv().setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	/**
	 * 刷新界面数据
	 * 
	 * @param dynamicJsons
	 * @param isLoad 为 true 时先清空原有数据
	 */
	@Override
	public void refresh(ArrayList<DynamicJson> dynamicJsons, boolean isLoad) {

		// True replaces the entries and false appends a further page; the header user is left as
		// it was. The list passed in must be non-null, since ArrayList.addAll throws on null.
		if (isLoad) {
			this.dynamicJsons.clear();
		}
		this.dynamicJsons.addAll(dynamicJsons);

		super.notifyDataSetChanged();
	}
	
	// Implemented by the hosting context; both calls come only from taps on the header row.
	public interface UserRetweenListener{
		
		public void userOperate(TextView textView,SimpleUserJson simpleUserJson);
		
		public void privateMsgOperate(TextView textView,SimpleUserJson simpleUserJson);
	}

	public  void refresh(SimpleUserJson userJson, ArrayList<DynamicJson> dynamicJsons) {
	
		// Always replaces the whole content. Passing a null user removes the header row, and
		// passing a null list leaves no entries.
		this.dynamicJsons.clear();
		
		simpleUserJson  = userJson;
		
		if(dynamicJsons != null){
			this.dynamicJsons.addAll(dynamicJsons);	
		}
		
		
		super.notifyDataSetChanged();
	
	}
}
