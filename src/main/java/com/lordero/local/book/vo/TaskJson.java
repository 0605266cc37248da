package com.lordero.local.book.vo;

/**
 * Plain holder for two share flags, shareHuaTi and shareBook, each paired with a date kept as a
 * string. Unlike the Parcelable types beside it, it has no Parcel methods.
 */
public class TaskJson {
	private boolean shareHuaTi;
	private boolean shareBook;
	private String huaTiDate;
	private String bookDate;
	public String getHuaTiDate() {
		return huaTiDate;
	}

	public void setHuaTiDate(String huaTiDate) {
		this.huaTiDate = huaTiDate;
	}

	public String getBookDate() {
		return bookDate;
	}

	public void setBookDate(String bookDate) {
		this.bookDate = bookDate;
	}

	public boolean isShareHuaTi() {
		return shareHuaTi;
	}

	public void setShareHuaTi(boolean shareHuaTi) {
		this.shareHuaTi = shareHuaTi;
	}

	public boolean isShareBook() {
		return shareBook;
	}

	public void setShareBook(boolean shareBook) {
		this.shareBook = shareBook;
	}
}
