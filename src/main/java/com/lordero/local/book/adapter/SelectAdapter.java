/*
 * Lists KeyValue choices as single TextViews, coloring the entry whose id matches the preselected
 * checkKeyValue in red and every other entry grey.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.vo.KeyValue;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class SelectAdapter extends BaseAdapter {
	private Context context;
	private List<KeyValue> keyValues;
	private LayoutInflater inflater;
	// The selected entry; getView dereferences it for every row, so it must not be null.
	private KeyValue checkKeyValue;

	public SelectAdapter(Context context, KeyValue checkKeyValue,
			List<KeyValue> keyValues) {
		this.context = context;
		this.keyValues = keyValues;
		this.checkKeyValue = checkKeyValue;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return keyValues.size();
	}

	@Override
	public Object getItem(int position) {
		return keyValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeyValue keyValue = (KeyValue) getItem(position);
		// Each call inflates a new row and ignores convertView, so no holder is kept; the layout's
		// root must be a TextView for the cast below.
		convertView = inflater.inflate(R.layout.list_select_item, null);
		TextView textView = (TextView) convertView;
		textView.setTextColor(keyValue.getId() == checkKeyValue.getId() ? Color.parseColor("#d84239") : Color.parseColor("#aaaaaa"));
		textView.setText(keyValue.getName());
		return convertView;
	}

}
