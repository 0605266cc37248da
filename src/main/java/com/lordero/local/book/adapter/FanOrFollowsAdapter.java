/*
 * Binds a list of FanFollowsUser records to rows of a pull-to-refresh list, each row showing a
 * name, an avatar and the user's follow and fan counts. Data enters only through refresh, which
 * replaces or appends to the internal list and then notifies the list view. Avatars load
 * asynchronously through BitmapCache. Each image view is tagged with position plus URL, and the
 * inherited GeneralAdapter.onResult/onError use that tag to find the view to fill.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.FansFollowsHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.BitmapCache.BitmapCacheResultListener;
import com.lordero.local.book.vo.FanFollowsUser;

import java.util.ArrayList;

/**
 * 关注或者粉丝 
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class FanOrFollowsAdapter extends GeneralAdapter<FanFollowsUser>  implements BitmapCacheResultListener{

	private LayoutInflater inflater;
	// Backing list for getCount/getItem. It starts empty and is changed only by refresh.
	private ArrayList<FanFollowsUser> fanFollowsUsers;
	public FanOrFollowsAdapter(Context context,
			PullToRefreshBookListView refreshListView) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fanFollowsUsers = new ArrayList<FanFollowsUser>();
		this.refreshListView = refreshListView;
		this.context = context;
	}
	@Override
	public int getCount() {
		return fanFollowsUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return fanFollowsUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansFollowsHolder fansFollowsHolder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the view's tag is reused.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.list_item_fans_follows, null);
			fansFollowsHolder = new FansFollowsHolder(convertView);
			convertView.setTag(fansFollowsHolder);
		}else{
			fansFollowsHolder = (FansFollowsHolder)convertView.getTag();
		}
		FanFollowsUser fanFollowsUser = (FanFollowsUser) getItem(position);
		fansFollowsHolder.getUserNameTv().setText(fanFollowsUser.getName());
		Object object = fansFollowsHolder.getImageView().getTag();
		String url = fanFollowsUser.getIcon();
		// The tag joins position and URL, so position 3 with url "a.png" gives "3a.png". If a
		// recycled view already carries the same tag, the download is skipped.
		String tag = position+url;
		if (object == null || !object.toString().equals(tag)) {
			// The tag must be set before starting the load, because the callback finds the target
			// view by this exact tag; a row rebound in the meantime no longer matches and is left
			// alone.
			fansFollowsHolder.getImageView().setTag(tag);
			BitmapCache.getInstance(getContext()).startAsyncImage(
					FanOrFollowsAdapter.this, url,
					tag, "user");
		}
		fansFollowsHolder.getTagTv().setText("关注 "+fanFollowsUser.getFollows()+"  |  粉丝 "+fanFollowsUser.getFans());
		return convertView;
	}

	@Override
	public void refresh(ArrayList<FanFollowsUser> fanFollowsUsers,
			boolean first) {
		// first=true discards earlier pages (a fresh load); false appends the next page to what is
		// already shown.
		if (first) {
			this.fanFollowsUsers.clear();
		}
		this.fanFollowsUsers.addAll(fanFollowsUsers);
		super.notifyDataSetChanged();
	}
	

}
