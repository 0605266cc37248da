/*
 * Shows one paged, pull-to-refresh list whose items come from one of several server endpoints
 * (book channels, rankings, tags, book lists, messages, forum posts, dynamics, user lists) or from
 * the locally saved shelf of BookCollect entries, chosen by the tag argument. newInstance stores
 * tag and url, onCreateView builds the view once, and initData picks the adapter for the tag.
 * lazyLoad then builds the request for that same tag and starts it through LocalBookThread.
 * doInBackground parses the reply into the tag's item type and posts it to handler, whose
 * handleMessage feeds the adapter and moves page and mHasLoadedOnce on. Refresh and load-more
 * reset those two fields before calling lazyLoad again, and shelf items also get a long-press menu
 * and a whole-book chapter cache.
 */
package com.lordero.local.book.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.activity.BbsDetailActivity;
import com.lordero.local.book.activity.BookDetailActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.UserRetweenListActivity;
import com.lordero.local.book.activity.ZhuTiShuDanDetailActivity;
import com.lordero.local.book.adapter.BookAdapter;
import com.lordero.local.book.adapter.BookTagAdapter;
import com.lordero.local.book.adapter.DongTaiAdapter;
import com.lordero.local.book.adapter.FanOrFollowsAdapter;
import com.lordero.local.book.adapter.GeneralAdapter;
import com.lordero.local.book.adapter.HomeAdapter;
import com.lordero.local.book.adapter.MyDongTaiAdapter;
import com.lordero.local.book.adapter.MyMessageAdapter;
import com.lordero.local.book.adapter.MyTopicAdapter;
import com.lordero.local.book.adapter.ZhuTiAdapter;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.thread.LocalBookThread;
import com.lordero.local.book.utils.Constants;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.LoadingDialog;
import com.lordero.local.book.vo.Book;
import com.lordero.local.book.vo.BookForChannel;
import com.lordero.local.book.vo.BookForTagJson;
import com.lordero.local.book.vo.BookListJson;
import com.lordero.local.book.vo.DynamicJson;
import com.lordero.local.book.vo.FanFollowsUser;
import com.lordero.local.book.vo.JsonWrapper;
import com.lordero.local.book.vo.MessageJson;
import com.lordero.local.book.vo.SimpleUserJson;
import com.lordero.local.book.vo.UserDiscussJson;
import com.lordero.local.book.vo.UserFansOrFollows;
import com.lordero.readbook.activity.ReadActivity;
import com.lordero.readbook.application.BookApplication;
import com.lordero.readbook.service.BaseService;
import com.lordero.readbook.sqlite.Library;
import com.lordero.readbook.utils.SDCard;
import com.lordero.readbook.vo.BookChapter;
import com.lordero.readbook.vo.BookCollect;
import com.lordero.readbook.vo.LoginResponse;
import com.lordero.readbook.vo.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Implements the thread listener, item click, long-click and refresh callbacks itself, so every
 * request and gesture comes back to this object and is routed by the same tag checks.
 */
public class GeneralListFragment extends GeneralBaseFragment implements LocalBookThread.LocalBookListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBookListView.onRefreshLoadListener {

	/**
	 * Found in initData from the inflated layout and also handed to each adapter; every reply ends
	 * its refreshing state.
	 */
	private PullToRefreshBookListView refreshListView;

	/**
	 * Selects adapter, endpoint, JSON type and click action. Checks mix contains and equals and
	 * the first matching branch wins, so "mydynamics" also matches every contains("dynamics")
	 * test.
	 */
	private String tag;

	/**
	 * Suffix appended to the endpoint path; for branches that then add "&page=", it must already
	 * open the query string with '?'.
	 */
	private String url;

	/**
	 * 1-based page requested next. lazyLoad sends it, doInBackground decrements it and a
	 * successful reply increments it again, so it only stays advanced after success.
	 */
	private int page = 1;

	/**
	 * Sent as the page size and also used as the load-more threshold: a reply with fewer items
	 * than this ends paging.
	 */
	private int pageSize = 20;

	private GeneralAdapter adapter;

	/**
	 * Set once the view exists; lazyLoad returns early before that because it needs
	 * refreshListView and tag.
	 */
	private boolean isPrepared;

	// 标志位，标志已经初始化完成。
	private boolean mHasLoadedOnce;

	/**
	 * Inflated once and reused across onCreateView calls, so the list and its adapter survive view
	 * recreation.
	 */
	private View mFragmentView;

	private LoadingDialog loadingDialog;

	/**
	 * Kept from onCreateView for setDynamicsEmpty, which inflates its empty view later.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * Used only to supply layout params when inflating the empty view; nothing is attached to it.
	 */
	private ViewGroup container;

	public PullToRefreshBookListView getRefreshListView() {
		return refreshListView;
	}

	/**
	 * Suffix for the init books endpoint, kept so onRefreshing can call initBook again.
	 */
	private String initUrl;

	/**
	 * When true, the next pull-to-refresh runs initBook instead of lazyLoad; initBook(..., false)
	 * clears it, so it applies to one refresh.
	 */
	private boolean isInitData;

	@Override
	protected void invisibleOperate() {
		Log.d("msg", tag + "不可见");
	}

	/**
	 * initData reads "tag" and "url" back under these same keys.
	 */
	public static GeneralListFragment newInstance(String tag, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("tag", tag);
		GeneralListFragment fragment = new GeneralListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only the first call builds the view, reads arguments and triggers the first lazy load;
		// later calls return the cached view.
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.list_general, container, false);
			layoutInflater = inflater;
			this.container = container;
			// 第一次加载完成
			isPrepared = true;
			loadingDialog = new LoadingDialog(getContext());
			initData();
			lazyLoad(true, true);
		}

		// A view can have only one parent. A reused view may still sit in the old container, and
		// the framework throws when adding a child that already has a parent.
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}
		return mFragmentView;
	}

	private void initData() {

		Bundle bundle = super.getArguments();
		if (bundle != null) {
			tag = bundle.getString("tag");
			url = bundle.getString("url");

			refreshListView = (PullToRefreshBookListView) mFragmentView.findViewById(R.id.list_general_prlv);
			refreshListView.setonRefreshLoadListener(this);
			refreshListView.setOnItemLongClickListener(this);
			refreshListView.setOnItemClickListener(this);

			// The first matching test decides the adapter; "zhuti" and "shudan" share
			// ZhuTiAdapter, and a tag matching none gets BookAdapter.
			if (tag.contains("zhuti") || tag.contains("shudan")) {
				adapter = new ZhuTiAdapter(getContext(), refreshListView);
			} else if (tag.contains("Topic")) {
				adapter = new MyTopicAdapter(getContext(), refreshListView);
			} else if (tag.contains("msg")) {
				adapter = new MyMessageAdapter(getContext(), refreshListView);
			} else if (tag.contains("bookLists")) {
				adapter = new HomeAdapter(getContext(), refreshListView);
			} else if (tag.contains("tagJson")) {
				adapter = new BookTagAdapter(getContext(), refreshListView);
			} else if (tag.equals("dynamics")) {
				adapter = new DongTaiAdapter(getContext(), DongTaiAdapter.DONGTAI, refreshListView);
			} else if (tag.equals("mydynamics")) {
				adapter = new MyDongTaiAdapter(getContext(), refreshListView);
			} else if (tag.equals("fanOrfollows")) {
				adapter = new FanOrFollowsAdapter(getContext(), refreshListView);
			} else {
				adapter = new BookAdapter(getContext(), refreshListView);
			}
			refreshListView.setAdapter(adapter);
		}
	}

	/**
	 * With isInitData true it only puts the list into its refreshing state, and onRefreshing, when
	 * called, comes back here with false. With false it downloads the initial book list, stores it
	 * as the saved shelf and redraws the adapter, using its own listener and handler instead of
	 * the fragment's.
	 */
	public void initBook(String initUrl, boolean isInitData) {
		this.initUrl = initUrl;
		this.isInitData = isInitData;
		if (this.isInitData) {
			refreshListView.setRefreshing();
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// initUrl is appended unchanged after the endpoint path.
			hashMap.put("url", "http://203.0.113.10:8090//app/api/common/init/books" + this.initUrl);
			LocalBookThread.startThread(new LocalBookThread.LocalBookListener() {
				@SuppressLint("HandlerLeak")
				private Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						// Ends the refresh state before the context check, so the indicator stops
						// even after the fragment has left its activity.
						refreshListView.onRefreshCompleteAll(true);
						if (getContext() == null) {
							return;
						}
						if (msg.what == Constants.ERROR) {
							Toast.makeText(getContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
						} else {
							// The downloaded list replaces the saved shelf; the adapter is only
							// notified and is not given the list.
							ArrayList<BookCollect> data = msg.getData().getParcelableArrayList("bookCollects");
							Tools.saveBookCollects(getContext(), data);
							adapter.notifyDataSetChanged();
						}
						super.handleMessage(msg);
					}
				};

				@Override
				public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
					Result result = new BaseService().getResult(params);
					Bundle data = new Bundle();
					// Any code other than 200 becomes an ERROR message carrying an empty bundle.
					if (result.getCode() == 200) {
						ArrayList<BookCollect> bookCollects = new Gson().fromJson(result.getResult(),
								new TypeToken<ArrayList<BookCollect>>() {
								}.getType());
						data.putParcelableArrayList("bookCollects", bookCollects);
						Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
					} else {
						Tools.sendHandler(loadingDialog, handler, Constants.ERROR, data);
					}
				}
			}, hashMap);
		}
	}

	@Override
	protected void lazyLoad(boolean isRefresh, boolean isFirst) {

		// Skips until the view is prepared and the fragment visible, and after one successful
		// load; onRefreshing and onLoadMore clear mHasLoadedOnce to allow another request.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}

		// The first visible load only sets the refreshing state and builds no request; page 1 is
		// requested by a later call with isFirst false.
		if (isRefresh && isFirst) {
			refreshListView.setRefreshing();
		} else if (tag.contains("tagJson")) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url", "http://203.0.113.10:8090/app/api/common/books/" + url + "?page=" + page
					+ "&pageSize=" + pageSize);
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		} else if (tag.contains("dynamics")) {
			// Removes the empty-state view left by an earlier empty result before loading again.
			refreshListView.removeEmptyView();
			// This branch and the shudan, msg and Topic branches send the stored login token, so
			// they need a saved login response.
			LoginResponse loginResponse = Tools.getLoginResponse(getContext());
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url", "http://203.0.113.10:8090/app/api/bbs/dynamics" + url + "&page=" + page
					+ "&pageSize=" + pageSize);
			hashMap.put("authToken", loginResponse.getAuthToken());
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		} else if ("bookLists".equals(tag)) {
			// Requests the latest chapter of each saved book. Ids are joined with ';', so ids 3, 7
			// and 9 give "3;7;9", and an empty shelf sends a fixed fallback value instead.
			ArrayList<BookCollect> bookCollects = Tools.getBookCollects(getContext());
			StringBuffer bookIds = new StringBuffer();
			for (int i = 0; i < bookCollects.size(); i++) {
				BookCollect bookCollect = bookCollects.get(i);
				if (i == 0) {
					bookIds.append(bookCollect.getId());
				} else {
					bookIds.append(";" + bookCollect.getId());
				}
			}
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			hashMap.put("url", "http://203.0.113.10:8090/app/api/common/books/last/chapter?params="
					+ (Tools.isNotNull(bookIds.toString()) ? bookIds.toString() : "2222"));
			LocalBookThread.startThread(this, hashMap);
		} else if (tag.contains("paihangbang")) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url",
					"http://203.0.113.10:8090/app/api/common/book/rankings/" + url + "?page=" + page + "&pageSize="
							+ pageSize);
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		} else if (tag.contains("fenlei")) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url", "http://203.0.113.10:8090/app/api/common/books/channel/" + url + "&page=" + page
					+ "&pageSize=" + pageSize);
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		} else if (tag.contains("zhuti")) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url", "http://203.0.113.10:8090/app/api/common/book/list" + url + "&page=" + page
					+ "&pageSize=" + pageSize);
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		} else if (tag.contains("shudan")) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url", "http://203.0.113.10:8090/app/api/user/book/list" + url + "&page=" + page
					+ "&pageSize=" + pageSize);
			LoginResponse loginResponse = Tools.getLoginResponse(getContext());
			hashMap.put("authToken", loginResponse.getAuthToken());
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		} else if (tag.contains("msg")) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url", "http://203.0.113.10:8090/app/api/user/messages" + url + "&page=" + page
					+ "&pageSize=" + pageSize);
			LoginResponse loginResponse = Tools.getLoginResponse(getContext());
			hashMap.put("authToken", loginResponse.getAuthToken());
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		} else if (tag.contains("Topic")) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url", "http://203.0.113.10:8090/app/api/user/bbs/list" + url + "&page=" + page
					+ "&pageSize=" + pageSize);
			LoginResponse loginResponse = Tools.getLoginResponse(getContext());
			hashMap.put("authToken", loginResponse.getAuthToken());
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		} else if (tag.contains("fanOrfollows")) {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("url", "http://203.0.113.10:8090/app/api/common/user/" + url + "?page=" + page
					+ "&pageSize=" + pageSize);
			hashMap.put("isRefresh", String.valueOf(isRefresh));
			LocalBookThread.startThread(this, hashMap);
		}
	}

	public GeneralAdapter getAdapter() {
		return adapter;
	}

	public static final String[] no_update_note = { "大神太懒，暂无更", "大神心情不好，今天任情不更", "大神在陪女朋友看电影，没时间更", "大神没钱付网费了，今日断更" };

	public static final String[] yes_update_note = { "有更，快去看吧", "大神脑洞已开，快去看吧" };

	/**
	 * Fetches params' url, parses the body into the tag's item type, and posts SUCCESS or ERROR to
	 * handler with isRefresh copied into the bundle. Views are only touched later, in
	 * handleMessage.
	 */
	@Override
	public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
		BaseService baseService = new BaseService();
		Result result = baseService.getResult(params);
		// Paired with page++ in handleMessage. Load-more raises 1 to 2, this lowers it to 1, and
		// success restores 2; after an error it stays 1, so the next load-more asks for page 2
		// again.
		page--;
		Bundle data = new Bundle();
		data.putString("isRefresh", params.get("isRefresh"));
		if (result.getCode() == 200) {
			if (tag.contains("fenlei") || tag.contains("paihangbang")) {
				ArrayList<BookForChannel> bookForChannels = new Gson().fromJson(result.getResult(),
						new TypeToken<ArrayList<BookForChannel>>() {
						}.getType());
				data.putParcelableArrayList("bookForChannels", bookForChannels);
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if (tag.contains("zhuti")) {
				ArrayList<BookListJson> bookListJsons = new Gson().fromJson(result.getResult(),
						new TypeToken<ArrayList<BookListJson>>() {
						}.getType());
				data.putParcelableArrayList("bookListJsons", bookListJsons);
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if (tag.contains("shudan")) {
				// Book-list replies arrive wrapped, and only the results list is passed on. It
				// uses the zhuti key, so the handler treats both tags alike.
				JsonWrapper jsonWrapper = new Gson().fromJson(result.getResult(), JsonWrapper.class);
				data.putParcelableArrayList("bookListJsons", jsonWrapper.getResults());
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if (tag.contains("msg")) {
				ArrayList<MessageJson> messageJsons = new Gson().fromJson(result.getResult(),
						new TypeToken<ArrayList<MessageJson>>() {
						}.getType());
				data.putParcelableArrayList("messageJsons", messageJsons);
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if (tag.contains("Topic")) {
				ArrayList<UserDiscussJson> userDiscussJsons = new Gson().fromJson(result.getResult(),
						new TypeToken<ArrayList<UserDiscussJson>>() {
						}.getType());
				data.putParcelableArrayList("userDiscussJsons", userDiscussJsons);
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if (tag.contains("bookLists")) {
				ArrayList<Book> books = new Gson().fromJson(result.getResult(), new TypeToken<ArrayList<Book>>() {
				}.getType());
				data.putParcelableArrayList("books", books);
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if ("dynamics".equals(tag)) {
				ArrayList<DynamicJson> dynamicJsons = new Gson().fromJson(result.getResult(),
						new TypeToken<ArrayList<DynamicJson>>() {
						}.getType());
				data.putParcelableArrayList("dynamicJsons", dynamicJsons);
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if ("mydynamics".equals(tag)) {
				// On refresh this tag also needs the user's profile, fetched by a second request
				// that reuses params with only the url replaced.
				boolean isRefresh = Boolean.parseBoolean(params.get("isRefresh"));

				ArrayList<DynamicJson> dynamicJsons = new Gson().fromJson(result.getResult(),
						new TypeToken<ArrayList<DynamicJson>>() {
						}.getType());
				data.putParcelableArrayList("dynamicJsons", dynamicJsons);
				if (isRefresh) {
					LoginResponse loginResponse = Tools.getLoginResponse(getContext());
					params.put("url", "http://203.0.113.10:8090/app/api/common/user/" + loginResponse.getId());
					baseService = new BaseService();
					result = baseService.getResult(params);
					SimpleUserJson simpleUserJson = new Gson().fromJson(result.getResult(), SimpleUserJson.class);
					data.putSerializable("simpleUserJson", simpleUserJson);
				}
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if (tag.contains("tagJson")) {
				ArrayList<BookForTagJson> bookForTagJsons = new Gson().fromJson(result.getResult(),
						new TypeToken<ArrayList<BookForTagJson>>() {
						}.getType());
				for (BookForTagJson bookForTagJson : bookForTagJsons) {
					// Joins each book's tags with " | ", so [a, b, c] becomes "a | b | c" and an
					// empty list gives "". The local StringBuffer named tag hides the field inside
					// this loop only.
					StringBuffer tag = new StringBuffer();
					for (int i = 0; i < bookForTagJson.getTags().size(); i++) {
						String s = bookForTagJson.getTags().get(i);
						if (i != bookForTagJson.getTags().size() - 1) {
							s += " | ";
						}
						tag.append(s);
					}
					bookForTagJson.setTag(tag.toString());
				}
				data.putParcelableArrayList("bookForTagJsons", bookForTagJsons);
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			} else if (tag.contains("fanOrfollows")) {
				// Follower replies are wrapped; only the results list reaches the handler.
				UserFansOrFollows fansOrfollows = new Gson().fromJson(result.getResult(), UserFansOrFollows.class);
				data.putParcelableArrayList("fanFollowsUsers", fansOrfollows.getResults());
				Tools.sendHandler(loadingDialog, handler, Constants.SUCCESS, data);
			}
		} else {
			Tools.sendHandler(loadingDialog, handler, Constants.ERROR, data);
		}

	}

	/**
	 * UI side of every fragment request. It ends the refresh state and cancels the dialog carried
	 * in msg.obj; on SUCCESS it hands the list to the adapter, sets load-more and advances page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// isRefresh comes back as a string; a missing value parses as false, which means
			// append.
			String isRefreshStr = msg.getData().getString("isRefresh");
			boolean isRefresh = Boolean.parseBoolean(isRefreshStr);

			LoadingDialog _loadingDialog = (LoadingDialog) msg.obj;

			refreshListView.onRefreshCompleteAll(true);

			if (_loadingDialog != null) {
				_loadingDialog.cancel();
			}
			// the fragment has left its activity while the request ran
			if (getContext() == null) {
				return;
			}

			if (msg.what == Constants.ERROR) {
				// Both dynamics tags show their empty-state text on failure, so the list is not
				// left blank.
				if (tag.contains("dynamics")) {
					setDynamicsEmpty();
				}
				Toast.makeText(getContext(), R.string.error_title, Toast.LENGTH_SHORT).show();
			} else if (msg.what == Constants.SUCCESS) {
				if (tag.contains("fenlei") || tag.contains("paihangbang")) {
					ArrayList<BookForChannel> bookForChannels = msg.getData().getParcelableArrayList("bookForChannels");
					// With pageSize 20, a reply of 20 items keeps load-more on and a reply of 13
					// turns it off.
					refreshListView.setCanLoadMore(bookForChannels.size() >= pageSize);
					adapter.refresh(bookForChannels, isRefresh);
				} else if (tag.contains("zhuti") || tag.contains("shudan")) {
					ArrayList<BookListJson> bookListJsons = msg.getData().getParcelableArrayList("bookListJsons");
					refreshListView.setCanLoadMore(bookListJsons.size() >= pageSize);
					adapter.refresh(bookListJsons, isRefresh);
				} else if (tag.contains("bookLists")) {
					ArrayList<Book> books = msg.getData().getParcelableArrayList("books");
					refreshListView.setCanLoadMore(books.size() >= pageSize);

					// Compares each saved book with the fetched latest chapters by id. A different
					// chapter title marks the book updated and copies the new chapter and update
					// time into the saved entry.
					ArrayList<BookCollect> bookCollects = Tools.getBookCollects(getContext());
					boolean isUpdate = false;

					if (bookCollects.size() > 0 && books.size() > 0) {
						for (BookCollect bookCollect : bookCollects) {
							for (Book book : books) {
								if (bookCollect.getId() == book.getId()) {
									if (!book.getChapter().equals(bookCollect.getLastChapter())) {
										isUpdate = true;
										bookCollect.setUpdate(true);
										bookCollect.setLastChapter(book.getChapter());
										bookCollect.setUpdateTime(book.getUpdateTime());
									}
									// Ids match one to one, so the inner loop stops at the first
									// hit.
									break;
								}
							}
						}

						// Both ranges are inclusive: randInt(0, 1) indexes the two update notes
						// and randInt(0, 3) the four no-update notes.
						int yes_note = randInt(0, 1);
						int no_note = randInt(0, 3);
						Toast.makeText(getContext(), isUpdate ? yes_update_note[yes_note] : no_update_note[no_note],
								Toast.LENGTH_SHORT).show();

						// The shelf is saved back and redrawn. When either list is empty, nothing
						// is saved and no toast is shown.
						Tools.saveBookCollects(getContext(), bookCollects);
						adapter.notifyDataSetChanged();
					}
				} else if ("dynamics".equals(tag)) {
					ArrayList<DynamicJson> dynamicJsons = msg.getData().getParcelableArrayList("dynamicJsons");
					refreshListView.setCanLoadMore(dynamicJsons.size() >= pageSize);
					adapter.refresh(dynamicJsons, isRefresh);
					// Shows the empty-state text when the adapter holds no items after the replace
					// or append.
					if (adapter.getCount() <= 0) {
						setDynamicsEmpty();
					}
				} else if ("mydynamics".equals(tag)) {
					ArrayList<DynamicJson> dynamicJsons = msg.getData().getParcelableArrayList("dynamicJsons");
					refreshListView.setCanLoadMore(dynamicJsons.size() >= pageSize);
					if (adapter.getCount() <= 0) {
						setDynamicsEmpty();
					}
					SimpleUserJson simpleUserJson = (SimpleUserJson) msg.getData().getSerializable("simpleUserJson");
					// A profile is present only after a refresh (see doInBackground).
					// MyDongTaiAdapter then takes it together with the list; otherwise the list
					// alone is appended or replaced.
					if (simpleUserJson != null) {
						MyDongTaiAdapter dongTaiAdapter = (MyDongTaiAdapter) adapter;
						dongTaiAdapter.refresh(simpleUserJson, dynamicJsons);
					} else {
						adapter.refresh(dynamicJsons, isRefresh);
					}
				} else if (tag.contains("tagJson")) {
					ArrayList<BookForTagJson> bookForTagJsons = msg.getData().getParcelableArrayList(
							"bookForTagJsons");
					refreshListView.setCanLoadMore(bookForTagJsons.size() >= pageSize);
					adapter.refresh(bookForTagJsons, isRefresh);
				} else if (tag.contains("msg")) {
					ArrayList<MessageJson> messageJsons = msg.getData().getParcelableArrayList("messageJsons");
					refreshListView.setCanLoadMore(messageJsons.size() >= pageSize);
					adapter.refresh(messageJsons, isRefresh);
				} else if (tag.contains("Topic")) {
					ArrayList<UserDiscussJson> userDiscussJsons = msg.getData().getParcelableArrayList(
							"userDiscussJsons");
					refreshListView.setCanLoadMore(userDiscussJsons.size() >= pageSize);
					adapter.refresh(userDiscussJsons, isRefresh);
				} else if (tag.contains("fanOrfollows")) {
					ArrayList<FanFollowsUser> fanFollowsUsers = msg.getData().getParcelableArrayList("fanFollowsUsers");
					refreshListView.setCanLoadMore(fanFollowsUsers.size() >= pageSize);
					adapter.refresh(fanFollowsUsers, isRefresh);
				}
				// Blocks further lazyLoad calls until refresh or load-more clears the flag. The
				// page++ below undoes the decrement in doInBackground.
				mHasLoadedOnce = true;
				page++;
			}
		};
	};

	/**
	 * nextInt(max - min + 1) yields 0 to max - min, and min is then added; randInt(0, 3) uses
	 * nextInt(4) and returns 0 to 3.
	 */
	public static int randInt(int min, int max) {

		// NOTE: Usually this should be a field rather than a method
		// variable so that it is not re-seeded every call.
		Random rand = new Random();

		// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * Sets a tag-specific message as the list's empty view. It relies on layoutInflater and
	 * container from onCreateView, so it works only after the view was built.
	 */
	private void setDynamicsEmpty() {
		String s = "mydynamics".equals(tag) ? "还没有动态，快去发布一个吧。" : "去社区关注大神，他的动态将显示在这里。";

		View view = layoutInflater.inflate(R.layout.empty_text_view, container, false);
		TextView titleTv = (TextView) view.findViewById(R.id.empty_text_view_tv);
		refreshListView.setEmptyView(view);
		titleTv.setText(s);
	}

	/**
	 * Either runs the one-time init download, or reloads page 1 in replace mode with
	 * mHasLoadedOnce cleared so lazyLoad passes its guard.
	 */
	@Override
	public void onRefreshing() {
		if (isInitData) {
			initBook(initUrl, false);
		} else {
			page = 1;
			mHasLoadedOnce = false;
			lazyLoad(true, false);
		}
	}

	/**
	 * Advances page before the request; a failed reply steps it back through the decrement in
	 * doInBackground.
	 */
	@Override
	public void onLoadMore() {
		page++;
		mHasLoadedOnce = false;
		lazyLoad(false, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position 0 is not an adapter item, so every branch reads adapter item position - 1.
		if (position == 0) {
			return;
		}

		if (tag.contains("fenlei") || tag.contains("paihangbang")) {
			BookForChannel bookForChannel = (BookForChannel) adapter.getItem(position - 1);
			Intent intent = new Intent(getContext(), BookDetailActivity.class);
			intent.putExtra("bookId", bookForChannel.getId());
			getContext().startActivity(intent);
		} else if (tag.contains("dynamics")) {
			// Covers both dynamics tags; a null item does nothing.
			final DynamicJson dynamicJson = (DynamicJson) adapter.getItem(position - 1);
			if (dynamicJson != null) {
				Intent intent = new Intent(getContext(), BbsDetailActivity.class);
				intent.putExtra("bbsId", dynamicJson.getId());
				getContext().startActivity(intent);
			}
		} else if (tag.contains("tagJson")) {
			BookForTagJson bookForTagJson = (BookForTagJson) adapter.getItem(position - 1);
			Intent intent = new Intent(getContext(), BookDetailActivity.class);
			intent.putExtra("bookId", bookForTagJson.getId());
			getContext().startActivity(intent);
		} else if (tag.contains("zhuti") || tag.contains("shudan")) {
			BookListJson bookListJson = (BookListJson) adapter.getItem(position - 1);
			Intent intent = new Intent(getContext(), ZhuTiShuDanDetailActivity.class);
			intent.putExtra("bookListJson", bookListJson);
			getContext().startActivity(intent);
		} else if (tag.contains("bookLists")) {
			final int p = position - 1;
			final BookCollect bookCollect = (BookCollect) adapter.getItem(p);

			final SharedPreferences pref = getActivity().getSharedPreferences("bookSourceSelection",
					Context.MODE_PRIVATE);
			boolean isSelected = pref.getBoolean(String.valueOf(bookCollect.getId()), false);

			isSelected = true;
			if (!isSelected) {
				String channel_name = "";
				try {
					channel_name = getActivity()
							.getPackageManager()
							.getApplicationInfo(getActivity().getPackageName(),
									PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String value = OnlineConfigAgent.getInstance().getConfigParams(getContext(),
						channel_name + "_goto_web");

				boolean goto_web_directly = false;
				if (value != null && value.equals("1")) {
					goto_web_directly = true;
					Log.d("OnlineConfigAgent", "go to web");
				}
				final boolean gotoWeb = goto_web_directly;

				String timePoorStr = Tools.figureTimePoor(bookCollect.getUpdateTime());
				final String last_chapter = timePoorStr + "：" + bookCollect.getLastChapter();

				new MaterialDialog.Builder(getActivity())
						.title("我是搜索引擎，请选择网络源")
						.titleColorRes(com.lordero.readbook.activity.R.color.material_blue)
						.adapter(new ButtonItemAdapterBookSource(getActivity(),
								com.lordero.readbook.activity.R.array.socialNetworks, last_chapter),
								new MaterialDialog.ListCallback() {
									@Override
									public void onSelection(MaterialDialog dialog, View itemView, int which,
											CharSequence text) {
										if (which == 5 || which == 6) {
											return;
										}
										if (gotoWeb) {
											dialog.dismiss();
											Intent it = new Intent(Intent.ACTION_VIEW);
											it.setData(Uri.parse("http://book.easou.com/ta/search.m?q="
													+ bookCollect.getName()));
											startActivity(it);
										} else {

											SharedPreferences.Editor editor = pref.edit();
											editor.putBoolean(String.valueOf(bookCollect.getId()), true);
											editor.commit();

											dialog.dismiss();
											BookCollect bookCollect = (BookCollect) adapter.getItem(p);
											read(bookCollect);
										}
									}
								}).show();

			} else {

				read(bookCollect);
			}

		} else if (tag.contains("Topic")) {
			UserDiscussJson userDiscussJson = (UserDiscussJson) adapter.getItem(position - 1);
			Intent intent = new Intent(getContext(), BbsDetailActivity.class);
			intent.putExtra("bbsId", userDiscussJson.getId());
			getContext().startActivity(intent);
		} else if (tag.equals("fanOrfollows")) {
			FanFollowsUser fanFollowsUser = (FanFollowsUser) getAdapter().getItem(position - 1);
			Intent intent = new Intent(getContext(), UserRetweenListActivity.class);
			intent.putExtra("userId", fanFollowsUser.getId());
			getContext().startActivity(intent);
		} else if (tag.contains("msg")) {

			final MessageJson messageJson = (MessageJson) adapter.getItem(position - 1);

			// Marks the message read locally and tells the adapter by id, but only the first time
			// it is opened.
			if (!messageJson.isRead()) {
				messageJson.setRead(true);
				MyMessageAdapter myMessageAdapter = (MyMessageAdapter) adapter;
				myMessageAdapter.updateReadStatus(messageJson.getId());
			}

			// Type 2 messages with the follow flag open the user list; all others open the forum
			// detail. Both pass the message id.
			if (messageJson.getType() == 2 && messageJson.isFollow()) {
				Intent intent = new Intent(getContext(), UserRetweenListActivity.class);
				intent.putExtra("userId", messageJson.getId());
				getContext().startActivity(intent);
			} else {
				Intent intent = new Intent(getContext(), BbsDetailActivity.class);
				intent.putExtra("bbsId", messageJson.getId());
				getContext().startActivity(intent);
			}
		}

	}

	/**
	 * Only shelf items have a menu. The method returns true for every tag, so the long press is
	 * always consumed and other lists do nothing.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		if (tag.contains("bookLists")) {
			final BookCollect bookCollect = (BookCollect) adapter.getItem(position - 1);
			MaterialDialog.Builder dialong = new MaterialDialog.Builder(getContext());
			dialong.title(bookCollect.getName()).titleColorRes(com.lordero.readbook.activity.R.color.red);
			// Menu indexes drive the callback below: 0 moves the book to the front, 1 opens
			// details, 2 starts reading, 3 caches the whole book, 4 deletes it.
			dialong.items(new String[] { "置顶", "书籍详情", "马上阅读", "缓存全本", "删除" });
			dialong.itemsCallback(new MaterialDialog.ListCallback() {
				@Override
				public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
					dialog.cancel();
					if (which == 0) {
						toFront(bookCollect);
						adapter.notifyDataSetChanged();
					} else if (which == 1) {
						Intent intent = new Intent(getContext(), BookDetailActivity.class);
						intent.putExtra("bookId", bookCollect.getId());
						getContext().startActivity(intent);
					} else if (which == 2) {
						ReadActivity.luanch(getContext(), bookCollect);
					} else if (which == 3) {
						cacheAll(bookCollect.getName(), bookCollect.getId());
					} else if (which == 4) {
						// Deletion works on a freshly loaded shelf matched by id, not on the
						// clicked object.
						ArrayList<BookCollect> bookCollects = Tools.getBookCollects(getContext());
						for (BookCollect bookCollect2 : bookCollects) {
							if (bookCollect2.getId() == bookCollect.getId()) {
								// The break right after remove is needed, because continuing the
								// for-each over the changed list throws
								// ConcurrentModificationException.
								bookCollects.remove(bookCollect2);
								/************** 删除本地封面和章节 *********************/
								if (SDCard.SDCardExist()) {
									String extensions = ".jpg";
									// The cover file name is the MD5 of the cover URL plus ".jpg".
									// That file and the book's stored chapters and state are
									// removed only when the SD card exists.
									String urlMd5 = Tools.md5(bookCollect2.getCover());
									File f1 = new File(SDCard.getSDCardPath(), "/360Book/image");
									File f = new File(f1, urlMd5 + extensions);
									if (f.exists()) {
										f.delete();
									}
									Library.deleteBookChapter(bookCollect2.getId());
									Library.deleteBookState(bookCollect2.getId());
								}
								break;
							}
						}
						// Saved even when no id matched, which writes the shelf back unchanged.
						Tools.saveBookCollects(getContext(), bookCollects);
						adapter.notifyDataSetChanged();
					}

				}
			});
			dialong.show();
		}
		return true;
	}

	/** 阅读书架上的书：去掉更新标记，移到保存的书架最前（最近阅读） */
	private void read(BookCollect bookCollect) {
		bookCollect.setUpdate(false);
		// toFront stores this object itself, so the cleared update flag is saved with it.
		toFront(bookCollect);
		// Sent after the shelf was saved, so anything reacting to "refresh" sees the new order.
		getContext().sendBroadcast(new Intent("refresh"));
		ReadActivity.luanch(getContext(), bookCollect);
	}

	/** 置顶：移到保存的书架最前 */
	private void toFront(BookCollect bookCollect) {
		// Removes the stored entry with the same id and inserts the given object at index 0, so
		// its current fields win. [A, B, C] with C gives [C, A, B], and a book not on the shelf is
		// simply added in front.
		ArrayList<BookCollect> bookCollects = Tools.getBookCollects(getContext());
		for (BookCollect bookCollect2 : bookCollects) {
			if (bookCollect2.getId() == bookCollect.getId()) {
				bookCollects.remove(bookCollect2);
				break;
			}
		}
		bookCollects.add(0, bookCollect);
		Tools.saveBookCollects(getContext(), bookCollects);
	}

	/**
	 * Downloads every chapter of one book in the background. It only reads BookApplication's
	 * download map to refuse duplicates and to cap parallel caching.
	 */
	private void cacheAll(String name, long bookId) {
		if (BookApplication.getInstance().downLoadNotifiMap.containsKey(bookId)) { // 正在下载中,不允许添加下载
			Toast.makeText(getContext(), "《" + name + "》正在缓存中，请等候缓存完成", Toast.LENGTH_SHORT).show();
		} else {
			// A book already in the map is refused first; otherwise a new one is refused once
			// three are present.
			if (BookApplication.getInstance().downLoadNotifiMap.size() >= 3) {
				Toast.makeText(getContext(), "同时缓存书籍数量不能超过三本", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "已加入缓存列队!", Toast.LENGTH_SHORT).show();

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("bookId", String.valueOf(bookId));
				LocalBookThread.startThread(new LocalBookThread.LocalBookListener() {

					@Override
					public void doInBackground(LoadingDialog loadingDialog, HashMap<String, String> params) {
						// bookId travels as a string in params and is parsed here as int; a value
						// outside int range makes parseInt throw.
						final int bookId = Integer.parseInt(params.get("bookId"));

						BookChapter bookChapter = null;
						// Walks chapter numbers from 1 until the server signals the end or a
						// request fails. Chapters already in Library are reported as cached and
						// not fetched again.
						for (int i = 1; i < Integer.MAX_VALUE; i++) {
							bookChapter = Library.loadBookChapter(bookId, i);
							if (bookChapter == null) {
								long date = System.currentTimeMillis();// 时间戳
								// The key is the MD5 of this path plus the timestamp, and
								// getResult receives the same timestamp, so both must come from
								// one date value.
								String s = "/app/api/common/book/" + bookId + "/content/SIGN_KEY_PLACEHOLDER/" + date;
								String url = "http://203.0.113.10:8090/app/api/common/book/" + bookId + "/content"
										+ "?chapterNum=" + i + "&key=" + md5(s);
								params.put("url", url);

								BaseService baseService = new BaseService();
								Result result;
								try {
									result = baseService.getResult(params, String.valueOf(date));
									if (result.getCode() == 200) {
										bookChapter = new Gson().fromJson(result.getResult(), BookChapter.class);
										// A chapter with id 0 marks the end: stopCache is
										// broadcast and the loop ends without storing it.
										if (bookChapter.getId() == 0) {// 缓存最后一张标志
											Intent intent2 = new Intent("stopCache");
											intent2.putExtra("bookChapter", bookChapter);
											intent2.putExtra("bookId", String.valueOf(bookId));
											getContext().sendBroadcast(intent2);
											break;
										}
										// The book id is set before insert, so the stored chapter
										// is keyed to this book.
										bookChapter.setBookId(bookId);
										// 存储数据库
										Library.insertBookChapter(bookChapter, 1);
										Intent intent2 = new Intent("cacheIng");
										intent2.putExtra("bookChapter", bookChapter);
										intent2.putExtra("bookId", String.valueOf(bookId));
										getContext().sendBroadcast(intent2);
									} else {
										// A non-200 reply or any exception stops the whole
										// download with stopCache, and bookChapter may then still
										// be null.
										Intent intent2 = new Intent("stopCache");
										intent2.putExtra("bookChapter", bookChapter);
										intent2.putExtra("bookId", String.valueOf(bookId));
										getContext().sendBroadcast(intent2);
										break;
									}
								} catch (Exception e) {
									Intent intent2 = new Intent("stopCache");
									intent2.putExtra("bookChapter", bookChapter);
									intent2.putExtra("bookId", String.valueOf(bookId));
									getContext().sendBroadcast(intent2);
									break;
								}
							} else {
								// Already cached chapters still send cacheIng, so listeners see
								// progress for every chapter number.
								Intent intent2 = new Intent("cacheIng");
								intent2.putExtra("bookChapter", bookChapter);
								intent2.putExtra("bookId", String.valueOf(bookId));
								getContext().sendBroadcast(intent2);
							}
						}
					}

					// Hex MD5 of str, left-padded to 32 digits because BigInteger drops leading
					// zeros; a digest starting with byte 0x0f gives 31 digits, so one '0' is
					// added. Null input, or a missing MD5 algorithm, returns null.
					private String md5(String str) {
						String s = null;
						if (str != null) {
							MessageDigest m;// 生成一个MD5加密计算摘要
							try {
								m = MessageDigest.getInstance("MD5");
								// 计算md5函数
								m.update(str.getBytes(), 0, str.length());
								// 将摘要转为十六进制字符串
								s = new BigInteger(1, m.digest()).toString(16);
								while (s.length() < 32) {
									s = "0" + s;
								}
							} catch (NoSuchAlgorithmException e) {
							}

						}
						return s;
					}

				}, hashMap);
			}
		}
	}
}
