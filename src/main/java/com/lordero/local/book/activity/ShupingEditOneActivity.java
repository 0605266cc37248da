/*
 * Asks for a 1-to-5 star rating of the book from the Intent and passes book and rating on to the
 * text editor. The checked radio button's id is turned into a star count. A RESULT_OK from the
 * editor under request code 100 is passed on to the book-picking screen before this one closes, so
 * a successful post closes each screen of the flow in turn.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.readbook.vo.BookCollect;

/**
 * @模块 给书评分
 */
public class ShupingEditOneActivity extends BaseActivity implements View.OnClickListener {
    // 评论的书籍
    private BookCollect bookCollect;
    // 评分
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shuping_edit_one);
        findViews();
    }

    /**
     * @功能 findViewById
     */
    @SuppressLint("NewApi")
    private void findViews() {
        // Kept only to pass on to the editor screen unchanged.
        bookCollect = (BookCollect) super.getIntent().getParcelableExtra("bookCollect");
        ImageButton operateButton = (ImageButton) super.findViewById(R.id.header_item_operate_bt);
        radioGroup = (RadioGroup) super.findViewById(R.id.activity_shuping_edit_one_rg);
        ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);
        TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
        // 设置按钮显示
        operateButton.setImageResource(R.drawable.next);
        operateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        operateButton.setBackground(null);
        // 标题
        contextTv.setText("打分");
        // 按钮宽度与图片一致
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.next);
        ViewGroup.LayoutParams lp = operateButton.getLayoutParams();
        lp.width = bitmap.getWidth();
    }

    @Override
    public void onClick(View v) {
        // 返回
        if (v.getId() == R.id.header_item_back_bt) {
            super.finish();
        } else if (v.getId() == R.id.header_item_operate_bt) {
            // getCheckedRadioButtonId returns -1 when no star button is checked, so nothing is
            // sent until one is picked.
            int fen = radioGroup.getCheckedRadioButtonId();
            if (fen == -1) {
                Toast.makeText(this, "给书籍打个分吧", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Starts as the raw view id and is replaced by 1 to 5 in the chain below; checking
                // the third button gives star 3.
                int star = fen;
                if (fen == R.id.activity_shuping_edit_one_one_rb) {
                    star = 1;
                } else if (fen == R.id.activity_shuping_edit_one_two_rb) {
                    star = 2;
                } else if (fen == R.id.activity_shuping_edit_one_three_rb) {
                    star = 3;
                } else if (fen == R.id.activity_shuping_edit_one_four_rb) {
                    star = 4;
                } else if (fen == R.id.activity_shuping_edit_one_five_rb) {
                    star = 5;
                }
                Intent intent = new Intent(this, ShupingEditTwoActivity.class);
                intent.putExtra("bookCollect", bookCollect);
                intent.putExtra("star", star);
                // Request code 100 lets onActivityResult recognise the editor's reply.
                super.startActivityForResult(intent, 100);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent = new Intent(ShupingEditOneActivity.this, ShupingEditActivity.class);
            // Passing RESULT_OK up makes ShupingEditActivity finish as well.
            super.setResult(RESULT_OK, intent);
            // 发布成功后关闭掉此界面
            super.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
