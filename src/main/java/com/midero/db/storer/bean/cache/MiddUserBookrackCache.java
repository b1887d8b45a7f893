/*
 * Converts bookrack rows between the UserBookrack entity and this Middleware subclass. Only bookId
 * and data are carried across.
 */
package com.midero.db.storer.bean.cache;

import android.text.TextUtils;

import com.midero.db.green.cache.bean.UserBookrack;
import com.midero.db.storer.bean.Middleware;

public class MiddUserBookrackCache extends Middleware {
	public String bookId;
	public String data;

	@Override
	public boolean isValid() {
		// Valid only when both bookId and data are non-null and non-empty.
		return (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(data));
	}

	public final static MiddUserBookrackCache from(UserBookrack book) {
		// A null book yields null instead of an exception, so callers must check the result.
		if (book != null) {
			MiddUserBookrackCache mid = new MiddUserBookrackCache();
			mid.bookId = book.getBookId();
			mid.data = book.getData();
			return mid;
		} else {
			return null;
		}
	}
	
	
	public final UserBookrack toUserBookrack(){
		UserBookrack book=new UserBookrack();
		book.setData(this.data);
		book.setBookId(this.bookId);
		return book;
	}
}
