/*
 * Bundles a book-list detail object with its list of BaseBook results so both can go through a
 * Parcel. The results go first as a typed list and the detail object second, in both the
 * constructor and writeToParcel.
 */
package com.lordero.local.book.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BookListBookWrapper implements Parcelable {
	private BookListDetailJson booklist;
	private ArrayList<BaseBook> results = new ArrayList<BaseBook>();
	public BookListDetailJson getBooklist() {
		return booklist;
	}

	public void setBooklist(BookListDetailJson booklist) {
		this.booklist = booklist;
	}

	public ArrayList<BaseBook> getResults() {
		return results;
	}

	public void setResults(ArrayList<BaseBook> results) {
		this.results = results;
	}

	public BookListBookWrapper(Parcel source) {
		source.readTypedList(results, BaseBook.CREATOR);
		// writeParcelable stores the class name, so reading it back needs a class loader that can
		// find BookListDetailJson; a null object comes back as null.
		booklist = source.readParcelable(BookListDetailJson.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BookListBookWrapper> CREATOR = new Creator<BookListBookWrapper>() {

		@Override
		public BookListBookWrapper createFromParcel(Parcel source) {
			return new BookListBookWrapper(source);
		}

		@Override
		public BookListBookWrapper[] newArray(int size) {
			return new BookListBookWrapper[size];
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(results);
		dest.writeParcelable(booklist, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
	}

}
