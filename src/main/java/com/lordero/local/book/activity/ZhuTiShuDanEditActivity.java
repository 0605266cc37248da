/*
 * Collects an edited title and description for an existing book list and passes them on to the
 * release screen. The book list and its id come from the detail screen. findViews fills the fields
 * from the intent extras. The operate button checks login, level and non-empty fields before
 * starting ZhuTiShuDanEditReleaseActivity with request code 100. When that screen returns
 * RESULT_OK, this one returns RESULT_OK to its own caller and finishes, so the detail screen
 * closes as well.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.vo.BaseBook;
import com.lordero.readbook.vo.LoginResponse;

import java.util.ArrayList;

/**
 * 主题书单编辑界面
 */
public class ZhuTiShuDanEditActivity extends BaseActivity implements View.OnClickListener{
	private EditText titleEt, contentEt;
	/**
	 * Received from the detail screen and forwarded to the release screen as is; nothing here
	 * reads or changes it.
	 */
	private ArrayList<BaseBook> baseBooks;
	/**
	 * 0 when the extra is absent; forwarded unchanged to the release screen.
	 */
	private long booklistId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_zhuti_shudan_edit);
		findViews();
	}

	@SuppressLint("NewApi")
	private void findViews() {
		contentEt = (EditText) super.findViewById(R.id.activity_zhuti_shudan_edit_content_et);
		ImageButton operateButton = (ImageButton)super.findViewById(R.id.header_item_operate_bt);
		titleEt = (EditText)super.findViewById(R.id.activity_zhuti_shudan_edit_title_et);
		ImageButton backButton = (ImageButton)super.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView)super.findViewById(R.id.header_item_content_tv);
		baseBooks = super.getIntent().getParcelableArrayListExtra("baseBooks");
		booklistId = super.getIntent().getLongExtra("booklistId", 0);
		String content = super.getIntent().getStringExtra("content");
		String title = super.getIntent().getStringExtra("title");
		titleEt.setText(title);
		contentEt.setText(content);
		// Turns the description field into a multi-line box whose text starts at the top and wraps
		// instead of scrolling sideways.
		contentEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		contentEt.setGravity(Gravity.TOP);
		contentEt.setSingleLine(false);
		contentEt.setHorizontallyScrolling(false);
		operateButton.setImageResource(R.drawable.next);
		operateButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		operateButton.setBackground(null);
		contextTv.setText("创建书单");
		// The header button's width is set to the decoded width of the same "next" icon it shows,
		// so the button matches the image.
		Bitmap bitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.next);
		ViewGroup.LayoutParams lp = operateButton.getLayoutParams();
		lp.width = bitmap.getWidth();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.header_item_back_bt){
			super.finish();
		}else if(v.getId() == R.id.header_item_operate_bt){
			String title = titleEt.getText().toString();
			String content = contentEt.getText().toString();
			LoginResponse loginResponse = Tools.getLoginResponse(this);
			if(loginResponse == null){
				Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
				login();
				return;
			}else if(loginResponse.getLevel() < 2){
				Toast.makeText(this, "你的等级不够,请通过每天启动应用来增加经验值来升级。", Toast.LENGTH_SHORT).show();
				return;
			}
			// The title is checked before the description, so only the first empty field is
			// reported.
			if(!Tools.isNotNull(title)){
				Toast.makeText(this, "请输入帖子标题", Toast.LENGTH_SHORT).show();
			}else if(!Tools.isNotNull(content)){
				Toast.makeText(this, "请输入正文", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this,ZhuTiShuDanEditReleaseActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("content", content);
				intent.putExtra("baseBooks", baseBooks);
				intent.putExtra("booklistId", booklistId);
				super.startActivityForResult(intent, 100);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 100){
			if(resultCode == RESULT_OK){
				// Returning RESULT_OK lets the detail screen's onActivityResult finish it for
				// request 100.
				Intent intent = new Intent(this,ZhuTiShuDanDetailActivity.class);
				super.setResult(RESULT_OK, intent);
				super.finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
