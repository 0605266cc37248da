/*
 * Shows the user's topics as two swipeable lists, published on the first page and collected on the
 * second, with two radio-button tabs and a sliding image cursor under them. findViews, run once
 * from onCreate, measures the cursor image and the screen, binds the pager to two list fragments
 * and draws the cursor at the first tab. The pager's scroll callbacks move the cursor and check
 * the right tab, and tab clicks set the pager's page, so either control drives the other.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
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

/**
 * 我的话题
 * 
 */
@SuppressLint("NewApi")
public class MyTopicActivity extends BaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	
	private RadioButton releaseRb,collectRb;
	private ImageView cursorIv;
	private float mTabWidth;//每条指示条的宽度
	private int bmpW;//指示器图片的宽度
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_my_topic);
		this.findViews();
	}
	private void findViews() {
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spinner_alpha);
		// Read first because every setCursorOffset call subtracts half this width to centre the
		// cursor.
		bmpW = bitmap.getWidth();
		collectRb = (RadioButton) super.findViewById(R.id.activity_my_topic_collect_rb);		
		cursorIv = (ImageView) super.findViewById(R.id.activity_my_topic_cursor_iv);
		viewPager = (ViewPager) super.findViewById(R.id.activity_my_topic_vp);
		releaseRb = (RadioButton) super.findViewById(R.id.activity_my_topic_release_rb);
		ImageButton backButton = (ImageButton) super
				.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super
				.findViewById(R.id.header_item_content_tv);
		View operateButton = super.findViewById(R.id.header_item_operate_bt);
		operateButton.setVisibility(View.GONE);
		viewPager.setAdapter(new GeneralListPagerAdapter(getSupportFragmentManager(), this.getViews()));
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
		collectRb.setOnClickListener(this);
		releaseRb.setOnClickListener(this);
		// Computed before setCurrentItem and the first setCursorOffset so neither sees a zero tab
		// width.
		this.mTabWidth = this.initTabWidth();
		viewPager.setCurrentItem(0);
		this.setCursorOffset(0, 0);
		backButton.setOnClickListener(this);
		contextTv.setText("我的话题");
	}
	
	/**	 
	 * @Purpose:获得全部list对象
	 * @Parameters:null
	 * @ReturnType List<Fragment>
	 */
	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		// One fragment per tab; their order fixes which radio button maps to which page.
		List<Fragment> lv = new ArrayList<Fragment>();
		lv.add(GeneralListFragment.newInstance("releaseTopic","?type=1"));//发布的
		lv.add(GeneralListFragment.newInstance("collectTopic","?type=2"));//我收藏的
		return lv;
	}
	/**	 
	 * @Purpose:计算每个tag指示线宽度
	 * @Parameters:null
	 * @ReturnType float
	 */
	private float initTabWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Dividing by 2.0 keeps the half pixel on odd widths, so a 1081 px screen gives 540.5.
		return (float) (screenW / 2.0);
	}
	/**	 
	 * @Purpose:选中状态下，设置指示线偏移位置
	 * @Parameters:int mCurrentNum:当前选中的tab,mOffset:偏移量
	 * @ReturnType void
	 */
	private void setCursorOffset(int mCurrentNum, float mOffset) {
		// The sum is the cursor's position counted in tabs, so 0.25 means a quarter of the way
		// from the first tab to the second; multiplying by the tab width turns it into pixels.
		float startOffset = (mCurrentNum + mOffset) * this.mTabWidth;
		float endX = startOffset + mTabWidth;
		// Tab centre minus half the image: with a 540 tab and a 40 px image, page 1 gives 1080 -
		// 270 - 20 = 790.
		float roundX = endX - (this.mTabWidth / 2f) - bmpW / 2;
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(roundX, 0);
		this.cursorIv.setImageMatrix(matrix);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}if (v.getId() == R.id.activity_my_topic_release_rb) {
			viewPager.setCurrentItem(0);
		}else if(v.getId() == R.id.activity_my_topic_collect_rb){
			viewPager.setCurrentItem(1);
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Drag progress moves the cursor continuously rather than only after a page settles.
		this.setCursorOffset(position, positionOffset);	
	}

	@Override
	public void onPageSelected(int position) {
		// Mirrors swipes onto the tabs so the checked button matches the page that settled.
		if(position==0){
			releaseRb.setChecked(true);
		}else if(position==1){
			collectRb.setChecked(true);
		}
	}
	
}
