/*
 * Binds forum discussion posts to a pull-to-refresh list. Each row shows the author's avatar, name
 * and level, the title, a reply or vote count, likes and the update time. refresh fills the
 * backing list and notifies the view, and getView binds one post per row and loads avatars through
 * BitmapCache with this adapter as the listener. Tapping an avatar opens the retweet list activity
 * with that author's id.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.UserRetweenListActivity;
import com.lordero.local.book.holder.ZongHeHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.vo.DiscussJson;

import java.util.ArrayList;

public class ZongHeAdapter extends GeneralAdapter<DiscussJson> implements BitmapCache.BitmapCacheResultListener{

	private LayoutInflater inflater;

	private  ArrayList<DiscussJson> discussJsons;
	
	
	public ZongHeAdapter(Context context, PullToRefreshBookListView refreshListView) {
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		discussJsons = new ArrayList<DiscussJson>();
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ZongHeHolder  zongHeHolder;
		
		// A new row is inflated when there is no recycled view, or when the recycled view's class
		// is LinearLayout or one of its supertypes. Any other recycled view is reused through its
		// ZongHeHolder tag.
		if(convertView == null||convertView.getClass().isAssignableFrom(LinearLayout.class)){
			
			convertView = inflater.inflate(R.layout.list_item_zonghe, null);

			zongHeHolder = new ZongHeHolder(convertView);
			
			convertView.setTag(zongHeHolder);
		}else{
			zongHeHolder = (ZongHeHolder) convertView.getTag();
		}
		final DiscussJson discussJson = (DiscussJson) getItem(position);
		//用户头像
		Object tagOb = zongHeHolder.getImageView().getTag();

		String imagePath = discussJson.getAuthor().getIcon();

		// Position plus avatar path forms the tag, for example 2 and u.png give 2u.png. The load
		// starts only when the image view's tag differs, so rebinding the same row skips it.
		String imageTag = position + imagePath;

		if (tagOb == null || !tagOb.toString().equals(imageTag)) {
			zongHeHolder.getImageView().setTag(imageTag);
			BitmapCache.getInstance(getContext()).startAsyncImage(this,
					imagePath, imageTag, "user");
		}
		//用户名称
		zongHeHolder.getUserNameTv().setText(discussJson.getAuthor().getName()+" "+"lv."+ discussJson.getAuthor().getLevel() );
		//论坛帖子标题
		zongHeHolder.getBbsNameTv().setText(discussJson.getTitle());
		
		int resId = R.drawable.reply_icon;
		
		// Vote posts show the vote icon and vote count; all others show the reply icon and comment
		// count.
		if(discussJson.isVote()){
			resId = R.drawable.toupiao_icon;
		}
		
		//论坛投票或回复数
		zongHeHolder.getReplyVoteTv().setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		zongHeHolder.getReplyVoteTv().setText(discussJson.isVote()? String.valueOf(discussJson.getVotes()):String.valueOf(discussJson.getCommentNum()));
		//论坛点赞数
		zongHeHolder.getLikeTv().setText(String.valueOf(discussJson.getLikes()));
		//论坛更新时间
		zongHeHolder.getUpdateTimeTv().setText(Tools.figureTimePoor(discussJson.getUpdateTime()));
		
		//点击用户头像响应
		zongHeHolder.getImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UserRetweenListActivity.class);
				// The author id is the only extra this tap passes to the opened activity.
				intent.putExtra("userId", discussJson.getAuthor().getId());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	@Override
	public void refresh(ArrayList<DiscussJson> datas,boolean isLoad){
		
		// True replaces the posts and false appends them. datas must be non-null, as
		// ArrayList.addAll throws on null.
		if(isLoad){
			discussJsons.clear();
		}
		
		discussJsons.addAll(datas);
		
		super.notifyDataSetChanged();
		
	}
	

}
