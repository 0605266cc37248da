/*
 * Reading screen for one book. It shows a chapter's name and text in a scroll view, moves to the
 * previous or next chapter, shows the catalog or the book sources in one shared list, starts
 * caching downloads and saves the scroll position. Chapters are loaded through BookCatchManager,
 * which reports back through chapterListener. The chapter it delivers is kept in bookChapter and
 * drives navigation, the catalog highlight and downloads. The catalog is loaded once and cached in
 * ReadChapter, and onPause writes the reading position back.
 */
package com.lordero.readbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordero.local.book.adapter.BookChaptersAdapter;
import com.lordero.local.book.adapter.BookSourceAdapter;
import com.lordero.local.book.vo.BookChapterJson;
import com.lordero.local.book.vo.BookDetailJson;
import com.lordero.local.book.vo.BookSourceJson;
import com.lordero.readbook.manager.BookCatchManager;
import com.lordero.readbook.reader.ChapterListenerAdapter;
import com.lordero.readbook.utils.ProgressCallback;
import com.lordero.readbook.utils.Tools;
import com.lordero.readbook.vo.BookCatalog;
import com.lordero.readbook.vo.BookChapter;
import com.lordero.readbook.vo.BookCollect;
import com.lordero.readbook.vo.BookSource;
import com.lordero.readbook.vo.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读界面：章节正文、上一章/下一章、目录、缓存、换源
 */
public class ReadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Taken from the Intent extra and 0 when that extra is absent. It is the key for every manager
	 * call.
	 */
	private long bookId;
	/**
	 * Affects only the toast text shown when there is no next chapter.
	 */
	private boolean isFinished;
	private BookCatchManager bookCatchManager;
	/**
	 * Stays null until the first chapter arrives. Until then, the previous, next and download
	 * buttons do nothing.
	 */
	private BookChapter bookChapter;// 当前章节
	/**
	 * Created with the activity and kept for its whole life, so a loaded catalog is reused on
	 * later catalog taps.
	 */
	private ReadChapter readChapter = new ReadChapter();
	private TextView chapterNameTv;
	private TextView contentTv;
	private ScrollView scrollView;
	/**
	 * One list shared by the catalog and the source list. Its visibility decides whether back
	 * closes the list or leaves the screen.
	 */
	private ListView listView;// 目录或书源

	/**
	 * Opens the screen from a saved collect entry and asks Tools for that book's finished flag.
	 */
	public static void luanch(Context context, BookCollect bookCollect) {
		start(context, bookCollect.getId(), Tools.getBookCollectsFinish(context, bookCollect.getId()));
	}

	public static void luanch(Context context, BookDetailJson bookDetailJson, boolean isFinished) {
		start(context, bookDetailJson.getId(), isFinished);
	}

	/**
	 * Both launch paths end here. The extra keys "bookId" and "isFinished" must match the ones
	 * onCreate reads.
	 */
	private static void start(Context context, long bookId, boolean isFinished) {
		Intent intent = new Intent(context, ReadActivity.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("isFinished", isFinished);
		context.startActivity(intent);
	}

	private ChapterListenerAdapter chapterListener = new ChapterListenerAdapter() {
		// Replaces the shown chapter and jumps to the top first. It then restores the saved offset
		// in a posted runnable so the new text has been laid out; an immediate scrollTo beyond the
		// old content height would be clamped.
		public void getBookChapter(final BookChapter chapter) {
			bookChapter = chapter;
			chapterNameTv.setText(chapter.getName());
			contentTv.setText(chapter.getContent());
			scrollView.scrollTo(0, 0);
			// 上次阅读的章节回到上次的位置
			scrollView.post(new Runnable() {
				public void run() {
					scrollView.scrollTo(0, chapter.getPosition());
				}
			});
		}

		public void onError() {
			showToast("章节加载失败");
		}

		public void onLast() {
			// A finished book gets the end-of-book message; otherwise the text says to wait for
			// updates.
			showToast(isFinished ? "已是最后一章,全书完" : "已是最新章节,敬请期待更新");
		}

		public void onFrist() {
			showToast("已是第一章");
		}
	};

	/**
	 * Callback for caching. begin shows its toast directly, so it must be called on the main
	 * thread, while complete and failure go through toastOnUiThread so they work from any thread.
	 */
	private ProgressCallback progressCallback = new ProgressCallback() {
		public void begin() {
			showToast("开始缓存");
		}

		public void progress(String progress) {
		}

		public void complete() {
			toastOnUiThread("缓存完成");
		}

		public void failure(Exception e) {
			toastOnUiThread("缓存失败");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.act_read_main);
		// With missing extras, the defaults are book 0 and not finished.
		bookId = getIntent().getLongExtra("bookId", 0);
		isFinished = getIntent().getBooleanExtra("isFinished", false);
		chapterNameTv = (TextView) findViewById(R.id.tv_read_chapter_name);
		contentTv = (TextView) findViewById(R.id.readingBoard);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		listView = (ListView) findViewById(R.id.layout_readborad_chapterlist);
		// One click listener serves the five buttons below, and onClick branches on the view id.
		listView.setOnItemClickListener(this);
		for (int id : new int[] { R.id.btn1, R.id.btn2, R.id.rea_menu_tab_chapter, R.id.rea_menu_tab_download,
				R.id.readmenu_change_source }) {
			findViewById(id).setOnClickListener(this);
		}
		bookCatchManager = new BookCatchManager(this);
		// 打开上次阅读的章节，没有则第一章
		bookCatchManager.initBook(bookId, null, chapterListener);
	}

	/**
	 * Gives access to the catalog holder, whose setter moves the assignment onto the main thread.
	 */
	public ReadChapter getReadChapter() {
		return readChapter;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The catalog button reuses the cached list if there is one. Otherwise it loads the
		// catalog, caches it and shows it; a null result means the load failed.
		if (id == R.id.rea_menu_tab_chapter) {
			if (readChapter.catalogList != null) {
				showCatalog(readChapter.catalogList);
			} else {
				bookCatchManager.loadBookCatalog(bookId, new BookCatchManager.DefaultInterface() {
					public void getDefault(List<BookCatalog> bookCatalogList) {
						if (bookCatalogList == null) {
							showToast("目录加载失败");
						} else {
							readChapter.setCatalogList(bookCatalogList);
							showCatalog(bookCatalogList);
						}
					}
				});
			}
		} else if (id == R.id.readmenu_change_source) {
			bookCatchManager.catchBookSource(bookId, new BookCatchManager.BookSourceListInterface() {
				public void getBookSourceList(List<BookSource> bookSourceList) {
					if (bookSourceList == null) {
						showToast("书源加载失败");
					} else {
						BookSourceAdapter adapter = new BookSourceAdapter(ReadActivity.this, listView);
						// Copies the sources into an ArrayList typed as BookSourceJson for the
						// adapter. That constructor accepts only a collection of a subtype, so
						// BookSource must extend BookSourceJson.
						adapter.refresh(new ArrayList<BookSourceJson>(bookSourceList));
						showList(adapter);
					}
				}
			});
		} else if (bookChapter != null) {
			if (id == R.id.btn1) {
				// Navigation uses the shown chapter's number, and the new chapter comes back
				// through chapterListener.
				bookCatchManager.getPreviousChapter(bookId, bookChapter.getChapterNum(), chapterListener);
			} else if (id == R.id.btn2) {
				bookCatchManager.getNextChapter(bookId, bookChapter.getChapterNum(), chapterListener);
			} else {
				download();
			}
		}
	}

	private void showCatalog(List<BookCatalog> catalogList) {
		// chapterNum is 0 when nothing has loaded. The selection is chapterNum - 1, clamped at 0,
		// so chapter 1 is row 0, chapter 5 is row 4, and no chapter is also row 0.
		int chapterNum = bookChapter == null ? 0 : bookChapter.getChapterNum();
		BookChaptersAdapter adapter = new BookChaptersAdapter(this, chapterNum);
		// Copying into ArrayList<BookChapterJson> requires BookCatalog to be a subtype of
		// BookChapterJson.
		adapter.refresh(new ArrayList<BookChapterJson>(catalogList));
		showList(adapter);
		listView.setSelection(Math.max(0, chapterNum - 1));
	}

	private void showList(ListAdapter adapter) {
		// Swapping the adapter replaces whichever list was shown before, catalog or sources.
		listView.setAdapter(adapter);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 缓存：后面100章、当前章至最后、全本
	 */
	private void download() {
		new MaterialDialog.Builder(this).title("缓存").titleColorRes(R.color.red)
				.items(new String[] { "后面100章", "后面全部", "全本" })
				.itemsCallback(new MaterialDialog.ListCallback() {
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// Maps the choice to a size: item 0 (next 100 chapters) gives 100, item 1
						// (all following chapters) gives 0, and item 2 (whole book) gives -1. The
						// size goes to DownloadInfo together with the current chapter.
						int size = which == 0 ? 100 : which == 1 ? 0 : -1;
						// bookChapter is non-null here, because onClick opens this dialog only
						// after a chapter has loaded.
						bookCatchManager.downloadBook(new DownloadInfo(bookChapter, size), progressCallback);
					}
				}).show();
	}

	/**
	 * Posts the toast to the main thread, for callbacks that may run on a background thread.
	 */
	private void toastOnUiThread(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				showToast(text);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list is hidden on any tap. Only catalog rows open a chapter, so tapping a source row
		// just closes the list.
		listView.setVisibility(View.GONE);
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BookCatalog) {
			// Passing the tapped catalog entry opens that chapter instead of the last read one.
			bookCatchManager.initBook(bookId, (BookCatalog) item, chapterListener);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes an open list first and leaves the screen only when no list is shown.
		if (listView.getVisibility() == View.VISIBLE) {
			listView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		// 保存阅读进度
		if (bookChapter != null) {
			// Skipped when no chapter has loaded, so leaving before the first load saves nothing.
			// Otherwise the current scroll offset is stored with the shown chapter.
			bookCatchManager.saveLastReadPosition(bookChapter, scrollView.getScrollY());
		}
		super.onPause();
	}

	/**
	 * 书籍目录，后台线程设置后在主线程保存
	 */
	public class ReadChapter {
		/**
		 * Assigned only on the main thread through setCatalogList. onClick, which runs there too,
		 * sees either null or the whole list.
		 */
		private List<BookCatalog> catalogList;

		/**
		 * May be called from a background thread, so the assignment is posted. Until that runnable
		 * runs the cache is still null, and a catalog tap in that window loads the catalog again.
		 */
		public void setCatalogList(final List<BookCatalog> catalogList) {
			runOnUiThread(new Runnable() {
				public void run() {
					ReadChapter.this.catalogList = catalogList;
				}
			});
		}
	}
}
