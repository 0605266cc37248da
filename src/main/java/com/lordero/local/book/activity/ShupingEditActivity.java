/*
 * Lets the user pick one shelf book to review and forwards it to the rating screen. The list and
 * its single checked position live in ShupingEditAdapter, and the next button reads that position.
 * A RESULT_OK from the rating screen under request code 100 closes this screen, so the whole
 * writing flow ends after a post.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.adapter.ShupingEditAdapter;
import com.lordero.readbook.vo.BookCollect;

/**
 * @模块 选择要评论的书
 */
public class ShupingEditActivity extends BaseActivity implements View.OnClickListener {
    // 适配器
    private ShupingEditAdapter adapter;
    // 书架条目的列表对象
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shuping_edit);
        findViews();
    }

    /**
     * @功能 findViewById
     */
    @SuppressLint("NewApi")
    private void findViews() {
        ImageButton operateButton = (ImageButton) super.findViewById(R.id.header_item_operate_bt);
        ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);
        TextView contextTv = (TextView) super.findViewById(R.id.header_item_content_tv);
        listView = (ListView) super.findViewById(R.id.activity_shuping_edit_lv);
        // Any book passed by the caller goes to the adapter; getParcelableExtra gives null when
        // the extra is absent.
        BookCollect bookCollect = super.getIntent().getParcelableExtra("bookCollect");
        adapter = new ShupingEditAdapter(this, bookCollect, listView);
        // 设置按钮显示
        operateButton.setImageResource(R.drawable.next);
        operateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // setBackground needs a newer API level than lint may assume, hence the NewApi suppression
        // on this method.
        operateButton.setBackground(null);
        // 选择小说
        contextTv.setText("选择小说");
        // 按钮宽度与图片一致
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.next);
        ViewGroup.LayoutParams lp = operateButton.getLayoutParams();
        // Set on the existing LayoutParams during onCreate, before the first layout pass, so the
        // button takes the decoded image's pixel width.
        lp.width = bitmap.getWidth();
        // 添加适配器
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_item_back_bt) {
            super.finish();
        } else if (v.getId() == R.id.header_item_operate_bt) {
            // -1 is the adapter's no-selection value; without a pick there is no book to rate.
            if (adapter.getCheckPosition() == -1) {
                Toast.makeText(this, "你还没有选择评论的书籍", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ShupingEditOneActivity.class);
            int position = adapter.getCheckPosition();
            BookCollect bookCollect = (BookCollect) adapter.getItem(position);
            intent.putExtra("bookCollect", bookCollect);
            // Request code 100 is matched in onActivityResult; the rating screen returns RESULT_OK
            // only after a post has succeeded.
            super.startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 发布成功后关闭掉此界面
            super.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
