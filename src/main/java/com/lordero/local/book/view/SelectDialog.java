/*
 * Shows a full-screen drop-down list of KeyValue items, with the current choice passed to
 * SelectAdapter, and reports the outcome to the SelectListener context together with the viewId
 * the caller supplied. A picked item is reported with its KeyValue, while the back key or either
 * transparent button reports null. The dialog does not dismiss itself on item or button taps, so
 * the listener receives the dialog instance and can close it. initViews must be called after
 * construction to fill and wire the list.
 */
package com.lordero.local.book.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordero.local.book.activity.R;
import com.lordero.local.book.adapter.SelectAdapter;
import com.lordero.local.book.vo.KeyValue;

import java.util.List;

public class SelectDialog extends Dialog implements AdapterView.OnItemClickListener,View.OnClickListener {
	
	private int headerHeight;
	private Button transparentButton,transparentButton1;
	private SelectListener selectListener;
	private Context context;
	private int viewId;
	
	public SelectDialog(Context context,int headerHeight,int viewId) {
		super(context, R.style.dialog);
		selectListener=(SelectListener)context;
		this.headerHeight=headerHeight;
		this.context=context;
		this.viewId=viewId;
		super.setContentView(R.layout.dialog_select);
		setWindow();
	}
	
	
	public void initViews(List<KeyValue> keyValues,KeyValue checkKeyValue){
		SelectAdapter adapter = new SelectAdapter(context, checkKeyValue, keyValues);
		transparentButton = (Button) findViewById(R.id.dialog_select_transparent_bt);
		transparentButton1 = (Button) findViewById(R.id.dialog_select_transparent_bt1);
		ListView listView=(ListView)findViewById(R.id.dialog_select_lv);
		transparentButton1.setOnClickListener(this);
		transparentButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		// The top transparent button spans the full width and is headerHeight pixels tall, so the
		// strip it occupies matches the height the caller passed in.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, headerHeight);  
		transparentButton.setLayoutParams(params);
		// With more than six entries the list is capped at 600 pixels: seven items give 600, while
		// six keep the layout's own height.
		if (keyValues.size()>6)
			listView.getLayoutParams().height = 600;
	}
	
	
	
	/**
	 * 设置弹出窗口
	 */
	private void setWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);
	}
	
	/**
	 * 下拉框监听
	 */
	public interface SelectListener{
		void onSelectClick(SelectDialog selectDialog,int viewId,KeyValue keyValue);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter baseAdapter = parent.getAdapter();
		// This passes only when the adapter's runtime class is SelectAdapter or one of its
		// supertypes, which guards the cast below.
		if (baseAdapter.getClass().isAssignableFrom(SelectAdapter.class)) {
			SelectAdapter adapter=(SelectAdapter)baseAdapter;
			selectListener.onSelectClick(this, viewId, (KeyValue)adapter.getItem(position));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The null selection is reported before the default handling closes the dialog.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			selectListener.onSelectClick(this, viewId, null);
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.dialog_select_transparent_bt || v.getId()==R.id.dialog_select_transparent_bt1)
			selectListener.onSelectClick(this, viewId, null);
	}
}
