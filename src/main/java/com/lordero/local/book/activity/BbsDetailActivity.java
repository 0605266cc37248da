/*
 * Shows one forum post with its paged comments and carries out the reader's actions on it:
 * commenting, replying to a comment, liking, marking useful or useless, collecting, reporting,
 * reposting and voting. Requests go to LocalBookThread with this activity as listener (votes use
 * an inline listener). doInBackground runs the HTTP call off the UI thread and posts the outcome
 * through Tools.sendHandler to handler, which updates the list and adapter. A pull refresh fetches
 * the post and its first comment page in one background pass, load-more fetches later pages, and
 * the page field is shared by both threads. Most actions change the shown counts and flags locally
 * before the request goes out, while new comments and vote results are shown only from the
 * server's reply.
 */
package com.lordero.local.book.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;
import com.lordero.local.book.adapter.BbsDetailAdapter;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView.onRefreshLoadListener;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.thread.LocalBookThread.LocalBookListener;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.view.ShareWindow;
import com.lordero.local.book.vo.BbsComment;
import com.lordero.local.book.vo.BbsDetail;
import com.lordero.local.book.vo.BbsOperate;
import com.lordero.local.book.vo.CommentJson;
import com.lordero.local.book.vo.VoteJson;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener, background-work listener, pull-to-refresh listener and adapter
 * callback target, so taps on the adapter's row buttons arrive in the onReply, onTongGan,
 * onPingLun, onOffUse, onNoUse and onVote methods below.
 */
public class BbsDetailActivity extends BaseActivity implements OnClickListener,
		LocalBookListener, onRefreshLoadListener,
		com.lordero.local.book.adapter.BbsDetailAdapter.BbsDetailListener {

	private PullToRefreshBookListView refreshListView;
	private EditText contentEt;
	private ImageButton sendButton;

	private BbsDetailAdapter adapter;
	/**
	 * Post id taken from the launching intent's "bbsId" extra, or 0 when the extra is absent; it
	 * is used in the detail, comment-page and comment-send URLs.
	 */
	private long bbsId;
	/**
	 * Number of the last comment page loaded. doInBackground lowers it by one for each detail or
	 * comment-page request, and the handler raises it again only on success, so while such a
	 * request runs it sits one below the page asked for.
	 */
	private int page = 1; // 第一页
	/**
	 * Comments per page; a page that returns fewer than this many turns load-more off.
	 */
	private int pageSize = 20;

	/**
	 * Body of the next comment send; null means a plain top-level comment. onReply fills in the
	 * reply target, onClick adds the text, and a successful send clears it.
	 */
	private CommentJson commentJson;

	/**
	 * Message code for the combined post-plus-first-page result, so the handler can refresh the
	 * header and the list together.
	 */
	private final int BBS_DETAIL_SEARCH_FINISH = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_bbs_detail);

		findViews();
	}

	private void findViews() {
		refreshListView = (PullToRefreshBookListView) super
				.findViewById(R.id.activity_bbs_detail_list_rlv);
		contentEt = (EditText) super
				.findViewById(R.id.activity_bbs_detail_send_content_et);
		sendButton = (ImageButton) super
				.findViewById(R.id.activity_bbs_detail_send_bt);
		ImageButton backButton = (ImageButton) super
				.findViewById(R.id.header_item_back_bt);
		TextView contextTv = (TextView) super
				.findViewById(R.id.header_item_content_tv);
		super.findViewById(R.id.header_item_operate_bt).setVisibility(
				View.GONE);// 右上角按钮

		adapter = new BbsDetailAdapter(this, refreshListView);
		bbsId = super.getIntent().getLongExtra("bbsId", 0);

		refreshListView.setonRefreshLoadListener(this);
		refreshListView.setAdapter(adapter);
		// Only puts the list into its refreshing state; nothing here starts a request, and
		// initData() is called only from onRefreshing, which also resets page.
		refreshListView.setRefreshing();

		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		contentEt.setHint("添加评论");
		contextTv.setText("详细");
	}

	// 刷新
	private void initData() {
		// Requests the post itself; the first comment page is fetched afterwards in the same
		// background pass by searchComments.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsId + "/detail");
		LoginResponse loginResponse = Tools.getLoginResponse(this);
		// The auth token is added only when a login is stored; otherwise the detail request goes
		// out without one.
		if (loginResponse != null) {
			params.put("authToken", loginResponse.getAuthToken());
		}
		// "bbsDetail" does not contain "bbsOperate", so doInBackground sends this as a GET.
		params.put("operate", "bbsDetail");
		params.put("isRefresh", "true");
		LocalBookThread.startThread(this, params);
	}

	// 加载更多
	private void initData(boolean isRefresh) {
		// Requests comment page number page, without an auth token; onLoadMore raises page before
		// calling this.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsId + "/comments?page="
				+ page + "&pageSize=" + pageSize);
		// Carried back through the bundle and handed to adapter.refresh as a boolean.
		params.put("isRefresh", String.valueOf(isRefresh));
		params.put("operate", "bbsReply");
		LocalBookThread.startThread(this, params);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.header_item_back_bt) {
			super.finish();
		} else if (v.getId() == R.id.activity_bbs_detail_send_bt) {
			String content = contentEt.getText().toString();
			LoginResponse loginResponse = Tools.getLoginResponse(this);

			// Checks run in order: login, then level 2 or higher, then non-empty text. Each
			// failure shows a toast and sends nothing, and only a missing login also starts the
			// login flow.
			if (loginResponse == null) {
				Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
				super.login();
			} else {
				if (loginResponse.getLevel() < 2) {
					Toast.makeText(this,
							"你的等级不够,请通过每天启动应用来增加经验值来升级。",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!Tools.isNotNull(content)) {
						Toast.makeText(this, "请输入评论", Toast.LENGTH_SHORT).show();
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsId
								+ "/comment");
						params.put("operate", "bbsOperateReply");
						params.put("authToken", loginResponse.getAuthToken());
						// Reuses the object onReply filled, so the reply target travels with the
						// text; without an earlier onReply a new object gives a plain comment.
						if (commentJson == null) {
							commentJson = new CommentJson();
						}
						commentJson.setComment(content);
						params.put("data", new Gson().toJson(commentJson));
						// The "bbsOperateReply" operate makes doInBackground POST this and, on
						// success, parse the returned comment.
						LocalBookThread.startThread(this, true, params);
					}
				}
			}
		}
	}

	/**
	 * Runs on LocalBookThread's worker for every request this activity starts except votes; the
	 * operate value picks both the HTTP verb and how the reply is parsed and reported.
	 */
	@Override
	public void doInBackground(LoadingDialog loadingDialog,
			HashMap<String, String> params) {
		Result result;

		String operate = params.get("operate");
		// Any operate containing "bbsOperate" (reply, report, like, collect, useful, useless,
		// repost) is POSTed; "bbsDetail" and "bbsReply" use GET.
		if (operate.contains("bbsOperate")) {
			result = new BaseService().postResult(params);
		} else {
			result = new BaseService().getResult(params);
		}

		Bundle data = new Bundle();

		// Example: load-more raises page to 3, this lowers it to 2, and a successful reply brings
		// it back to 3. After a failure it stays 2, so the next load-more asks for page 3 again.
		if ("bbsReply".equals(operate)) {
			data.putString("isRefresh", params.get("isRefresh"));
			data.putString("operate", operate);
			page--;
		} else if ("bbsDetail".equals(operate)) {
			data.putString("isRefresh", params.get("isRefresh"));
			page--;
		} else {
			data.putString("operate", operate);
		}
		// Only code 200 counts as success; any other code sends ERROR with the bundle built so
		// far.
		if (result.getCode() == 200) {
			if ("bbsDetail".equals(operate)) {
				BbsDetail bbsDetail = new Gson().fromJson(result.getResult(),
						BbsDetail.class);
				data.putSerializable("bbsDetail", bbsDetail);

				// A second, synchronous GET on this same worker thread; the list goes into the
				// bundle only when that request succeeded.
				ArrayList<BbsComment> bbsComments = searchComments(); // 获取一级回复
				if (bbsComments != null) {
					data.putParcelableArrayList("bbsComments", bbsComments);
				}

				Tools.sendHandler(loadingDialog, handler,
						BBS_DETAIL_SEARCH_FINISH, data);
			} else if ("bbsReply".equals(operate)) { // 回复
				ArrayList<BbsComment> bbsComments = new Gson().fromJson(
						result.getResult(),
						new TypeToken<ArrayList<BbsComment>>() {
						}.getType());

				data.putParcelableArrayList("bbsComments", bbsComments);
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if ("bbsOperateReply".equals(operate)) { // 回复帖子
				BbsComment bbsComment = new Gson().fromJson(result.getResult(),
						BbsComment.class);

				data.putParcelable("bbsComment", bbsComment);
				// Cleared on the worker thread, so the next send starts as a top-level comment
				// with no reply target.
				commentJson = null;
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			}
		} else {
			// Successful likes, reports, collects, useful or useless marks and reposts match none
			// of the branches above and send no message, so only their failures reach the handler,
			// as an error toast.
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR, data);
		}
	}

	/**
	 * Created when the activity is built, so handleMessage runs on the UI thread and may touch
	 * views. msg.obj carries the LoadingDialog when one was passed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoadingDialog loadingDialog = (LoadingDialog) msg.obj;
			String isRefresh = msg.getData().getString("isRefresh");

			// Runs for every message, errors included, so the list never stays stuck in its
			// refreshing or loading state.
			refreshListView.onRefreshCompleteAll(true);
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
			if (msg.what == Constants.ERROR) { // 错误
				Toast.makeText(BbsDetailActivity.this, R.string.error_title,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == BBS_DETAIL_SEARCH_FINISH) {

				ArrayList<BbsComment> bbsComments = msg.getData()
						.getParcelableArrayList("bbsComments");
				BbsDetail bbsDetail = (BbsDetail) msg.getData()
						.getSerializable("bbsDetail");

				// bbsComments is null when the first-page request failed; the post is still shown
				// and the load-more state is left as it was.
				adapter.refresh(bbsDetail, bbsComments);

				if (bbsComments != null) {
					// Example: 20 comments equals pageSize, so more may follow; 13 means this was
					// the last page.
					refreshListView
							.setCanLoadMore(bbsComments.size() < pageSize ? false
									: true);
				}
				// 分页初始化：重要
				page++;

			} else if (msg.what == Constants.SUCCESS) {
				String operate = msg.getData().getString("operate");

				if ("bbsReply".equals(operate)) {

					// Uses the same size rule as the first page, then hands the new page to the
					// adapter with the isRefresh flag set by initData(boolean).
					ArrayList<BbsComment> bbsComments = msg.getData()
							.getParcelableArrayList("bbsComments");
					refreshListView
							.setCanLoadMore(bbsComments.size() < pageSize ? false
									: true);
					adapter.refresh(bbsComments, Boolean.parseBoolean(isRefresh));
					// 分页初始化：重要
					page++;
				} else if ("bbsOperateReply".equals(operate)){
					Toast.makeText(BbsDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
					BbsComment bbsComment = (BbsComment) msg.getData().getParcelable("bbsComment");

					// The adapter gets the server's copy of the new comment. The input is then
					// emptied and any reply hint from onReply replaced by the default one.
					adapter.refresh(bbsComment);
					
					contentEt.setHint("添加评论");
					contentEt.setText(null);
				} 
			}
		};
	};

	/**
	 * Fetches one comment page synchronously, so it belongs on the worker thread inside
	 * doInBackground; it returns null for any non-200 code.
	 */
	private ArrayList<BbsComment> searchComments() {
		HashMap<String, String> params = new HashMap<String, String>();
		// page has already been stepped back for the detail request, so the page asked for is page + 1
		params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsId + "/comments?page="
				+ (page + 1) + "&pageSize=" + pageSize);

		Result result = new BaseService().getResult(params);

		if (result.getCode() == 200) {
			return new Gson().fromJson(
					result.getResult(),
					new TypeToken<ArrayList<BbsComment>>() {
					}.getType());
		}

		return null;
	}

	@Override
	public void onRefreshing() {
		// Paging restarts at page 1; after a successful load page is back at 1.
		page = 1;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request because initData(boolean) reads page as the page number to
		// fetch.
		page++;
		initData(false);
	}

	// 弹出输入法
	@Override
	public void onReply(BbsComment bbsComment) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		contentEt.setHint("回复 " + bbsComment.getAuthor().getName() + ":");
		// 显示输入法
		inputManager.showSoftInput(contentEt, 0);

		// A new object replaces any earlier reply target, so only the last comment tapped is
		// answered.
		commentJson = new CommentJson();
		commentJson.setReplyCommentId(bbsComment.getId());
		commentJson.setReplyFloor(bbsComment.getFloor());
		commentJson.setReplyUserName(bbsComment.getAuthor().getName());
	}

	/**
	 * Offers a single report entry for a comment; the report uses type 8 and the comment's own id,
	 * not the post's.
	 */
	@Override
	public void onReplyMore(final BbsComment bbsComment) {
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
		dialog.title("更多").titleColorRes(R.color.red);
		dialog.items(new String[] { "举报" });

		dialog.itemsCallback(new ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View itemView,
					int which, CharSequence text) {
				// showLoginDialog returns true when no login is stored, after prompting, so the
				// report dialog opens only for a logged-in user.
				boolean loginFlag = showLoginDialog();
				if (!loginFlag) {
					dialog.cancel();
					reportDialog(bbsComment.getId(), 8);
				}
			}
		});

		dialog.show();
	}

	/**
	 * The bbsId parameter hides the field, so the URL uses the id the caller passed: a comment id
	 * from onReplyMore or the post id from onPingLunMore. The chosen reason text and the type make
	 * up the BbsOperate body.
	 */
	private void reportDialog(final long bbsId, final int type) {
		MaterialDialog.Builder jubaoDialog = new MaterialDialog.Builder(this);
		jubaoDialog.title("举报");

		final String[] items = new String[] { "催更、辱骂作者及他人",
				"广告及垃圾信息", "色情、淫秽内容", "激进时政、敏感信息" };
		jubaoDialog.items(items);
		jubaoDialog.itemsCallback(new ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View itemView,
					int which, CharSequence text) {
				dialog.cancel();

				final LoginResponse loginResponse = Tools
						.getLoginResponse(BbsDetailActivity.this);
				// The success toast appears before the request starts; a later failure only shows
				// the handler's error toast.
				Toast.makeText(BbsDetailActivity.this, "举报成功,我们会尽快处理",
						Toast.LENGTH_SHORT).show();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsId
						+ "/operate");
				params.put("operate", "bbsOperateReport");
				// Reads the stored login again; both callers open this dialog only after
				// showLoginDialog found one.
				params.put("authToken", loginResponse.getAuthToken());
				params.put(
						"data",
						new Gson().toJson(new BbsOperate(type, items[which])));

				LocalBookThread.startThread(BbsDetailActivity.this, params);
			}
		});
		jubaoDialog.show();
	}

	// 同感
	@Override
	public void onTongGan(RadioButton radioButton, BbsComment bbsComment,
			HashMap<Long, View> likeMaps) {
		final LoginResponse loginResponse = Tools
				.getLoginResponse(BbsDetailActivity.this);
		if (loginResponse == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
			// Unchecks the button so a refused like is not shown as checked.
			radioButton.setChecked(false);
		} else {
			if (likeMaps.get(bbsComment.getId()) != null) {
				Toast.makeText(this, "已同感", Toast.LENGTH_SHORT).show();
			} else {
				radioButton.setTextColor(Color.parseColor("#b93221"));
				// Example: 4 likes becomes 5 at once, and the button text shows the new count.
				bbsComment.setLikes(bbsComment.getLikes() + 1);
				radioButton.setText(bbsComment.getLikes() + "同感");
				likeMaps.put(bbsComment.getId(), radioButton);

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("url", "http://203.0.113.10:8090/app/api/bbs/"
						+ bbsComment.getId() + "/operate");
				params.put("operate", "bbsOperateLike");
				params.put("authToken", loginResponse.getAuthToken());
				params.put("data", new Gson().toJson(new BbsOperate(7)));
				LocalBookThread.startThread(this, params);
			}
		}
	}

	/**
	 * Returns true when the user is NOT logged in, after a toast and starting login; every caller
	 * goes ahead only on false.
	 */
	public boolean showLoginDialog() {
		LoginResponse loginResponse = Tools.getLoginResponse(this);

		if (loginResponse == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
			return true;
		} else {
			return false;
		}
	}

	// ***************** 评论 评论更多
	@Override
	public void onPingLunMore(BbsDetailAdapter detailAdapter, final BbsDetail bbsDetail) {
		// Captured when the menu opens and used for the collect request's token.
		final LoginResponse loginResponse = Tools
				.getLoginResponse(BbsDetailActivity.this);
		MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
		dialog.title("更多").titleColorRes(R.color.red);

		dialog.items(new String[] { "收藏", "举报" });

		dialog.itemsCallback(new ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view,int which, CharSequence text) {
				dialog.cancel();

				boolean showFlag = showLoginDialog();
				if (!showFlag) {
					if (which == 0) {
						// getIsCollected may be null, and null counts as not yet collected.
						if (bbsDetail.getIsCollected() != null && bbsDetail.getIsCollected()) {
							Toast.makeText(BbsDetailActivity.this, "你已经收藏过了～", Toast.LENGTH_SHORT).show();
						} else {
							// The flag is set before the POST, and the error path does not reset
							// it, so a second collect on this screen is refused even after a
							// failed request.
							bbsDetail.setIsCollected(true);							
							Toast.makeText(BbsDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsDetail.getId() + "/operate");
							params.put("operate", "bbsOperateCollect");
							params.put("authToken", loginResponse.getAuthToken());
							params.put("data",new Gson().toJson(new BbsOperate(2)));
							
							LocalBookThread.startThread(BbsDetailActivity.this, params);
						}
					} else {
						reportDialog(bbsDetail.getId(), 4); //评论举报id 为帖子id
					}
				}
			}
		});
		dialog.show();
	}

	// 分享
	@Override
	public void onPingLunShare(View view, BbsDetail bbsDetail) {
		ShareWindow shareWindow = new ShareWindow(this);
		shareWindow.showAtLocation(view,
				Gravity.TOP, 0,
				shareWindow.getStatusBarHeight());
	}

	// 有用
	@Override
	public void onOffUse(BbsDetailAdapter detailAdapter, View v, BbsDetail bbsDetail) {
		final LoginResponse loginResponse = Tools
				.getLoginResponse(BbsDetailActivity.this);
		if (loginResponse == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
		} else {
			bbsDetail.setIsClickedUseful(true);
			TextView useOffTv = (TextView) v.findViewById(R.id.bbs_detail_header_item_use_off_tv);
			TextView useOffATv = (TextView) v.findViewById(R.id.bbs_detail_header_item_use_off_a_tv);
			bbsDetail.setUseful(bbsDetail.getUseful() + 1);

			useOffTv.setText(String.valueOf(bbsDetail.getUseful()));
			useOffTv.setTextColor(Color.parseColor("#b93221"));
			useOffATv.setTextColor(Color.parseColor("#b93221"));
			useOffATv.setEnabled(false);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsDetail.getId()
					+ "/operate");
			params.put("operate", "bbsOperateOffUse");
			params.put("authToken", loginResponse.getAuthToken());
			params.put("data", new Gson().toJson(new BbsOperate(5)));
			LocalBookThread.startThread(this, params);
		}
	}

	// 无用
	@Override
	public void onNoUse(BbsDetailAdapter detailAdapter, View v, BbsDetail bbsDetail) {
		final LoginResponse loginResponse = Tools
				.getLoginResponse(BbsDetailActivity.this);
		if (loginResponse == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
		} else {

			bbsDetail.setIsClickedUseful(false);
			TextView useNoTv = (TextView) v.findViewById(R.id.bbs_detail_header_item_use_no_tv);
			TextView useNoATv = (TextView) v.findViewById(R.id.bbs_detail_header_item_use_no_a_tv);
			bbsDetail.setUseless(bbsDetail.getUseless() + 1);

			useNoTv.setText(String.valueOf(bbsDetail.getUseless()));
			useNoTv.setTextColor(Color.parseColor("#69a44c"));
			useNoATv.setTextColor(Color.parseColor("#69a44c"));
			useNoATv.setEnabled(false);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsDetail.getId()
					+ "/operate");
			params.put("operate", "bbsOperateNoUse");
			params.put("authToken", loginResponse.getAuthToken());
			params.put("data", new Gson().toJson(new BbsOperate(6)));
			LocalBookThread.startThread(this, params);
		}
	}

	@Override
	public void onPingLunLike(RadioButton radioButton, BbsDetail bbsDetail) {
		final LoginResponse loginResponse = Tools.getLoginResponse(BbsDetailActivity.this);
		if (loginResponse == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
			radioButton.setChecked(false);
		} else {
			if(bbsDetail.isLiked()){
				Toast.makeText(this, "已同感", Toast.LENGTH_SHORT).show();
			}else{
				bbsDetail.setLiked(true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsDetail.getId() + "/operate");
				params.put("operate", "bbsOperatePingLunLike");
				params.put("authToken", loginResponse.getAuthToken());
				params.put("data", new Gson().toJson(new BbsOperate(1)));
				LocalBookThread.startThread(this, params);
			}
		}
	}

	@SuppressLint({ "HandlerLeak", "InflateParams", "NewApi" })
	@Override
	public void onVote(final LinearLayout voteItemLayout,
			final BbsDetail bbsDetail, final VoteJson voteJson) {
		final LoginResponse loginResponse = Tools.getLoginResponse(BbsDetailActivity.this);
		if (loginResponse == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
		} else {
			// Built on the UI thread during this call, so its handleMessage runs there and can
			// rebuild the vote views.
			final Handler voteHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					LoadingDialog loadingDialog = (LoadingDialog) msg.obj;

					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					if (msg.what == Constants.ERROR) { // 错误
						Toast.makeText(BbsDetailActivity.this,R.string.error_title, Toast.LENGTH_SHORT).show();
					} else if (msg.what == Constants.SUCCESS) { // 帖子投票
						 // The returned list replaces all options; hasVoted is set and voteNum
						 // rises by one locally, for example from 41 to 42.
						 final ArrayList<VoteJson> voteJsons = msg.getData().getParcelableArrayList("voteJsons");
						 bbsDetail.setVotes(voteJsons);
						 bbsDetail.setHasVoted(true);
						 bbsDetail.setVoteNum(bbsDetail.getVoteNum() + 1);
								
						// Rows are rebuilt from scratch, one inflated yes_vote_item per option,
						// numbered from 1.
						voteItemLayout.removeAllViews();
						for (int i = 0; i < bbsDetail.getVotes().size(); i++) {
							View v = getLayoutInflater().inflate(
									R.layout.yes_vote_item, null);
							TextView voteNumTv = (TextView) v
									.findViewById(R.id.yes_vote_item_num_tv);
							TextView voteContentTv = (TextView) v
									.findViewById(R.id.yes_vote_item_content_tv);
							TextView votePaiShuTv = (TextView) v
									.findViewById(R.id.yes_vote_item_piaoshu_tv);
							TextView votePercentTv = (TextView) v
									.findViewById(R.id.yes_vote_item_percent_tv);
							ProgressBar progressBar = (ProgressBar) v
									.findViewById(R.id.yes_vote_item_percent_pro);

							 VoteJson voteJson = bbsDetail.getVotes().get(i);
							voteNumTv.setText(String.valueOf(i + 1));
							voteContentTv.setText(voteJson.getName());
							votePaiShuTv.setText(voteJson.getVote() + " 票");
							votePercentTv.setText(voteJson.getPercent()
									+ "%");
							 

							voteItemLayout.addView(v);
							// The percent is used directly as progress against a maximum of 100,
							// so a 35 percent option fills 35 of the bar's 100 steps.
							progressBar.setMax(100);
							progressBar.setProgress(voteJson.getPercent());

							 // Only options flagged as voted get the selected icon above their
							 // percent text.
							 if (voteJson.isVoted()) { //已投票
								 votePercentTv.setCompoundDrawablesWithIntrinsicBounds(0,
								 R.drawable.post_detail_comment_vote_sel, 0, 0);
							  }

							if (i == bbsDetail.getVotes().size() - 1) { // 最后一个选项没有下边框，背景为透明
								v.setBackground(null);
							}
						}
					}

					super.handleMessage(msg);
				};
			};

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsDetail.getId()
					+ "/vote/" + voteJson.getId());
			params.put("authToken", loginResponse.getAuthToken());
			LocalBookThread.startThread(this, new LocalBookListener() {
				@Override
				public void doInBackground(LoadingDialog loadingDialog,
						HashMap<String, String> params) {
					// Always POSTed; a non-200 code sends ERROR with no bundle.
					Result result = new BaseService().postResult(params);
					if (result.getCode() == 200) {
						ArrayList<VoteJson> voteJsons = new Gson().fromJson(
								result.getResult(),
								new TypeToken<ArrayList<VoteJson>>() {
								}.getType());

						Bundle data = new Bundle();
						data.putParcelableArrayList("voteJsons", voteJsons);
						Tools.sendHandler(loadingDialog, voteHandler, Constants.SUCCESS, data);
					} else {
						Tools.sendHandler(loadingDialog, voteHandler, Constants.ERROR, null);
					}
				}
			}, true, params);
		}
	}

	@Override
	public void onPingLunRetween(RadioButton radioButton, BbsDetail bbsDetail) {
		final LoginResponse loginResponse = Tools.getLoginResponse(BbsDetailActivity.this);
		if (loginResponse == null) {
			Toast.makeText(this, "登录后才可操作!", Toast.LENGTH_SHORT).show();
			super.login();
			radioButton.setChecked(false);
		} else {
			if (bbsDetail.isHasRetweeted()) {
				Toast.makeText(this, "已转发", Toast.LENGTH_SHORT).show();
			} else if (loginResponse.getId() == bbsDetail.getAuthor().getId()) {
				Toast.makeText(this, "哟哟,不能转发自己的动态", Toast.LENGTH_SHORT).show();
				radioButton.setChecked(false);
			} else {
				bbsDetail.setHasRetweeted(true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("url", "http://203.0.113.10:8090/app/api/bbs/" + bbsDetail.getId() + "/operate");
				params.put("operate", "bbsOperatePingLunRetween");
				params.put("authToken", loginResponse.getAuthToken());
				params.put("data", new Gson().toJson(new BbsOperate(3)));
				LocalBookThread.startThread(this, params);
			}
		}
	}
}
