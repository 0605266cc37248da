/*
 * Backs a pull-to-refresh list of messages: refresh fills or extends the in-memory list, and
 * getView binds each message's text, subtitle, icon and read and vote markers onto a recycled row
 * held by MyMessageHolder. Icons load asynchronously through BitmapCache with this adapter as the
 * listener. The load is keyed by a position-plus-icon tag on the image view. updateReadStatus
 * works on the live list view rather than on the data, finding the message text view by the id tag
 * that getView stored on it.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.holder.MyMessageHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.vo.MessageJson;

import java.util.ArrayList;

public class MyMessageAdapter extends GeneralAdapter<MessageJson> implements
		BitmapCache.BitmapCacheResultListener {

	private LayoutInflater inflater;
	/**
	 * Backing data; only refresh adds to it or clears it, and getCount and getItem read it
	 * directly.
	 */
	private ArrayList<MessageJson> messageJsons;

	public MyMessageAdapter(Context context,
			PullToRefreshBookListView refreshListView) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		messageJsons = new ArrayList<MessageJson>();
		this.refreshListView = refreshListView;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messageJsons.size();
	}

	@Override
	public Object getItem(int position) {
		return messageJsons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MyMessageHolder holder;
		// Inflate a row and attach a holder only for a new row; a recycled row already carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_my_message_item, null);
			holder = new MyMessageHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyMessageHolder) convertView.getTag();
		}
		
		MessageJson messageJson = (MessageJson) getItem(position);
		holder.getMsgTv().setText(messageJson.getMessage());
		// The message id becomes this TextView's tag so updateReadStatus can later find it with
		// findViewWithTag.
		holder.getMsgTv().setTag(messageJson.getId());
		holder.getSubTv().setText(messageJson.getSub());
		
		Object imgViewTag = holder.getImageView().getTag();
		String icon = messageJson.getIcon();
		// The tag is the position joined to the icon string, e.g. row 3 with icon "a.png" gives
		// "3a.png"; a load starts only when the view's current tag differs, so rebinding the same
		// row does not fetch again.
		String tag = position + icon;
		if (imgViewTag == null || !imgViewTag.toString().equals(tag)) {
			holder.getImageView().setTag(tag);
			BitmapCache.getInstance(getContext()).startAsyncImage(this, icon,
					tag, "user");
		}
		
		holder.getMsgTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, messageJson.isRead()?0:R.drawable.audiobook_play_point,0);
		holder.getSubTv().setCompoundDrawablesWithIntrinsicBounds(messageJson.isVote()?R.drawable.toupiao_icon:R.drawable.reply_icon, 0, 0, 0);
		
		return convertView;
	}

	@Override
	public void refresh(ArrayList<MessageJson> t, boolean isFirst) {
		if (isFirst) {
			// isFirst replaces the list; otherwise the new page is appended.
			messageJsons.clear();
		}
		messageJsons.addAll(t);
		super.notifyDataSetChanged();
	}

	public void updateReadStatus(long id) {
		// Only rows currently attached to the list can be found; messageJsons itself is not
		// changed here.
		View view = refreshListView.findViewWithTag(id);
		if (view != null) {
			TextView textView = (TextView) view;
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
}
