/*
 * Shows a community screen with three entries that open other screens. The layout is inflated once
 * and cached. lazyLoad binds the click listeners only after the view exists and the fragment is
 * visible, so whichever of onCreateView or setUserVisibleHint comes second does the binding. The
 * shuping entry starts a LocalBookThread request whose doInBackground fetches and parses a
 * category list and posts it to the handler. The handler closes the loading dialog and opens
 * ShuPingActivity with that list. The dongtai entry first requires a stored login.
 */
package com.lordero.local.book.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.activity.BaseActivity;
import com.lordero.local.book.activity.DongTaiActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.ShuPingActivity;
import com.lordero.local.book.activity.ZongHeActivity;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.KeyValue;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class SheQuFragment extends NormalBaseFragment implements
		View.OnClickListener, LocalBookThread.LocalBookListener {
	/**
	 * Cached across onCreateView calls so the layout is inflated only once per fragment instance.
	 */
	private View mFragmentView;
	/**
	 * Set once the view is inflated; lazyLoad returns early until then because it looks up views
	 * inside mFragmentView.
	 */
	private boolean isPrepared;
	/**
	 * Runs on the main thread; msg.obj carries the loading dialog to close, SUCCESS means categories
	 * loaded and ERROR means the request failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog loadingDialog=(LoadingDialog) msg.obj;
			if(loadingDialog!=null){
				loadingDialog.cancel();
			}
			// the fragment has left its activity while the request ran
			if(getContext()==null){
				return;
			}
			if(msg.what == Constants.ERROR){
				Toast.makeText(getContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
			} else if(msg.what == Constants.SUCCESS) {
				Bundle data=msg.getData();
				ArrayList<KeyValue> categoryKeyValues=data.getParcelableArrayList("categoryKeyValues");
				Intent intent = new Intent(getContext(),
						ShuPingActivity.class);
				intent.putExtra("categoryKeyValues", categoryKeyValues);
				// Uses the fragment's context, which was checked for null above.
				getContext().startActivity(intent);
			}
		}
	};

	public static SheQuFragment newInstance() {
		return new SheQuFragment();
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState){
    	if (mFragmentView == null) {
    		mFragmentView = inflater.inflate(R.layout.view_shequ, container, false);
    		isPrepared = true;
            // Covers the case where the visibility hint came before the view existed; if the
            // fragment is not yet visible, this returns and the later hint call binds the
            // listeners.
            lazyLoad(true);
    	}
        //mFragmentView不为空的时候，判断当前Fragment的布局是否已经有父容器
        ViewGroup parent = (ViewGroup) mFragmentView.getParent();
        //如果已经有了，就需要把该布局从其原先所在的容器中删除
        if (parent != null) { 
            // A cached view still attached to an earlier container must be detached, because
            // adding a view that already has a parent throws IllegalStateException.
            parent.removeView(mFragmentView);
        }
        return mFragmentView;
    }

	@Override
	protected void lazyLoad(boolean isRefresh) {
        // Both flags must be true; without isPrepared, mFragmentView could still be null. Each
        // later visible hint binds the same listener again, which only replaces it.
        if(!isPrepared || !isVisible) {
            return;
        }
        TextView dongtaiButton=(TextView) mFragmentView.findViewById(R.id.view_shequ_dongtai_tv);
        TextView shupingButton=(TextView) mFragmentView.findViewById(R.id.view_shequ_shuping_tv);
        TextView zongheButton=(TextView) mFragmentView.findViewById(R.id.view_shequ_zonghe_taolun_tv);
        dongtaiButton.setOnClickListener(SheQuFragment.this);
        shupingButton.setOnClickListener(SheQuFragment.this);
        zongheButton.setOnClickListener(SheQuFragment.this);
	}

	@Override
	protected void invisibleOperate() {
		Log.d("msg", "社区不可见");
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.view_shequ_zonghe_taolun_tv) {
			Intent intent = new Intent(getContext(),
					ZongHeActivity.class);
			getContext().startActivity(intent);

		} else if (v.getId() == R.id.view_shequ_shuping_tv) {
			HashMap<String , String> params=new HashMap<String , String>();
			params.put("url", "http://203.0.113.10:8090/app/api/common/categories");
			// Passes this fragment as the listener, so doInBackground below performs the request
			// and posts its outcome to the handler.
			LocalBookThread.startThread(getContext(),SheQuFragment.this, true, params);
			
		} else if (v.getId() == R.id.view_shequ_dongtai_tv) {
			// showLoginDialog returns true when it had to start a login, so DongTaiActivity opens
			// only when a stored login exists.
			if(!showLoginDialog()){
				Intent intent = new Intent(getContext(),DongTaiActivity.class);
				getContext().startActivity(intent);
			}
		}
	}
	/**
	 * Treats a missing stored login response as logged out: it shows a toast, asks the host to log
	 * in and returns true. The host context must be a BaseActivity, or the cast throws
	 * ClassCastException.
	 */
	public boolean showLoginDialog(){
    	boolean needLogin=false;
		LoginResponse loginResponse= Tools.getLoginResponse(getContext());
		if(loginResponse==null){
			Toast.makeText(getContext(), "登录后才可操作!", Toast.LENGTH_SHORT).show();
			((BaseActivity)getContext()).login();
			needLogin=true;
		}
		return needLogin;
	}
	/**
	 * Posts SUCCESS with the parsed category list when the code is 200, else ERROR with an empty bundle.
	 */
	@Override
	public void doInBackground(LoadingDialog loadingDialog,
			HashMap<String, String> params) {
		Result  result = new BaseService().getResult(params);
		Bundle data = new Bundle();
		if(result.getCode()==200){
			// Parses the result string as a JSON array of KeyValue; handleMessage reads the list
			// back under the same key and passes it on under that key as the intent extra.
			ArrayList<KeyValue>  categoryKeyValues=new Gson().fromJson(result.getResult(), new TypeToken<ArrayList<KeyValue>>(){}.getType());
			data.putParcelableArrayList("categoryKeyValues", categoryKeyValues);
			Tools.sendHandler(loadingDialog, handler , Constants.SUCCESS, data);
		} else {
			Tools.sendHandler(loadingDialog, handler , Constants.ERROR, data);
		}
	}


}
