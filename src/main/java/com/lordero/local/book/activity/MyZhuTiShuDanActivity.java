/*
 * Shows two lists, "myshudan" on the first page and "favshudan" on the second, in a swipeable
 * pager under two radio-button tabs with an image cursor that slides between them. findViews,
 * called once from onCreate, gathers the views, attaches the two list fragments to the pager, sets
 * the header title and parks the cursor under the first tab. Pager scroll callbacks drive the
 * cursor and the tab checks, while clicks on the tabs, the back button and the header operate
 * button are routed through onClick.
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

/**
 * 我的主题书单
 * 
 */
@SuppressLint("NewApi")
public class  MyZhuTiShuDanActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private RadioButton woDeRb,favRb;
	private ImageView cursorIv;
	private float mTabWidth;//每条指示条的宽度
	private int bmpW;//指示器图片的宽度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_my_zhuti_shudan);
		this.findViews();
	}
	private void findViews() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.spinner_alpha);
		bmpW = bitmap.getWidth();
		favRb = (RadioButton) super.findViewById(R.id.activity_my_zhuti_shudan_fav_rb);
		woDeRb = (RadioButton) super.findViewById(R.id.activity_my_zhuti_shudan_wode_rb);
		cursorIv = (ImageView) super.findViewById(R.id.activity_my_zhuti_shudan_cursor_iv);
		viewPager = (ViewPager) super.findViewById(R.id.activity_my_zhuti_shudan_vp);
		ImageButton operateButton = (ImageButton)super.findViewById(R.id.header_item_operate_bt);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		TextView contentTv = (TextView)super.findViewById(R.id.header_item_content_tv);
		viewPager.setAdapter(new GeneralListPagerAdapter(getSupportFragmentManager(), this.getViews()));
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
		// The button is GONE, so the click listener added next, and the branch in onClick that
		// starts DongTaiEditActivity, only take effect once it is made visible.
		operateButton.setVisibility(View.GONE);
		operateButton.setOnClickListener(this);
		favRb.setOnClickListener(this);
		woDeRb.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// Set before setCurrentItem and the final setCursorOffset(0, 0) so the first cursor
		// position uses the real half-screen width rather than zero.
		mTabWidth = this.initTabWidth();
		viewPager.setCurrentItem(0);
		contentTv.setText("我的书单");
		this.setCursorOffset(0, 0);
	}
	/**	 
	 * @Purpose:获得全部list对象
	 * @Parameters:null
	 * @ReturnType List<Fragment>
	 */
	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> lv = new ArrayList<Fragment>();
		// The two fragments become pages 0 and 1; onClick and onPageSelected rely on this order.
		lv.add(GeneralListFragment.newInstance("myshudan","?type=1"));
		lv.add(GeneralListFragment.newInstance("favshudan","?type=2"));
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
		// Two tabs share the screen equally, so each is half its pixel width; a 720 px screen
		// gives 360.
		return (float) (screenW / 2.0);
	}
	/**	 
	 * @Purpose:选中状态下，设置指示线偏移位置
	 * @Parameters:int mCurrentNum:当前选中的tab,mOffset:偏移量
	 * @ReturnType void
	 */
	private void setCursorOffset(int mCurrentNum, float mOffset) {
		// With 360 px tabs and a 40 px image, page 0 at rest gives 0 + 360 - 180 - 20 = 160,
		// offset 0.5 gives a start of 180 and a roundX of 340, and page 1 gives 520.
		float startOffset = (mCurrentNum + mOffset) * this.mTabWidth;
		float endX = startOffset + mTabWidth;
		float roundX = endX - (this.mTabWidth / 2f) - bmpW / 2;
		
		Matrix matrix = new Matrix();
		matrix.postTranslate(roundX, 0);
		this.cursorIv.setImageMatrix(matrix);
	}
	@Override
	public void onClick(View v) {
		// The branches are exclusive, so each click does one thing: close the screen, start
		// DongTaiEditActivity, or switch the page.
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}else if(v.getId() == R.id.header_item_operate_bt){
			super.startActivity(new Intent(this,DongTaiEditActivity.class));
		}else if(v.getId() == R.id.activity_my_zhuti_shudan_wode_rb){
			viewPager.setCurrentItem(0);
		}else if(v.getId() == R.id.activity_my_zhuti_shudan_fav_rb){
			viewPager.setCurrentItem(1);
		}
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		this.setCursorOffset(position, positionOffset);	
	}

	@Override
	public void onPageSelected(int position) {
		if(position==0){
			woDeRb.setChecked(true);
		}else if(position==1){
			favRb.setChecked(true);
		}
	}
	
}
