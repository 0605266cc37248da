/*
 * SQLite store for each book's chapters, reading position and catalog JSON, opened lazily from the
 * current BookApplication. book_chapter holds one row per book and chapter number; book_state
 * points each book at the local row id of the last read chapter together with a scroll position;
 * book_log keeps the catalog text. Every method is static and shares the one helper created by
 * db().
 */
package com.lordero.readbook.sqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordero.readbook.application.BookApplication;
import com.lordero.readbook.vo.BookChapter;

/**
 * 本地书库：章节缓存（flag 1 下载缓存，0 在线阅读）、阅读进度、书籍目录
 */
public class Library {
	/**
	 * The column order here is fixed, because findChapter reads columns 0 to 5 by index. Any
	 * change must be mirrored there.
	 */
	private static final String SELECT_CHAPTER = "SELECT c._id, c.chapter_id, c.book_id, c.chapter_num, c.name, c.content FROM book_chapter c ";
	private static BookApplication application;
	private static SQLiteOpenHelper helper;

	/**
	 * Rebuilds the helper when none exists or the Application instance has changed. It is
	 * synchronized so two threads cannot create two helpers at once.
	 */
	private static synchronized SQLiteDatabase db() {
		if (helper == null || application != BookApplication.getInstance()) {
			application = BookApplication.getInstance();
			helper = new SQLiteOpenHelper(application, "book.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// UNIQUE (book_id, chapter_num) is what lets insertBookChapter use INSERT OR
					// IGNORE to create each row at most once.
					db.execSQL("CREATE TABLE book_chapter (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, chapter_num INTEGER,"
							+ " chapter_id INTEGER, name TEXT, content TEXT, flag INTEGER, UNIQUE (book_id, chapter_num))");
					db.execSQL("CREATE TABLE book_state (book_id INTEGER PRIMARY KEY, local_id INTEGER, position INTEGER)");
					db.execSQL("CREATE TABLE book_log (book_id INTEGER PRIMARY KEY, catalog TEXT)");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	/** 同一本书同一章节再次存储时覆盖内容，flag取较大值 **/
	public static void insertBookChapter(BookChapter bookChapter, int flag) {
		SQLiteDatabase db = db();
		// The insert and update run in one transaction, so a placeholder row without content is
		// never committed on its own.
		db.beginTransaction();
		try {
			db.execSQL("INSERT OR IGNORE INTO book_chapter (book_id, chapter_num, flag) VALUES (?, ?, ?)",
					new Object[]{bookChapter.getBookId(), bookChapter.getChapterNum(), flag});
			// Example: a chapter saved by download with flag 1 and later opened online with flag 0
			// keeps flag 1, since MAX(1, 0) is 1. The content is replaced either way.
			db.execSQL("UPDATE book_chapter SET chapter_id = ?, name = ?, content = ?, flag = MAX(flag, ?) WHERE book_id = ? AND chapter_num = ?",
					new Object[]{bookChapter.getId(), bookChapter.getName(), bookChapter.getContent(), flag,
							bookChapter.getBookId(), bookChapter.getChapterNum()});
			db.setTransactionSuccessful();
		} finally {
			// If setTransactionSuccessful was not reached, ending the transaction rolls both
			// statements back.
			db.endTransaction();
		}
	}

	public static BookChapter loadBookChapter(long bookId, int chapterNum) {
		return findChapter(SELECT_CHAPTER + "WHERE c.book_id = ? AND c.chapter_num = ?", bookId, chapterNum);
	}

	/** 上次阅读到的章节 **/
	public static BookChapter loadBookChapter(long bookId) {
		// Adds s.position as a seventh column, which findChapter detects through getColumnCount()
		// > 6.
		String sql = SELECT_CHAPTER.replace(" FROM", ", s.position FROM");
		// Joining on local_id finds the chapter row saved as last read. Returns null when the book
		// has no state or that row no longer exists.
		return findChapter(sql + "JOIN book_state s ON s.local_id = c._id WHERE s.book_id = ? AND c.book_id = s.book_id", bookId);
	}

	public static BookChapter findNumOneBookChapter(long bookId) {
		return loadBookChapter(bookId, 1);
	}

	/**
	 * book_id is the primary key, so REPLACE keeps one state row per book. localId is
	 * book_chapter._id, not the chapter number.
	 */
	public static void storePosition(long bookId, long localId, int position) {
		db().execSQL("INSERT OR REPLACE INTO book_state (book_id, local_id, position) VALUES (?, ?, ?)",
				new Object[]{bookId, localId, position});
	}

	public static void insertBookLog(long bookId, String catalogJson) {
		db().execSQL("INSERT OR REPLACE INTO book_log (book_id, catalog) VALUES (?, ?)", new Object[]{bookId, catalogJson});
	}

	public static String findBookCatalogs(long bookId) {
		Cursor cursor = db().rawQuery("SELECT catalog FROM book_log WHERE book_id = ?", new String[]{String.valueOf(bookId)});
		try {
			// Null when the book has no stored catalog.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static void deleteBookChapter(long bookId) {
		db().execSQL("DELETE FROM book_chapter WHERE book_id = ?", new Object[]{bookId});
	}

	/**
	 * Removes only the position and the catalog; chapters are removed separately by
	 * deleteBookChapter.
	 */
	public static void deleteBookState(long bookId) {
		db().execSQL("DELETE FROM book_state WHERE book_id = ?", new Object[]{bookId});
		db().execSQL("DELETE FROM book_log WHERE book_id = ?", new Object[]{bookId});
	}

	/** 下载缓存的章节数 **/
	public static int findCacheBookCount(long bookId) {
		// Counts only flag 1 rows, so chapters stored only through online reading are left out.
		return (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM book_chapter WHERE book_id = ? AND flag = 1",
				new String[]{String.valueOf(bookId)});
	}

	/**
	 * Binds each long as a string, in order. Returns null when no row matches, and reads only the
	 * first row otherwise.
	 */
	private static BookChapter findChapter(String sql, long... args) {
		String[] selectionArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			selectionArgs[i] = String.valueOf(args[i]);
		}
		Cursor cursor = db().rawQuery(sql, selectionArgs);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			BookChapter bookChapter = new BookChapter();
			bookChapter.setLocalId(cursor.getLong(0));
			bookChapter.setId(cursor.getLong(1));
			bookChapter.setBookId(cursor.getLong(2));
			bookChapter.setChapterNum(cursor.getInt(3));
			bookChapter.setName(cursor.getString(4));
			bookChapter.setContent(cursor.getString(5));
			// Only the last-read query has a seventh column; for the other queries the position
			// stays at its default.
			if (cursor.getColumnCount() > 6) {
				bookChapter.setPosition(cursor.getInt(6));
			}
			return bookChapter;
		} finally {
			cursor.close();
		}
	}
}
