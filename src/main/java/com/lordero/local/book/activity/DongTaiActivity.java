/*
 * Shows two pages of dynamics, one per type query, in a ViewPager under two radio-button tabs,
 * with a cursor image that slides beneath them. Tapping a tab sets the page, and swiping checks
 * the matching tab and moves the cursor through onPageScrolled. The edit button opens
 * DongTaiEditActivity for request 100; a successful result jumps to the second page and starts its
 * refresh.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordero.local.book.adapter.GeneralListPagerAdapter;
import com.lordero.local.book.fragment.GeneralListFragment;

import java.util.ArrayList;
import java.util.List;

public class DongTaiActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ImageView cursorIv;
	private RadioButton dongTaiRb;
	private RadioButton woDeRb;
	
	private int bmpW;

	private float mTabWidth;

	private GeneralListPagerAdapter listPagerAdapter;
	
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_dongtai_list);
		findViews();
	}
	
	private void findViews() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.spinner_alpha);
		// Width of the cursor bitmap in pixels, read once so setCursorOffset can centre the image
		// in a tab.
		bmpW = bmp.getWidth();
		dongTaiRb = (RadioButton) super.findViewById(R.id.activity_dongtai_list_rb);
		woDeRb = (RadioButton) super.findViewById(R.id.activity_dongtai_list_wode_rb);
		cursorIv = (ImageView) super.findViewById(R.id.activity_dongtai_list_cursor_iv);
		viewPager = (ViewPager) super.findViewById(R.id.activity_dongtai_list_vp);
		ImageButton operateBt = (ImageButton) super.findViewById(R.id.header_item_operate_bt);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		TextView contentTv = (TextView)super.findViewById(R.id.header_item_content_tv);
		operateBt.setImageResource(R.drawable.ic_action_edit);
		listPagerAdapter = new GeneralListPagerAdapter(getSupportFragmentManager(), getViews());
		viewPager.setAdapter(listPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
		operateBt.setOnClickListener(this);
		dongTaiRb.setOnClickListener(this);
		woDeRb.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Must be set before the first setCursorOffset call, which multiplies by it.
		mTabWidth = initTabWidth();
		viewPager.setCurrentItem(0);
		contentTv.setText("动态");
		// Places the cursor under the first tab at start, before any scroll callback has fired.
		setCursorOffset(0, 0);
	}

	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> views = new ArrayList<Fragment>();
		views.add(GeneralListFragment.newInstance("dynamics", "?type=1"));
		views.add(GeneralListFragment.newInstance("mydynamics", "?type=2"));
		return views;
	}

	private float initTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Two tabs share the screen, so each is half its width, e.g. 1080 px gives 540.0.
		return screenW * 1.0f / 2;
	}
	
	/**
	 * 设置游标偏移位置
	 * 
	 * @param count
	 *            索引
	 * @param mOffset
	 *            比例值
	 */
	private void setCursorOffset(int count, float mOffset) {
		// Worked case with a 540 px tab and a 60 px bitmap: count 0, offset 0 gives x = 540 - 270
		// - 30 = 240, centring it in the first tab; offset 0.5 moves it to 510 and count 1 to 780.
		// bmpW / 2 is integer division, so an odd width rounds down.
		float mTabX = (count+mOffset) * mTabWidth;
		float mCursorRight = mTabX + mTabWidth;
		float mCursorX = mCursorRight - mTabWidth / 2 - bmpW / 2;
		Matrix mMatrix = new Matrix();
		// 将图片平移至x坐标处
		mMatrix.postTranslate(mCursorX, 0);
		cursorIv.setImageMatrix(mMatrix);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if(v.getId() == R.id.header_item_operate_bt){
			Intent intent = new Intent(DongTaiActivity.this, DongTaiEditActivity.class);
			super.startActivityForResult(intent, 100);
		} else if (v.getId() == R.id.activity_dongtai_list_rb) {
			viewPager.setCurrentItem(0);
		} else if (v.getId() == R.id.activity_dongtai_list_wode_rb) {
			viewPager.setCurrentItem(1);
		} 
	}

	@Override
	public void onPageSelected(int position) {
		if(position == 0){
			// Keeps the tabs in step with swipes; positions other than 0 and 1 are ignored.
			dongTaiRb.setChecked(true);
		}else if(position == 1){
			woDeRb.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		setCursorOffset(position, positionOffset);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the edit screen, started with request 100, switches pages
		// here.
		if(requestCode == 100 && resultCode == RESULT_OK){
			viewPager.setCurrentItem(1);
			// Casts page 1 to GeneralListFragment and starts its pull-to-refresh so the new post
			// can be loaded.
			GeneralListFragment fragment = (GeneralListFragment) listPagerAdapter.getItem(1);
			fragment.getRefreshListView().setRefreshing();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
