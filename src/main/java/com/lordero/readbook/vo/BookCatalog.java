package com.lordero.readbook.vo;

import com.lordero.local.book.vo.BookChapterJson;

/**
 * 书籍目录中的一章
 */
public class BookCatalog extends BookChapterJson {
}
