/*
 * Shows and edits three reader settings: the bookshelf sort order, the update-message switch and
 * the saving switch. Each change reads the current Setting from Tools.getSetting, changes one
 * field and, only when the value really changed, writes the whole object back as JSON with
 * Tools.saveSetting. Any change to the update-message box also rebuilds the JPush tag set for this
 * device.
 */
package com.lordero.local.book.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.utils.Tools;
import com.lordero.readbook.vo.BookCollect;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Setting;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView sortTv;
	private CheckBox updateMsgCb;
	private CheckBox savingCb;
	private RelativeLayout sortLayout;
	/**
	 * Labels indexed directly by the stored sort value (0 and 1), so the stored sort must be one
	 * of these two indexes.
	 */
	private final String[] items = {"按最近阅读","按更新时间"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_settting);
		findViews();
		initData();
	}
	private void findViews() {
		sortLayout = (RelativeLayout) super.findViewById(R.id.activity_user_settting_sork_layout);
		updateMsgCb = (CheckBox) super.findViewById(R.id.activity_user_settting_update_msg_cb);
		savingCb = (CheckBox) super.findViewById(R.id.activity_user_settting_saving_cb);
		sortTv = (TextView) super.findViewById(R.id.activity_user_settting_sork_tv);
		
		ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt) ;
		TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
		super.findViewById(R.id.header_item_operate_bt).setVisibility(View.GONE);
		updateMsgCb.setOnCheckedChangeListener(this);
		savingCb.setOnCheckedChangeListener(this);
		sortLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contextTv.setText("设置");
	}
	
	
	/**
	 * The checkbox listeners are attached in findViews before this runs, so any setChecked here
	 * that changes a box's state calls onCheckedChanged. The values already match the setting, so
	 * nothing is saved, but the update-message box still resets the push tags.
	 */
	private void initData(){
		Setting setting = Tools.getSetting(this);
		savingCb.setChecked(setting.isSaving());
		updateMsgCb.setChecked(setting.isUpdateMsg());
		sortTv.setText(items[setting.getSort()]);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		}else if(v.getId() == R.id.activity_user_settting_sork_layout){
			MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
			// Read once when the dialog opens; the callback below changes and saves this same
			// object.
			final Setting setting = Tools.getSetting(this);
			dialog.title("书架排序")
					.titleColorRes(R.color.red);
			dialog.items(items);
	        // Preselects the stored sort. Choosing the same item saves nothing, while choosing the
	        // other one updates the label and stores the new index. Returning true accepts the
	        // selection.
	        dialog.itemsCallbackSingleChoice(setting.getSort(),new MaterialDialog.ListCallbackSingleChoice(){
	                    
						@Override
						public boolean onSelection(MaterialDialog dialog, View view,
								int which, CharSequence text) {
							if (setting.getSort() != which) {
								setting.setSort(which);
								sortTv.setText(items[which]);
								Tools.saveSetting(UserSettingActivity.this,new Gson().toJson(setting));
							}
							dialog.cancel();
							return true ;
						}
	                }).positiveText(R.string.confirm);
	        dialog.show();
		}
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Read fresh on every change so the save below keeps the other fields as they were last
		// stored.
		Setting setting = Tools.getSetting(this);
		if (buttonView.getId() == R.id.activity_user_settting_update_msg_cb) {
			// Saves only on a real change, which also covers the calls triggered by setChecked in
			// initData.
			if( setting.isUpdateMsg() != isChecked ){
				setting.setUpdateMsg(isChecked);
				Tools.saveSetting(UserSettingActivity.this,new Gson().toJson(setting));
			}
			if (setting.isUpdateMsg()) {
				// Builds one tag per collected book plus a personal message tag. With books 5 and
				// 9 and logged-in user 7 the set is {"book_5_main", "book_9_main", "message_7"}.
				ArrayList<BookCollect> list = Tools.getBookCollects(this);
				Set<String> tags = new HashSet<String>();
				for (BookCollect bookCollect : list ) {
					tags.add("book_"+bookCollect.getId()+"_main");
				}
				LoginResponse lr = Tools.getLoginResponse(this);
				if(lr!=null){
					tags.add("message_"+lr.getId());
				}
				JPushInterface.setTags(this, tags , new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						Log.d("msg","jpush tag 设置 = " + code);
					}
				});
			}else{
				// With update messages off, the set holds only the personal message tag, so no
				// book tags are sent. When nobody is logged in the set is empty.
				Set<String> tags = new HashSet<String>();
				LoginResponse lr = Tools.getLoginResponse(this);
				if(lr!=null){
					tags.add("message_"+lr.getId());
				}
				JPushInterface.setTags(this,tags, new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						Log.d("msg","jpush tag 设置 = " + code);
					}
				});
			}
		}else if (buttonView.getId() == R.id.activity_user_settting_saving_cb) {
			if( setting.isSaving() != isChecked ){
				setting.setSaving(isChecked);
				Tools.saveSetting(UserSettingActivity.this,new Gson().toJson(setting));
			}
		}
	}
	
}
