/*
 * Holds app-wide constants on top of the shared base constants class. These are handler message
 * codes, image paths relative to external storage, and the base URLs of the app's HTTP API. Every
 * URL here uses the same host and port. Several end in a slash or an open query key such as
 * "?name=", "?type=" or "?params=", so callers append an id or value to form the full request URL.
 */
package com.lordero.local.book.utils;

public class Constants extends com.lordero.readbook.utils.Constants {

    /**
     * Used as a rank value for other sources.
     */
    public static final int OTHER_SOURCE_RANK = 555;

    /**
     * Relative to the storage root; BitmapCache stores cached images here as MD5-named .jpg files.
     */
    public static final String CACHE_IMG_PATH = "/360Book/image";
    /**
     * A fixed file name inside the CACHE_IMG_PATH directory.
     */
    public static final String SHARE_IMG_PATH = "/360Book/image/111.png";
    /**
     * BitmapCache's handler uses these what codes to tell success from failure, so the two values
     * must differ.
     */
    public static final int SUCCESS = 101;
    public static final int ERROR = 102;



    /**
     * CHANG_SOURCE, USER_UPDATE_BOOK and FIND_BOOK_DETAIL hold the same string; any difference
     * between these requests lies in what callers append or send.
     */
    public static final String CHANG_SOURCE = "http://203.0.113.10:8090/app/api/common/book/";
    public static final String FIND_USER_DETAIL = "http://203.0.113.10:8090/app/api/user/details";
    public static final String FIND_CHANNELS = "http://203.0.113.10:8090/app/api/common/channels";
    public static final String FIND_CHANNEL_BOOKS = "http://203.0.113.10:8090/app/api/common/books/channel/";
    public static final String FIND_INIT_BOOK = "http://203.0.113.10:8090//app/api/common/init/books";
    public static final String USER_UPDATE_BOOK = "http://203.0.113.10:8090/app/api/common/book/";
    public static final String ZHUTI_DETAIL_BOOK = "http://203.0.113.10:8090/app/api/common/book/list/";
    public static final String USER_MESSAGES = "http://203.0.113.10:8090/app/api/user/messages";
    /**
     * Ends in an open query key, so the caller's value becomes the argument and must already be
     * URL-encoded if it has reserved characters.
     */
    public static final String FIND_LAST_CHAPTER = "http://203.0.113.10:8090/app/api/common/books/last/chapter?params=";
    public static final String BOOK_REVIEW = "http://203.0.113.10:8090/app/api/bbs/book/review";
    public static final String BOOK_REVIEW_LIST = "http://203.0.113.10:8090/app/api/bbs/book/review/list";
    public static final String BOOKS_SYNC = "http://203.0.113.10:8090/app/api/user/books/sync";
    public static final String ZHUTI_BOOKS_MY = "http://203.0.113.10:8090/app/api/user/book/list";
    public static final String FIND_ZHUTI_BOOKS = "http://203.0.113.10:8090/app/api/common/book/list";
    public static final String USER_COMMON = "http://203.0.113.10:8090/app/api/common/user/";
    public static final String USER_COMMON_BBS = "http://203.0.113.10:8090/app/api/common/bbs/user/";
    public static final String FIND_BOOK_DETAIL = "http://203.0.113.10:8090/app/api/common/book/";
    public static final String NAME_BOOKS = "http://203.0.113.10:8090/app/api/common/search/books?name=";
    public static final String TAG_BOOKS = "http://203.0.113.10:8090/app/api/common/books/";
    public static final String CATEGORIE_LIST = "http://203.0.113.10:8090/app/api/common/categories";
    public static final String BBS_LIST = "http://203.0.113.10:8090/app/api/bbs/";
    public static final String BBS_USER_LIST = "http://203.0.113.10:8090/app/api/user/bbs/list";
    public static final String USER_LOGIN = "http://203.0.113.10:8090/app/api/user/login";
    public static final String USER_EDIT = "http://203.0.113.10:8090/app/api/user/edit";
    public static final String USER_FOLLOW_OPERATE = "http://203.0.113.10:8090/app/api/user/follow/user/";
    public static final String USER_LOGOUT = "http://203.0.113.10:8090/app/api/user/logout";
    public static final String USER_BOOK_LISTS = "http://203.0.113.10:8090/app/api/user/book/list/books";
    public static final String BOOK_LIST_FAV = "http://203.0.113.10:8090/app/api/user/book/list/fav/";
    public static final String FIND_BOOK_RANKINGS = "http://203.0.113.10:8090/app/api/common/book/rankings/";
    /**
     * Same string as BOOK_REVIEW_LIST.
     */
    public static final String FIND_BOOK_REVIEW = "http://203.0.113.10:8090/app/api/bbs/book/review/list";
    public static final String FIND_RANKING = "http://203.0.113.10:8090/app/api/common/book/ranking/types";
    /**
     * Same string as USER_COMMON; callers append their own path.
     */
    public static final String FIND_FAN_FOLLOWS = "http://203.0.113.10:8090/app/api/common/user/";
    public static final String BBS_DISCUSS_LIST = "http://203.0.113.10:8090/app/api/bbs/discuss/list";
    public static final String BBS_DISCUSS_CREATE = "http://203.0.113.10:8090/app/api/bbs/discuss";
    public static final String BBS_DYNAMIC_LIST = "http://203.0.113.10:8090/app/api/bbs/dynamics";
    public static final String DYNAMIC_CREATE = "http://203.0.113.10:8090/app/api/bbs/dynamic";
    public static final String DAILY_TASK = "http://203.0.113.10:8090/app/api/user/daily/task?type=";
    /**
     * The auth result codes, 103 to 105, sit just above SUCCESS and ERROR (101 and 102), so none
     * of these five values collide.
     */
    public static final int AUTH_SUCCESS=105;
    public static final int AUTH_CANCEL=103;
    public static final int AUTH_ERROR=104;
}
