/*
 * Hosts the main screen: a three-page ViewPager (book list, discovery, community fragments) with
 * radio-button tabs and a cursor image that slides with the page scroll. onCreate registers a
 * receiver for the app's own broadcasts, which refresh the book list, jump to page 1, set or clear
 * the unread badge on the overflow button, and start or stop a per-book caching animation while
 * recording active downloads in the application's downLoadNotifiMap. It also asks the server for
 * the latest version code and shows an update dialog through a Handler, and on the first launch it
 * asks for a gender and reloads page 0. The menu callbacks open the user page, sync, messages,
 * private chat or settings, and most of them need a stored login first. Back shows a confirm
 * dialog while downloads are pending, and otherwise exits only on a second press within two
 * seconds.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.adapter.GeneralAdapter;
import com.lordero.local.book.adapter.GeneralListPagerAdapter;
import com.lordero.local.book.fragment.FaXianFragment;
import com.lordero.local.book.fragment.GeneralListFragment;
import com.lordero.local.book.fragment.SheQuFragment;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.MenuDialog;
import com.lordero.local.book.view.MessageDialog;
import com.lordero.readbook.application.BookApplication;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.BookCollect;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.fast.utils.NetUtils;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener,MenuDialog.MenuOperateListener,MessageDialog.MessageConfirmListener {
	private RadioButton zhuiShuRb;
	private RadioButton bangDanRb;
	private RadioButton sheQuRb;
	private ImageView cursorIv;
	private ImageButton moreButton;
	private ImageButton searchButton;
	private ViewPager viewPager;
	/**
	 * One third of the screen width in pixels, set by initTabWidth; setCursorOffset needs it to
	 * place the cursor.
	 */
	private float mTabWidth;
	/**
	 * Pixel width of the cursor bitmap, used to center the cursor under a tab.
	 */
	private int bmpW;
	private GeneralListPagerAdapter adapter;
	/**
	 * Set to 0 in onCreate and then replaced by the index picked in the first-run dialog.
	 */
	private int gender_selected_on_first_in;
	public void setGenderOnFirstIn(int gender){
		this.gender_selected_on_first_in=gender;
	}
	public void updateBookShelfOnGenderSelected() {
		
	}
	/**
	 * Created as a field of the activity, so it is bound to the main thread and can show the
	 * dialog; only messages with arg1 == 1 and a bundle holding "url" and "change_log" are acted
	 * on.
	 */
	private final Handler show_update_dialog_handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1==1){
				final String url=msg.getData().getString("url");
				String change_log=msg.getData().getString("change_log");
				final com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(MainActivity.this);
				dialog.title("新版本更新").titleColorRes(R.color.red);
				dialog.content(change_log);
				dialog.positiveText("下载更新").onPositive(new MaterialDialog.SingleButtonCallback() {
					
					@Override
					public void onClick(MaterialDialog materialDialog, DialogAction which) {
						// Starts the download of the link from the server's version info; the
						// dialog's negative button just closes it.
						ApkUpdateUtils.download(getApplicationContext(), url, "同城追书");
					}
				});
				dialog.negativeText("下次再说");
				dialog.show();
			}
		}
	};
	
	/**
	 * The version request runs in doInBackground, and the reply is parsed in onPostExecute on the
	 * UI thread. Example: server "version" "12" and installed versionCode 11 shows the dialog,
	 * while an equal or lower value does nothing. A null reply, a missing key or a non-numeric
	 * version ends in the catch block with no dialog.
	 */
	public void checkUpdate(){
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				return NetUtils.sendGetRequest_app_version_info();
			}
			@Override
			protected void onPostExecute(String result) {
				if(result!=null){
					try {
						JSONObject jobj=new JSONObject(result);
						int latest_version_code=Integer.parseInt(jobj.getString("version"));
						String download_link=jobj.getString("link");
						// The changelog arrives with literal backslash-n pairs, and this turns
						// them into real line breaks for the dialog text.
						String change_log=jobj.getString("changelog").replace("\\n", "\n");
						int local_version_code=getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						if(latest_version_code>local_version_code){
							// The Handler reads arg1 == 1 as "show update", so that field must be
							// set together with both bundle keys.
							Message msg=show_update_dialog_handler.obtainMessage();
							msg.arg1=1;
							Bundle data=new Bundle();
							data.putString("change_log", change_log);
							data.putString("url", download_link);
							msg.setData(data);
							show_update_dialog_handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main);
		// Each action added here needs a matching branch in receiver.onReceive, and the receiver
		// is unregistered in onDestroy.
		IntentFilter iF=new IntentFilter();
    	iF.addAction("refresh");
    	iF.addAction("faxian");
    	iF.addAction("addNewMsg");
    	iF.addAction("addNewPrivateMsg");
    	iF.addAction("clearNewMsg");
    	iF.addAction("cacheIng");
    	iF.addAction("stopCache");
		// only the app's own broadcasts reach the receiver (the flag exists from Android 13)
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
			super.registerReceiver(receiver, iF, Context.RECEIVER_NOT_EXPORTED);
		}else{
			super.registerReceiver(receiver, iF);
		}
		// Must run before the first-run dialog, because its positive callback reads adapter.
		this.findViews();
		this.checkUpdate();
		LoginResponse loginResponse=Tools.getLoginResponse(this);
		if(loginResponse!=null){
			String imToken=loginResponse.getImToken();
		}
		setGenderOnFirstIn(0);
		// The flag is set to false before the dialog is shown, so the gender prompt appears on
		// only one launch, even if it is cancelled.
		SharedPreferences sp = getSharedPreferences("isFirstIn",0);
		boolean isFirstIn = sp.getBoolean("isFirstIn", true);

		if (isFirstIn) {
			// 得到Editor,记录已经不是首次进入
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstIn", false);
			// commit writes synchronously, so the flag is stored before the dialog opens.
			editor.commit();
			final com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this);
			dialog.title("选择性别，为您推荐好书").titleColorRes(R.color.red);
			dialog.positiveText("确定").onPositive(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(MaterialDialog materialDialog, DialogAction which) {
					// Reloads page 0 with a query built from the chosen index, for example index 0
					// gives "?isMale=true" and index 1 gives "?isMale=false".
					GeneralListFragment generalListFragment=(GeneralListFragment) adapter.getItem(0);
					if(generalListFragment!=null)
					generalListFragment.initBook("?isMale="+(materialDialog.getSelectedIndex()==0), true);
				}
			});
			dialog.negativeText("取消");
			dialog.items(new String[]{"男","女"});
			// Index 0 is preselected; returning true accepts the tapped choice.
			dialog.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
				
				@Override
				public boolean onSelection(MaterialDialog dialog, View itemView,int which, CharSequence text) {
					MainActivity.this.setGenderOnFirstIn(which);//male=0 female=1
					//更新书架
					updateBookShelfOnGenderSelected();
					return true;
				}

			});
			dialog.show();
		}
	}
	private void findViews(){
		// The bitmap is decoded only to measure its width for centering the cursor.
		bmpW=BitmapFactory.decodeResource(getResources(), R.drawable.spinner_alpha).getWidth();
		moreButton=(ImageButton)super.findViewById(R.id.activity_main_moreoverflow_ib);
		searchButton=(ImageButton)super.findViewById(R.id.activity_main_search_ib);
		zhuiShuRb=(RadioButton)super.findViewById(R.id.activity_main_zhuishu_rb);
		bangDanRb=(RadioButton)super.findViewById(R.id.activity_main_bangdan_rb);
		sheQuRb=(RadioButton)super.findViewById(R.id.activity_main_shequ_rb);
		cursorIv=(ImageView)super.findViewById(R.id.activity_main_cursor_iv);
		viewPager=(ViewPager)super.findViewById(R.id.activity_main_vp);
		// Page order comes from getViews (0 list, 1 discovery, 2 community), and onClick and
		// onPageSelected both depend on it.
		adapter=new GeneralListPagerAdapter(getSupportFragmentManager(), getViews());
		boolean isNewMsg=Tools.getNewMsg(this);
		boolean isNewPrivateMsg=Tools.getNewPrivateMsg(this);
		// The badge icon shows if either stored unread flag is set, so it survives a restart of
		// the activity.
		boolean moreButtonShow=isNewMsg || isNewPrivateMsg;
		int moreIconRes=moreButtonShow?R.drawable.moreoverflow_alpha_msg_on:R.drawable.moreoverflow_alpha;
		moreButton.setImageResource(moreIconRes);
		
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		
		/**
		 * 点击事件
		 */
		searchButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		zhuiShuRb.setOnClickListener(this);
		bangDanRb.setOnClickListener(this);
		sheQuRb.setOnClickListener(this);
		
		// Must be computed before setCursorOffset, or the cursor would be placed with a width of
		// 0.
		mTabWidth=initTabWidth();
		viewPager.setCurrentItem(0);
		setCursorOffset(0, 0);
	}
	@SuppressLint("InflateParams")
	private List<Fragment> getViews(){
		List<Fragment> views=new ArrayList<Fragment>();
		views.add(GeneralListFragment.newInstance("bookLists", null));
		views.add(FaXianFragment.newInstance());
		views.add(SheQuFragment.newInstance());
		return views;
	}
	private float initTabWidth(){
		DisplayMetrics dm=new DisplayMetrics();
		super.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW=dm.widthPixels;
		// Three equal tabs; for example a 1080 px wide screen gives 360.
		return screenW/3.0f;
	}
	/**
	 * Centers the cursor under the point reached by page index plus scroll fraction. Example: tab
	 * 360, bmpW 60, page 1 with offset 0.5 gives left 540, right 900 and translation 900 - 180 -
	 * 30 = 690. bmpW/2 is integer division.
	 */
	private void setCursorOffset(int mCurrentNum,float mOffset){
		float left=(mCurrentNum+mOffset)*mTabWidth;
		float right=left+mTabWidth;
		float offset=right-mTabWidth/2-bmpW/2;
		Matrix matrix=new Matrix();
		matrix.postTranslate(offset, 0);
		cursorIv.setImageMatrix(matrix);
	}
	@Override
	public void onClick(View v) {
		// View ids map to pages 0, 1 and 2, the same order as getViews.
		if(v.getId()==R.id.activity_main_zhuishu_rb){
			viewPager.setCurrentItem(0);
		}else if(v.getId()==R.id.activity_main_bangdan_rb){
			viewPager.setCurrentItem(1);
		}else if(v.getId()==R.id.activity_main_shequ_rb){
			viewPager.setCurrentItem(2);
		}else if(v.getId()==R.id.activity_main_moreoverflow_ib){
			MenuDialog menuDialog=new MenuDialog(this);
			menuDialog.show();
		}else if(v.getId()==R.id.activity_main_search_ib){
			Intent intent=new Intent(this,MainBookSearchActivity.class);
			super.startActivity(intent);
		}
	}

	/**
	 * Time of the last back press that showed the toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime=0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN){
			// While any book is still caching, back shows a confirm dialog and consumes the event
			// instead of starting the double-press check.
			if(BookApplication.getInstance().downLoadNotifiMap.size()>0){
				MessageDialog dialog=new MessageDialog(this, null);
				
				dialog.initViews("系统提示", "退出应用缓存将被中止,是否退出?");
				dialog.show();
				return true;
			}else{
				// Example: a second press 1500 ms after the toast exits, while 2500 ms shows the
				// toast again and resets the timer.
				if(System.currentTimeMillis()-exitTime>2000){
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime=System.currentTimeMillis();
				}else{
					super.finish();
					// After finish, the whole process is ended.
					System.exit(0);
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffset runs from 0 up to 1, so the cursor moves smoothly between tabs while
		// dragging.
		setCursorOffset(position, positionOffset);
	}
	@Override
	public void onPageSelected(int position) {
		// Keeps the checked tab in step when the user swipes instead of tapping.
		if(position==0){
			zhuiShuRb.setChecked(true);
		}else if(position==2){
			sheQuRb.setChecked(true);
		}else if(position==1){
			bangDanRb.setChecked(true);
		}
	}
	/**
	 * Menu callback: a stored login opens the user page, and otherwise the base class login flow
	 * starts.
	 */
	@Override
	public void checkUser() {
		LoginResponse loginResponse=Tools.getLoginResponse(this);
		if(loginResponse!=null){
			Intent intent=new Intent(this,UserDetailActivity.class);
			this.startActivity(intent);
		}else{
			super.login();
		}
	}

	@Override
	public void sync() {
		LoginResponse loginResponse=Tools.getLoginResponse(this);
		if(loginResponse==null){
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
		}else{
			HashMap<String, String> params=new HashMap<String, String>();
			params.put("url", Constants.BOOKS_SYNC);
			params.put("authToken", loginResponse.getAuthToken());
			params.put("data", new Gson().toJson(Tools.getBookCollects(this)));
			LocalBookThread.startThread(this, syncListener, true, params);
		}
	}
	/**
	 * On code 200 the server's list replaces the stored collects. Either way the result is passed
	 * on to syncHandler together with the loading dialog.
	 */
	private LocalBookThread.LocalBookListener syncListener=new LocalBookThread.LocalBookListener() {
		@Override
		public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
			Result result=new BaseService().postResult(params);
			if(result.getCode()==200){
				ArrayList<BookCollect> bookCollects=new Gson().fromJson(result.getResult(), new TypeToken<ArrayList<BookCollect>>(){}.getType());
				Tools.saveBookCollects(MainActivity.this, bookCollects);
			}
			Tools.sendHandler(loadingDialog, syncHandler, result.getCode()==200?Constants.SUCCESS:Constants.ERROR, null);
		}
	};
	/**
	 * msg.obj is the LoadingDialog passed to Tools.sendHandler. On success the "refresh" broadcast
	 * makes this activity's receiver redraw page 0.
	 */
	private final Handler syncHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			((LoadingDialog)msg.obj).cancel();
			if(msg.what==Constants.SUCCESS){
				sendBroadcast(new Intent("refresh"));
			}
			Toast.makeText(MainActivity.this, msg.what==Constants.SUCCESS?"同步成功":getString(R.string.error_title), Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	public void msg() {
		LoginResponse loginResponse=Tools.getLoginResponse(this);
		if(loginResponse==null){
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
		}else{
			Intent intent=new Intent(this,MyMessageActivity.class);
			// Clears both unread flags and the badge through the receiver before opening the
			// message screen.
			super.sendBroadcast(new Intent("clearNewMsg"));
			super.startActivity(intent);
		}
	}

	@Override
	public void privateMsg() {
		LoginResponse loginResponse = Tools.getLoginResponse(this);
		if (loginResponse == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
		} else {
			Intent intent=new Intent(this, MyMessageActivity.class);
			super.sendBroadcast(new Intent("clearNewMsg"));
			// Opens the chat list only when the chat client instance exists.
			if (RongIM.getInstance() != null)
				RongIM.getInstance().startConversationList(this);
		}
	}
	/**
	 * 设置
	 */
	@Override
	public void setting() {
		Intent intent=new Intent(this,UserSettingActivity.class);
		super.startActivity(intent);
	}
	/**
	 * Receives the actions registered in onCreate and updates the UI and the shared download map.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("faxian".equals(intent.getAction())){
				viewPager.setCurrentItem(1);
			}else if("refresh".equals(intent.getAction())){
				// Redraws page 0 from its adapter, doing nothing when the fragment or its adapter
				// is null.
				GeneralListFragment generalListFragment=(GeneralListFragment) adapter.getItem(0);
				if(generalListFragment!=null){
					GeneralAdapter  generalAdapter=generalListFragment.getAdapter();
					if(generalAdapter!=null){
						generalAdapter.notifyDataSetChanged();
					}
				}
			}else if("addNewMsg".equals(intent.getAction())){
				// The flag is stored so that findViews can restore the badge on the next create.
				Tools.saveNewMsg(MainActivity.this, true);
				moreButton.setImageResource(R.drawable.moreoverflow_alpha_msg_on);
			}else if("addNewPrivateMsg".equals(intent.getAction())){
				Tools.saveNewPrivateMsg(MainActivity.this, true);
				moreButton.setImageResource(R.drawable.moreoverflow_alpha_msg_on);
			}else if("clearNewMsg".equals(intent.getAction())){
				Tools.saveNewMsg(MainActivity.this, false);
				Tools.saveNewPrivateMsg(MainActivity.this,false);
				Tools.saveNewMsg_main_activity(getApplicationContext(), false);
				moreButton.setImageResource(R.drawable.moreoverflow_alpha);
			}else if("cacheIng".equals(intent.getAction())){
				/**
				 * 缓存 开始旋转
				 */
				String bookId=intent.getStringExtra("bookId");
				GeneralListFragment generalListFragment=(GeneralListFragment) adapter.getItem(0);
				if(generalListFragment!=null){
					PullToRefreshBookListView refreshListView=generalListFragment.getRefreshListView();
					if(refreshListView!=null){
						// List rows tag their image as "download" plus the book id, so only rows
						// that currently have a view are found.
						ImageView gifImageView=(ImageView)refreshListView.findViewWithTag("download"+bookId);
						if(gifImageView!=null){
							gifImageView.setVisibility(View.VISIBLE);
							AnimationDrawable animationDrawable=(AnimationDrawable)gifImageView.getBackground();
							if(!animationDrawable.isRunning()){
								animationDrawable.start();
							}
						}
					}
				}
				// Records the book as caching, and onKeyDown checks this map's size. bookId must
				// be numeric for parseLong.
				BookApplication.getInstance().downLoadNotifiMap.put(Long.parseLong(bookId), true);
			}else if("stopCache".equals(intent.getAction())){
				/**
				 * 结束旋转
				 */
				String bookId=intent.getStringExtra("bookId");
				GeneralListFragment generalListFragment=(GeneralListFragment) adapter.getItem(0);
				if(generalListFragment!=null){
					PullToRefreshBookListView refreshListView=generalListFragment.getRefreshListView();
					if(refreshListView!=null){
						ImageView gifImageView=(ImageView)refreshListView.findViewWithTag("download"+bookId);
						if(gifImageView!=null){
							AnimationDrawable animationDrawable=(AnimationDrawable)gifImageView.getBackground();
							if(animationDrawable.isRunning()){
								animationDrawable.stop();
							}
							gifImageView.setVisibility(View.GONE);
						}
					}
				}
				// The toast shows even when the book's row has no view.
				Toast.makeText(MainActivity.this, "缓存完成", Toast.LENGTH_SHORT).show();
				// Removing the entry lets back exit normally once every download has finished.
				BookApplication.getInstance().downLoadNotifiMap.remove(Long.parseLong(bookId));
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Unregistered here, paired with the registration in onCreate.
		super.unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	public void confirm(Object object) {
		super.finish();
		System.exit(0);
	}
}
