/*
 * Holds a Group of BookInfo results with a separate int book count.
 */
package com.midero.homeschool.homework.bean;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;

public class BookSearchResult implements BaseType {

	public Group<BookInfo> mBookList;
	public int mBookCount;
	
}
