/*
 * Shows two message lists in a swipeable pager under two radio-button tabs, with an image cursor
 * that slides beneath the active tab. onCreate calls findViews once, which reads the cursor image
 * width and half the screen width, installs the pager adapter and places the cursor under the
 * first tab. Swipes reach setCursorOffset through onPageScrolled and check the matching tab in
 * onPageSelected, while tab clicks go back through onClick to setCurrentItem.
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
 * 消息界面
 * 
 */
@SuppressLint("NewApi")
public class MyMessageActivity extends BaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	
	private RadioButton msgRb,privateMsgRb,noticeRb;
	private ImageView cursorIv;
	private float mTabWidth;//每条指示条的宽度
	private int bmpW;//指示器图片的宽度
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_my_message);
		this.findViews();
	}
	private void findViews() {
		
		// Decoded only for its width, which setCursorOffset uses to centre the cursor image under
		// a tab.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spinner_alpha);
		bmpW = bitmap.getWidth();
		noticeRb = (RadioButton) super.findViewById(R.id.activity_my_message_notice_rb);		
		cursorIv = (ImageView) super.findViewById(R.id.activity_my_message_cursor_iv);
		viewPager = (ViewPager) super.findViewById(R.id.activity_my_message_vp);
		msgRb = (RadioButton) super.findViewById(R.id.activity_my_message_rb);
		ImageButton backButton = (ImageButton) super
				.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super
				.findViewById(R.id.header_item_content_tv);
		View operateButton = super.findViewById(R.id.header_item_operate_bt);
		operateButton.setVisibility(View.GONE);
		viewPager.setAdapter(new GeneralListPagerAdapter(getSupportFragmentManager(), this.getViews()));
		viewPager.setOnPageChangeListener(this);
		// With two pages, a limit of one keeps the other page's fragment alive while switching
		// tabs.
		viewPager.setOffscreenPageLimit(1);
		noticeRb.setOnClickListener(this);
		msgRb.setOnClickListener(this);
		// Must be set before the setCursorOffset call below; with a zero width the cursor would
		// sit at -bmpW/2, off the left edge.
		this.mTabWidth = this.initTabWidth();
		viewPager.setCurrentItem(0);
		this.setCursorOffset(0, 0);
		backButton.setOnClickListener(this);
		contextTv.setText("我的消息");
	}
	
	/**	 
	 * @Purpose:获得全部list对象
	 * @Parameters:null
	 * @ReturnType List<Fragment>
	 */
	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> lv = new ArrayList<Fragment>();
		// List order is page order, so it must match the indices used in onClick and
		// onPageSelected.
		lv.add(GeneralListFragment.newInstance("msg","?type=1"));
		lv.add(GeneralListFragment.newInstance("msgNotice","?type=2"));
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
		// Half the display width since there are two tabs, so a screen 1080 px wide gives 540.
		return (float) (screenW / 2.0);
	}
	/**	 
	 * @Purpose:选中状态下，设置指示线偏移位置
	 * @Parameters:int mCurrentNum:当前选中的tab,mOffset:偏移量
	 * @ReturnType void
	 */
	private void setCursorOffset(int mCurrentNum, float mOffset) {
		// With a 540 tab width and a 40 px image, page 0 at rest gives 540 - 270 - 20 = 250,
		// halfway through a swipe gives 520, and page 1 gives 790.
		float startOffset = (mCurrentNum + mOffset) * this.mTabWidth;
		float endX = startOffset + mTabWidth;
		float roundX = endX - (this.mTabWidth / 2f) - bmpW / 2;
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(roundX, 0);
		this.cursorIv.setImageMatrix(matrix);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}if (v.getId() == R.id.activity_my_message_rb) {
			viewPager.setCurrentItem(0);
		}else if(v.getId() == R.id.activity_my_message_notice_rb){
			viewPager.setCurrentItem(1);
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Called repeatedly while the pager scrolls, with the left page and the fraction toward
		// the next, so the cursor follows the finger.
		this.setCursorOffset(position, positionOffset);	
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab check in step with swipes made on the pager itself.
		if(position==0){
			msgRb.setChecked(true);
		}else if(position==1){
			noticeRb.setChecked(true);
		}
	}
	
}
