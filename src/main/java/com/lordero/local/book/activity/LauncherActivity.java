/*
 * Opens MainActivity after a start-up step that depends on a stored login. With a LoginResponse
 * from Tools, onCreate sends its auth token through LocalBookThread; doInBackground posts it and
 * hands handler either SUCCESS with the parsed points or ERROR. On success the handler copies
 * level, points and next points into the stored login and saves it as JSON; both outcomes then
 * open MainActivity and finish. Without a login, MainActivity opens after a one-second delay.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.UserPointsJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 加载页
 */
public class LauncherActivity extends BaseActivity implements LocalBookThread.LocalBookListener {
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog loadingDialog = (LoadingDialog)msg.obj;
			
			if(loadingDialog!=null){
				loadingDialog.cancel();
			}
			
			if(msg.what==Constants.SUCCESS){
				UserPointsJson userPointsJson=(UserPointsJson) msg.getData().getSerializable("userPointsJson");
				// Re-reads the stored login and overwrites only the three point fields, so the
				// rest of the saved record, such as the auth token, is kept.
				LoginResponse loginResponse = Tools.getLoginResponse(LauncherActivity.this);
				loginResponse.setLevel(userPointsJson.getLevel());
				loginResponse.setPoints(userPointsJson.getPoints());
				loginResponse.setNextPoints(userPointsJson.getNextPoints());
				Tools.saveUserConfig(LauncherActivity.this, new Gson().toJson(loginResponse));
				Intent intent=new Intent(LauncherActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}else if(msg.what==Constants.ERROR){
				// A failed request still continues to MainActivity, leaving the saved login
				// unchanged.
				Intent intent=new Intent(LauncherActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_launcher);
		
		LoginResponse loginResponse = Tools.getLoginResponse(this);
		
		if(loginResponse!=null){
			HashMap<String, String> parameters=new HashMap<String, String>();
			parameters.put("authToken", loginResponse.getAuthToken());
			parameters.put("url", "http://203.0.113.10:8090/app/api/user/daily/task?type=1");
			LocalBookThread.startThread(this, parameters);
		}else{
			// 未登录时延时一秒进入主页
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// 100 is the what value sent by sendEmptyMessageDelayed below, 1000 ms after
					// onCreate.
					if(msg.what==100){
						Intent intent=new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						finish();
					}
					super.handleMessage(msg);
				}
				
			}.sendEmptyMessageDelayed(100, 1000);
		}
	}

	@Override
	public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> parameters) {
		BaseService baseService=new BaseService();
		Result result=baseService.postResult(parameters);
		Bundle bundle=new Bundle();
		// Only a 200 code is parsed; on error the bundle is sent empty and the handler does not
		// read it.
		if(result.getCode()==200){
			UserPointsJson userPointsJson=new Gson().fromJson(result.getResult(), UserPointsJson.class);
			bundle.putSerializable("userPointsJson", userPointsJson);
			
			Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, bundle);
		}else{
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR, bundle);
		}
	}
}
