package com.lordero.readbook.vo;

import com.lordero.local.book.vo.BookSourceJson;

/**
 * 书源
 */
public class BookSource extends BookSourceJson {
}
