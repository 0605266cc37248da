/*
 * Shows the channel list as two grids of three cells per row. onCreate binds the header, then
 * initData hands a url parameter to LocalBookThread, whose callback doInBackground fetches and
 * parses the channels and posts SUCCESS or ERROR to handler with the loading dialog. handler
 * closes the dialog, then either shows an error toast or fills boyLayout and girlLayout through
 * setData. Tapping a filled cell starts FenLeiListActivity with that cell's ChannelJson.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.ChannelArray;
import com.lordero.local.book.vo.ChannelJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

/**
 * 分类
 */
@SuppressLint("InflateParams")
public class FenLeiActivity extends BaseActivity implements View.OnClickListener, LocalBookThread.LocalBookListener{
	private LinearLayout boyLayout;		/** 男性 */
	private LinearLayout girlLayout;		/** 女生 */
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The cast expects msg.obj to hold the LoadingDialog passed to Tools.sendHandler; a
			// null dialog is skipped, and the dialog is closed for both outcomes.
			LoadingDialog loadingDialog = (LoadingDialog)msg.obj;
			
			if(loadingDialog!=null){
				loadingDialog.cancel();
			}
			
			if(msg.what==Constants.ERROR){
				Toast.makeText(getApplicationContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
			}else if(msg.what==Constants.SUCCESS){
				// The key must match the one used in doInBackground; rows are appended after any
				// children the two layouts already hold.
				ChannelArray channelArray = msg.getData().getParcelable("channelArray");
				setData(channelArray.getBoy(), boyLayout);		//设置男性
				setData(channelArray.getGirl(), girlLayout);		//设置女性
			}
			super.handleMessage(msg);
		}
		
		/**
		 * 设置数据，每行三个
		 * @param channelJsons
		 */
		private void setData(final List<ChannelJson> channelJsons,LinearLayout linearLayout){
			// Dividing by 3.0f and looping while i<row yields the ceiling of size/3 rows: 7
			// channels give row 2.33 and rows i=0,1,2, the last holding index 6 and two empty
			// cells. An empty list adds no rows.
			float row=channelJsons.size()/3.0f;
			for(int i=0;i<row;i++){
				LinearLayout layout=(LinearLayout) getLayoutInflater().inflate(R.layout.linear_fenlei_item, null);
				linearLayout.addView(layout);
				for(int j=0;j<3;j++){
					final ChannelJson channelJson;
					String fenLeiName;
					// Cells past the end of the list get a null channel and null name, so they
					// show no text and get no click listener.
					if(i*3+j>=channelJsons.size()){
						channelJson=null;
					}else{
						channelJson=channelJsons.get(i*3+j);
					}
					if(channelJson==null){
						fenLeiName=null;
					}else{
						fenLeiName=channelJson.getName();
					}
					TextView textView=(TextView) layout.findViewById(j==0?R.id.linear_fenlei_item_one_tv:
						(j==1?R.id.linear_fenlei_item_two_tv:R.id.linear_fenlei_item_three_tv));
					// Only the last row (i+1>=row, e.g. i=2 when row is 2.33) uses box_3 for
					// filled and box_2 for empty cells; earlier rows use box_1.
					textView.setBackgroundResource(i+1>=row&&fenLeiName!=null?R.drawable.box_3:
						(i+1>=row&&fenLeiName==null?R.drawable.box_2:R.drawable.box_1));
					textView.setText(fenLeiName);
					
					if(fenLeiName!=null){
						// channelJson is final per cell, so each listener opens its own channel;
						// FenLeiListActivity reads it back with getParcelableExtra under the same
						// key.
						textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(FenLeiActivity.this,FenLeiListActivity.class);
								intent.putExtra("channelJson", channelJson);
								startActivity(intent);
							}
						});
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_fenlei);
		findViews();
		initData();
	}

	/**
	 * 实例化控件
	 */
	private void findViews() {
		girlLayout=(LinearLayout) super.findViewById(R.id.activity_fenlei_girl_layout);
		boyLayout=(LinearLayout) super.findViewById(R.id.activity_fenlei_boy_layout);
		ImageButton backButton=(ImageButton) super.findViewById(R.id.header_item_back_bt);
		TextView contextTv=(TextView) super.findViewById(R.id.header_item_content_tv);
		ImageButton operateButton=(ImageButton)super.findViewById(R.id.header_item_operate_bt);
		operateButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		contextTv.setText("分类");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		HashMap<String, String> parameters=new HashMap<String, String>();
		parameters.put("url", "http://203.0.113.10:8090/app/api/common/channels");
		LocalBookThread.startThread(this, true, parameters);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.header_item_back_bt){
			super.finish();
		}
	}

	@Override
	public void doInBackground(final LoadingDialog loadingDialog,
			HashMap<String, String> paramter) {
		BaseService baseService=new BaseService();
		Result result=baseService.getResult(paramter);
		// Only a 200 code is parsed by Gson into a ChannelArray; any other code posts ERROR with
		// no bundle, which only triggers the toast.
		if(result.getCode()==200){
			ChannelArray channelArray=new Gson().fromJson(result.getResult(),ChannelArray.class);
			Bundle bundle=new Bundle();
			bundle.putParcelable("channelArray", channelArray);
			
			Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, bundle);
		}else{
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR, null);
		}
	}

}
