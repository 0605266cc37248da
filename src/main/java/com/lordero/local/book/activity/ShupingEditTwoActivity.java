/*
 * Collects a title and body for a review of the chosen book and posts them with the star rating
 * from the previous screen. onClick checks login, user level and input, builds a
 * CreateBookReviewJson, serialises it with Gson and starts LocalBookThread. doInBackground sends
 * it and signals the handler. On success the handler sets RESULT_OK and finishes, which closes the
 * two earlier screens too.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.CreateBookReviewJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.BookCollect;
import com.lordero.readbook.vo.LoginResponse;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * @模块 编辑书评区
 */
public class ShupingEditTwoActivity extends BaseActivity implements
        View.OnClickListener, LocalBookThread.LocalBookListener {
    // 正文输入框
    private EditText contentEt;
    // 标题输入框
    private EditText titleEt;
    // 评论的书籍
    private BookCollect bookCollect;
    // 评分
    private int star;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread with the outcome from doInBackground; msg.obj is the loading
        // dialog and may be null. An error only shows a toast, so the screen and its typed text
        // stay for another try.
        public void handleMessage(Message msg) {
            LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
            if (loadingDialog != null)
                loadingDialog.cancel();
            if (msg.what == Constants.ERROR) {
                Toast.makeText(getApplicationContext(), R.string.error_title,
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == Constants.SUCCESS) {
                Toast.makeText(getApplicationContext(), "发布成功",
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ShupingEditTwoActivity.this, ShupingEditOneActivity.class);
                // ShupingEditOneActivity waits for RESULT_OK under request code 100 before closing
                // itself.
                ShupingEditTwoActivity.this.setResult(RESULT_OK, intent);
                // 发布成功后关闭掉此界面
                ShupingEditTwoActivity.this.finish();
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shuping_edit_two);
        findViews();
    }

    /**
     * @功能 findViewById
     */
    @SuppressLint("NewApi")
    private void findViews() {
        Intent intent = super.getIntent();
        // Falls back to -1 when the rating screen supplied no star; the value is sent as is.
        star = intent.getIntExtra("star", -1);
        bookCollect = intent.getParcelableExtra("bookCollect");
        contentEt = (EditText) super.findViewById(R.id.activity_shuping_edit_two_content_et);
        ImageButton operateButton = (ImageButton) super.findViewById(R.id.header_item_operate_bt);
        titleEt = (EditText) super.findViewById(R.id.activity_shuping_edit_two_title_et);
        ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);
        TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
        // 正文多行输入，从顶部开始
        contentEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentEt.setGravity(Gravity.TOP);
        // With single-line off and no horizontal scrolling, long lines in the body wrap instead of
        // running sideways.
        contentEt.setSingleLine(false);
        contentEt.setHorizontallyScrolling(false);
        // 设置按钮显示
        operateButton.setImageResource(R.drawable.fabu);
        operateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        operateButton.setBackground(null);
        // 标题
        contextTv.setText("编辑书评");
        // 按钮宽度与图片一致
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fabu);
        ViewGroup.LayoutParams lp = operateButton.getLayoutParams();
        lp.width = bitmap.getWidth();
    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.header_item_back_bt) {
            super.finish();
        } else if (v.getId() == R.id.header_item_operate_bt) {
            // 发布书评
            String title = titleEt.getText().toString();
            String content = contentEt.getText().toString();
            // Checks run in order and stop at the first failure: a saved login, level at least 2,
            // a title passing Tools.isNotNull, then a body passing it with at least 50 characters.
            LoginResponse loginResponse = Tools.getLoginResponse(this);
            if (loginResponse == null) {
                Toast.makeText(ShupingEditTwoActivity.this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
                // Without a saved login the user is sent to log in and nothing is posted.
                super.login();
                return;
            }
            if (loginResponse.getLevel() < 2) {
                Toast.makeText(ShupingEditTwoActivity.this, "你的等级不够,请通过每天启动应用来增加经验值来升级。", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!Tools.isNotNull(title)) {
                Toast.makeText(ShupingEditTwoActivity.this, "请输入书评标题", Toast.LENGTH_SHORT).show();
                return;
            }
            // length() counts UTF-16 units, so a 49-character body is refused and a 50-character
            // one is accepted.
            if (Tools.isNotNull(content) == false || content.length() < 50) {
                Toast.makeText(ShupingEditTwoActivity.this, "请输入书评正文并且不能少于50个字", Toast.LENGTH_SHORT).show();
                return;
            }
            CreateBookReviewJson createBookReviewJson = new CreateBookReviewJson();
            // The review is tied to the book through the shelf entry's id.
            createBookReviewJson.setId(bookCollect.getId());
            createBookReviewJson.setContent(content);
            createBookReviewJson.setStar(star);
            createBookReviewJson.setTitle(title);
            // 创建参数
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("url", "http://203.0.113.10:8090/app/api/bbs/book/review");
            // The auth token from the saved login goes with the request, and the review itself
            // travels as the JSON string under data.
            params.put("authToken", loginResponse.getAuthToken());
            Gson gson = new Gson();
            String json = gson.toJson(createBookReviewJson);
            params.put("data", json);
            LocalBookThread.startThread(this, true, params);
        }
    }

    /**
     * Sends the params built in onClick through BaseService.postResult, and only code 200 counts
     * as success. No bundle is attached because the handler needs only the message type and the
     * loading dialog.
     */
    @Override
    public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
        // 请求网络
        com.lordero.readbook.vo.Result result = new BaseService().postResult(params);
        if (result.getCode() == 200) {
            Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, null);
        } else {
            Tools.sendHandler(loadingDialog, handler, Constants.ERROR, null);
        }
    }
}
