/*
 * Shows a paged, pull-to-refresh list of book reviews filtered by three selectors (all/featured,
 * sort order, category), and opens either a review's detail or the review-writing flow. Each
 * selector's current choice is a KeyValue kept in its TextView's tag. SelectDialog reports a pick
 * to onSelectClick, which stores it and reloads. A load goes from onRefreshing or onLoadMore to
 * initData, which builds the query, then through LocalBookThread to doInBackground and on to the
 * main-thread handler, which fills the adapter. The page counter is raised before a load-more,
 * lowered after each request and raised again only on success.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.local.book.adapter.ShuPingAdapter;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.SelectDialog;
import com.lordero.local.book.vo.BookReviewJson;
import com.lordero.local.book.vo.KeyValue;
import com.lordero.readbook.service.BaseService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @模块 书评区
 */
public class ShuPingActivity extends BaseActivity implements View.OnClickListener,
        SelectDialog.SelectListener, LocalBookThread.LocalBookListener,
        PullToRefreshBookListView.onRefreshLoadListener, AdapterView.OnItemClickListener {
    // 刷新对象
    private PullToRefreshBookListView refreshListView;
    // 所有类型
    private TextView allTypeTv;
    // 排序
    private TextView paixuTv;
    // 类型
    private TextView typeTv;
    // 所有类型适配器所需要的数据
    private List<KeyValue> categoryKeyValues;
    // 适配器
    private ShuPingAdapter adapter;
    // 头部切换显示
    private LinearLayout headerLayout;
    // 排序菜单
    private LinearLayout paixuLayout;
    // 类型菜单
    private LinearLayout typeLayout;
    // 所有类型菜单
    private LinearLayout allTypeLayout;
    // 头部的高度
    private int headerHeight;

    /**
     * Page number sent with the next request; it starts at 1 and is reset to 1 on each
     * pull-to-refresh. It is lowered in doInBackground and raised again in the handler only on
     * success, so a failed request leaves it one lower. For example, a failed load-more of page 3
     * leaves it at 2, so the next load-more asks for page 3 again.
     */
    private int page = 1;
    /**
     * Sent to the server as the page size, and also the threshold for whether more pages exist: a
     * reply shorter than this turns load-more off.
     */
    private int pageSize = 20;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String isRefreshStr = bundle.getString("isRefresh");
            boolean isRefresh = Boolean.parseBoolean(isRefreshStr);
            LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
            // 刷新完成
            refreshListView.onRefreshCompleteAll(true);
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            // On failure the empty view is shown along with the error toast, so the list area is
            // not left blank.
            if (msg.what == Constants.ERROR) {
                ShuPingActivity.this.setEmpty();
                Toast.makeText(ShuPingActivity.this, R.string.error_title,
                        Toast.LENGTH_SHORT).show();
            } else if (msg.what == Constants.SUCCESS) {
                ArrayList<BookReviewJson> bookReviewJsons = bundle.getParcelableArrayList("bookReviewJsons");
                // With pageSize 20, a reply of 20 items keeps load-more on, and a reply of 13
                // turns it off because the server has no further page.
                if (bookReviewJsons.size() < pageSize) {
                    refreshListView.setCanLoadMore(false);
                } else {
                    refreshListView.setCanLoadMore(true);
                }
                // isRefresh, parsed back from the string the request started with, tells the
                // adapter whether to replace its rows (pull-to-refresh or a new filter) or append
                // them (load-more).
                adapter.refresh(bookReviewJsons, isRefresh);
                // Checked after the refresh, so the empty view appears only when the whole list
                // has no rows, not just this page.
                if (adapter.getCount() <= 0) {
                    ShuPingActivity.this.setEmpty();
                }
                // Undoes the decrement from doInBackground. Load-more from page 1: onLoadMore sets
                // 2, the request asks for page 2, doInBackground drops it to 1, and this restores
                // 2.
                page++;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_shuping_list);
        findViews();
    }

    /**
     * @功能 findViewById
     */
    private void findViews() {
        Intent intent = super.getIntent();
        // Category choices for the third selector come from the launching Intent and are read only
        // when that selector's dialog opens.
        categoryKeyValues = intent.getParcelableArrayListExtra("categoryKeyValues");
        allTypeLayout = (LinearLayout) super.findViewById(R.id.activity_shuping_list_all_type_layout);
        refreshListView = (PullToRefreshBookListView) super.findViewById(R.id.activity_shuping_list_rlv);
        headerLayout = (LinearLayout) super.findViewById(R.id.activity_shuping_list_header_layout);
        paixuLayout = (LinearLayout) super.findViewById(R.id.activity_shuping_list_paixu_layout);
        typeLayout = (LinearLayout) super.findViewById(R.id.activity_shuping_list_type_layout);
        ImageButton operateButton = (ImageButton) super.findViewById(R.id.header_item_operate_bt);
        allTypeTv = (TextView) super.findViewById(R.id.activity_shuping_list_all_type_tv);
        ImageButton backButton = (ImageButton) super.findViewById(R.id.header_item_back_bt);
        paixuTv = (TextView) super.findViewById(R.id.activity_shuping_list_paixu_tv);
        TextView contentTv = (TextView) super.findViewById(R.id.header_item_content_tv);
        typeTv = (TextView) super.findViewById(R.id.activity_shuping_list_type_tv);
        operateButton.setImageResource(R.drawable.ic_action_edit);
        allTypeLayout.setOnClickListener(this);
        // Measured right after setContentView, so dialogs opened later get the header height
        // without waiting for a layout pass.
        headerHeight = getHeaderHeight();
        paixuLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        operateButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        contentTv.setText("书评区");
        // Default selections kept as tags: type id 0 (no featured filter), sort id 1 and category
        // id 0 (no category filter). initData reads these tags, so they must be set before the
        // first load.
        typeTv.setTag(new KeyValue(0, "全部"));
        paixuTv.setTag(new KeyValue(1, "默认排序"));
        allTypeTv.setTag(new KeyValue(0, "全部类型"));
        typeTv.setText("全部");
        paixuTv.setText("默认排序");
        allTypeTv.setText("全部类型");
        adapter = new ShuPingAdapter(this, refreshListView);
        refreshListView.setonRefreshLoadListener(this);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setAdapter(adapter);
        // The first load is started through the list view's refresh state rather than by calling
        // initData directly.
        refreshListView.setRefreshing();
    }

    /**
     * @功能 获取头部高度
     */
    private int getHeaderHeight() {
        // UNSPECIFIED specs of size 0 let the header report its natural height; this runs before
        // layout, when getHeight would still be 0.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerLayout.measure(w, h);
        return headerLayout.getMeasuredHeight();
    }

    /**
     * @功能 初始化数据
     * @param isRefresh
     *            是否刷新列表
     * @param isFirst
     *            是否是第一次请求数据
     */
    private void initData(boolean isRefresh, boolean isFirst) {
        // For a new filter (isRefresh and isFirst), this only puts the list into its refreshing
        // state; the request itself then comes from the refresh path, where onRefreshing resets
        // page to 1.
        if (isRefresh && isFirst) {
            refreshListView.setRefreshing();
        } else {
            // Clears any empty view left by an earlier empty or failed load before the new
            // request.
            refreshListView.removeEmptyView();
            KeyValue typeKeyValue = (KeyValue) typeTv.getTag();
            KeyValue paiXuKeyValue = (KeyValue) paixuTv.getTag();
            KeyValue allTypeKeyValue = (KeyValue) allTypeTv.getTag();
            // Built as a suffix: sort is always sent, isGood=true goes in front when the type id
            // is not 0, and category is appended when its id is not 0. Type 1, sort 2 and category
            // 5 at page 1 give
            // ?page=1&pageSize=20&isGood=true&sort=2&needContent=false&category=5.
            String url;
            HashMap<String, String> params = new HashMap<String, String>();
            // 排序
            url = "&sort=" + paiXuKeyValue.getId() + "&needContent=false";
            if (typeKeyValue.getId() != 0) {
                // 是否是精品
                url = "&isGood=true" + url;
            }
            if (allTypeKeyValue.getId() != 0) {
                // 所有类型
                url += "&category=" + allTypeKeyValue.getId();
            }
            // page is read here, before the worker runs, so the later decrement in doInBackground
            // does not change which page is requested.
            url = "http://203.0.113.10:8090/app/api/bbs/book/review/list?page=" + page
                    + "&pageSize=" + pageSize + url;
            params.put("url", url);
            // Stored as a string because params is a String map; doInBackground copies it into the
            // reply bundle so the handler knows whether to replace or append.
            params.put("isRefresh", String.valueOf(isRefresh));
            LocalBookThread.startThread(this, params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_item_back_bt) {
            super.finish();
        } else if (v.getId() == R.id.header_item_operate_bt) {
            // Writing a review starts by picking a shelf book, so an empty shelf stops here with a
            // toast.
            if (Tools.getBookCollects(ShuPingActivity.this).size() == 0) {
                Toast.makeText(ShuPingActivity.this, "您的书架是空的，不能发表书评", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ShuPingActivity.this, ShupingEditActivity.class);
            super.startActivity(intent);
        } else if (v.getId() == R.id.activity_shuping_list_type_layout) {
            // Each selector opens a SelectDialog tagged with the clicked layout's id, which comes
            // back as viewId in onSelectClick to pick the TextView to update. The current tag is
            // passed as the preselected entry.
            SelectDialog dialog = new SelectDialog(this, headerHeight, v.getId());
            List<KeyValue> keyValues = new ArrayList<KeyValue>();
            keyValues.add(new KeyValue(0, "全部"));
            keyValues.add(new KeyValue(1, "精品"));
            dialog.initViews(keyValues, (KeyValue) typeTv.getTag());
            // The TextView stays enabled while its dialog is open and is disabled again in
            // onSelectClick.
            typeTv.setEnabled(true);
            dialog.show();
        } else if (v.getId() == R.id.activity_shuping_list_paixu_layout) {
            SelectDialog dialog = new SelectDialog(this, headerHeight, v.getId());
            List<KeyValue> keyValues = new ArrayList<KeyValue>();
            keyValues.add(new KeyValue(1, "默认排序"));
            keyValues.add(new KeyValue(2, "最新发布"));
            keyValues.add(new KeyValue(3, "最有用的"));
            keyValues.add(new KeyValue(4, "最多评论"));
            dialog.initViews(keyValues, (KeyValue) paixuTv.getTag());
            paixuTv.setEnabled(true);
            dialog.show();
        } else if (v.getId() == R.id.activity_shuping_list_all_type_layout) {
            SelectDialog dialog = new SelectDialog(this, headerHeight, v.getId());
            // Unlike the two fixed menus, these entries are whatever the launching Intent
            // supplied.
            dialog.initViews(categoryKeyValues, (KeyValue) allTypeTv.getTag());
            allTypeTv.setEnabled(true);
            dialog.show();
        }
    }

    /**
     * Called by LocalBookThread with the params built in initData. It fetches the list, lowers
     * page (the handler raises it again on success), parses the JSON result with Gson and posts
     * SUCCESS or ERROR with the loading dialog. Only code 200 counts as success.
     */
    @Override
    public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
        // 请求网络
        com.lordero.readbook.vo.Result result = new BaseService().getResult(params);
        // 先回退页码，请求成功后在主线程再加回
        page--;
        Bundle bundle = new Bundle();
        bundle.putString("isRefresh", params.get("isRefresh"));
        if (result.getCode() == 200) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // BookReviewJson objects rather than maps.
            ArrayList<BookReviewJson> bookReviewJsons = gson.fromJson(result.getResult(),
                    new TypeToken<ArrayList<BookReviewJson>>() {
            }.getType());
            bundle.putParcelableArrayList("bookReviewJsons", bookReviewJsons);
            Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, bundle);
        } else {
            Tools.sendHandler(loadingDialog, handler, Constants.ERROR, bundle);
        }
    }

    /**
     * @功能 有空布局
     */
    @SuppressLint("InflateParams")
    private void setEmpty() {
        // Inflated without a parent because the list view takes it as its empty view; used on
        // errors and when the adapter has no rows.
        View view = getLayoutInflater().inflate(R.layout.empty_text_view, null);
        TextView titleTv = (TextView) view.findViewById(R.id.empty_text_view_tv);
        refreshListView.setEmptyView(view);
        titleTv.setText("还没有书评，快去发布一个吧。");
    }

    @Override
    public void onRefreshing() {
        // Pull-to-refresh always restarts from the first page, whatever page load-more had
        // reached.
        page = 1;
        initData(true, false);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request. If the request fails, doInBackground's
        // decrement is not undone, so page returns to the last loaded page.
        page++;
        initData(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header, so adapter rows are offset by one: position 3 opens
        // adapter item 2.
        if (position == 0) {
            // 头部不处理
            return;
        }
        BookReviewJson bookReviewJson = (BookReviewJson) adapter.getItem(position - 1);
        Intent intent = new Intent(this, BbsDetailActivity.class);
        intent.putExtra("bbsId", bookReviewJson.getId());
        startActivity(intent);
    }

    @Override
    public void onSelectClick(SelectDialog dialog, int viewId, KeyValue keyValue) {
        // The dialog is dismissed in every case, including a null pick.
        dialog.dismiss();
        TextView textView = null;
        if (viewId == R.id.activity_shuping_list_type_layout) {
            textView = typeTv;
        } else if (viewId == R.id.activity_shuping_list_paixu_layout) {
            textView = paixuTv;
        } else {
            textView = allTypeTv;
        }
        // A null pick changes nothing and starts no reload. A real pick becomes the TextView's
        // text and tag, and initData(true, true) reloads from page 1 with all three current tags.
        if (keyValue != null) {
            textView.setText(keyValue.getName());
            textView.setTag(keyValue);
            initData(true, true);
        }
        // Ends the enabled state set when onClick opened the dialog.
        textView.setEnabled(false);
    }
}
