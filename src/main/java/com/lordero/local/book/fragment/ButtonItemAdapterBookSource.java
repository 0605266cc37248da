/*
 * Supplies the rows of a list of book sources. The row count comes from a string-array resource,
 * but getView fills each row by its position and does not read the array. Positions 0 to 4 show a
 * one-character badge, a hard-coded site name and the shared last_chapter_info text. Positions 5
 * and 6 hide the badge and divider and show the checkbox view instead. Each row's id is its
 * position.
 */
package com.lordero.local.book.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ArrayRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.activity.R;

public class ButtonItemAdapterBookSource extends BaseAdapter implements View.OnClickListener {
    private final Context mContext;
    private final CharSequence[] mItems;
    private Toast mToast;
    /**
     * Default text for the last-chapter line; the three-argument constructor replaces it, and rows
     * 0 to 4 all show this same text.
     */
    private String last_chapter_info ="14小时前：第一章";
    /**
     * Keeps the array as given; only getCount and getItem read it, so its length sets how many
     * rows appear while its entries are not drawn.
     */
    private ButtonItemAdapterBookSource(Context context, CharSequence[] items) {
        mContext = context;
        mItems = items;
    }
    
    /**
     * Loads the items with getTextArray, which returns CharSequence entries and keeps any styling;
     * a seven-entry array yields positions 0 to 6, all of which getView handles.
     */
    public ButtonItemAdapterBookSource(Context context, @ArrayRes int arrayResId) {
        this(context, context.getResources().getTextArray(arrayResId));
    }
    public ButtonItemAdapterBookSource(Context context, @ArrayRes int arrayResId,String last_info) {
        this(context, context.getResources().getTextArray(arrayResId));
        // Runs after the delegated constructor has finished, so it overrides the field's default
        // text.
        this.last_chapter_info = last_info;
    }
    @Override
    public int getCount() {
        return mItems.length;
    }


    @Override
    public CharSequence getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ids equal positions and mItems is final, so a given id maps to the same row for this
     * adapter's whole life.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; a new one is inflated with no parent, so the list
        // does not supply layout parameters for its root.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.dialog_customlistitem_book_source, null);
        }
        ((TextView) convertView.findViewById(R.id.checkbox1)).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tv1)).setVisibility(View.VISIBLE);
        convertView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
        // The three visibility calls above reset each row first: cases 5 and 6 hide the badge and
        // divider, and a view recycled from those rows would otherwise keep them hidden when
        // reused for rows 0 to 4.
        switch (position) {
            case 0:
            	((TextView) convertView.findViewById(R.id.tv1)).setText("P");
            	((TextView) convertView.findViewById(R.id.title)).setText("piaotian.net");
            	((TextView) convertView.findViewById(R.id.last_chapter_info)).setText(last_chapter_info);
                break;
            case 1:
            	((TextView) convertView.findViewById(R.id.tv1)).setText("1");
            	((TextView) convertView.findViewById(R.id.title)).setText("17shu.com");
            	((TextView) convertView.findViewById(R.id.last_chapter_info)).setText(last_chapter_info);
                break;
            case 2:
            	((TextView) convertView.findViewById(R.id.tv1)).setText("W");
            	((TextView) convertView.findViewById(R.id.title)).setText("wanjuanba.com");
            	((TextView) convertView.findViewById(R.id.last_chapter_info)).setText(last_chapter_info);
                break;
            case 3:
            	((TextView) convertView.findViewById(R.id.tv1)).setText("C");
            	((TextView) convertView.findViewById(R.id.title)).setText("cfwx.net");
            	((TextView) convertView.findViewById(R.id.last_chapter_info)).setText(last_chapter_info);
                break;
            case 4:
            	((TextView) convertView.findViewById(R.id.tv1)).setText("5");
            	((TextView) convertView.findViewById(R.id.title)).setText("55xs.com");
            	((TextView) convertView.findViewById(R.id.last_chapter_info)).setText(last_chapter_info);
                break;
            // Positions 5 and 6 show the checkbox in place of the badge and hide the divider; only
            // position 6 sets the checkbox text.
            case 5:
            	((TextView) convertView.findViewById(R.id.checkbox1)).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.tv1)).setVisibility(View.GONE);
                convertView.findViewById(R.id.line1).setVisibility(View.GONE);
            	break;
            case 6:
            	((TextView) convertView.findViewById(R.id.checkbox1)).setVisibility(View.VISIBLE);
            	((TextView) convertView.findViewById(R.id.checkbox1)).setText("记住选择");
                ((TextView) convertView.findViewById(R.id.tv1)).setVisibility(View.GONE);
                convertView.findViewById(R.id.line1).setVisibility(View.GONE);
            	break;
            // Positions past 6 keep the reset visibility and whatever texts the view already held.
            default: break;
        }
        return convertView;
    }
    @Override
    public void onClick(View v) {
    	

    }

}
