/*
 * Shows one channel's books as three swipeable pages, each a GeneralListFragment built from the
 * channel id in the "channelJson" extra. The radio buttons and ViewPager stay in step both ways:
 * onClick moves the pager to index 0, 1 or 2, and onPageSelected checks the matching button.
 * onPageScrolled passes the pager's position and fraction to setCursorOffset, which slides the
 * cursor image under the tabs through an image matrix.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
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
import com.lordero.local.book.vo.ChannelJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表
 */
@SuppressLint("NewApi")
public class FenLeiListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	/**
	 * One third of the screen width in pixels, set by initTabWidth before the first
	 * setCursorOffset call, which would otherwise place the cursor using 0.
	 */
	private float mTabWidth;
	/** 游标 */
	private ImageView cursorIv;
	/** 图标的宽度 */
	private int bmpW;
	/** 热门 */
	private RadioButton reMenRb;
	/** 新书 */
	private RadioButton xinShuRb;
	/** 完结 */
	private RadioButton wanJieRb;
	/** 容器 */
	private ViewPager viewPager;
	/** 返回 */
	private ImageButton backButton;
	/** 标题 */
	private TextView contentTv;
	/** 获取分类Json */
	private ChannelJson channelJson;
	/** 操作按钮 */
	private ImageButton operateButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_fenlei_list);
		findViews();
	}

	private void findViews() {
		// Width of the cursor drawable as decoded for this screen's density, used to centre the
		// cursor under a tab.
		bmpW=BitmapFactory.decodeResource(getResources(), R.drawable.spinner_alpha).getWidth();
		wanJieRb=(RadioButton) super.findViewById(R.id.activity_fenlei_list_wanjie_rb);
		xinShuRb=(RadioButton) super.findViewById(R.id.activity_fenlei_list_xinshu_rb);
		reMenRb=(RadioButton) super.findViewById(R.id.activity_fenlei_list_remen_rb);
		cursorIv=(ImageView) super.findViewById(R.id.activity_fenlei_list_cursor_iv);
		operateButton=(ImageButton) super.findViewById(R.id.header_item_operate_bt);
		viewPager=(ViewPager) super.findViewById(R.id.activity_fenlei_list_vp);
		backButton=(ImageButton) super.findViewById(R.id.header_item_back_bt);
		contentTv=(TextView) super.findViewById(R.id.header_item_content_tv);
		
		// Must be read before getViews and setText below, both of which dereference it; a missing
		// extra leaves it null and throws there.
		channelJson=super.getIntent().getParcelableExtra("channelJson");
		
		viewPager.setAdapter(new GeneralListPagerAdapter(getSupportFragmentManager(), getViews()));

		
		contentTv.setText(channelJson.getName());
		
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(1);
		operateButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		wanJieRb.setOnClickListener(this);
		xinShuRb.setOnClickListener(this);
		reMenRb.setOnClickListener(this);
		mTabWidth=initTabWidth();
		// setCursorOffset(0,0) places the cursor under the first tab at once instead of waiting
		// for a scroll callback.
		viewPager.setCurrentItem(0);
		setCursorOffset(0, 0);
	}

	/**
	 * 获取视图
	 * @return
	 */
	@SuppressLint("InflateParams")
	private List<Fragment> getViews() {
		List<Fragment> views=new ArrayList<Fragment>();
		// List order fixes page indices 0, 1 and 2 used by onClick and onPageSelected; each
		// fragment gets the channel id with a fixed query suffix appended.
		views.add(GeneralListFragment.newInstance("fenleiRemen", channelJson.getId()+"?type=2"));			//热门
		views.add(GeneralListFragment.newInstance("fenleiXinshu", channelJson.getId()+"?type=1"));		//新书
		views.add(GeneralListFragment.newInstance("fenleiWanjie", channelJson.getId()+"?type=4"));	//完结
		return views;
	}
	
	/**
	 * 初始化tab宽度
	 */
	private float initTabWidth(){
        DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int screenW = dm.widthPixels;
        return (float)screenW/3.0f;
	}

	/**
	 * 设置cursor偏移量
	 */
	private void setCursorOffset(int mCurrentNum,float mOffset){
		// This reduces to (mCurrentNum+mOffset+0.5)*mTabWidth - bmpW/2, centring the cursor under
		// the tab being scrolled. With a 1080 px screen (mTabWidth 360) and bmpW 60, page 0 gives
		// 180-30=150 and halfway to page 1 gives 330. bmpW/2 is integer division, so an odd width
		// loses half a pixel.
		float startOffset=(mCurrentNum+mOffset)*mTabWidth,endOffset=startOffset+mTabWidth;
		float offset=endOffset-mTabWidth/2.0f-bmpW/2;
		Matrix matrix=new Matrix();
		matrix.postTranslate(offset, 0);
		cursorIv.setImageMatrix(matrix);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.activity_fenlei_list_remen_rb){
			viewPager.setCurrentItem(0);
		}else if(v.getId()==R.id.activity_fenlei_list_xinshu_rb){
			viewPager.setCurrentItem(1);
		}else if(v.getId()==R.id.activity_fenlei_list_wanjie_rb){
			viewPager.setCurrentItem(2);
		}else if(v.getId()==R.id.header_item_back_bt){
			super.finish();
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
	public void onPageSelected(int position) {
		if(position==0){
			reMenRb.setChecked(true);
		}else if(position==1){
			xinShuRb.setChecked(true);
		}else if(position==2){
			wanJieRb.setChecked(true);
		}
	}
}
