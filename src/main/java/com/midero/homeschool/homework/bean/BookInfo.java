/*
 * Book record listed by BookSearchResult; equality depends on id alone.
 */
package com.midero.homeschool.homework.bean;

import com.midero.homeschool.bean.BaseType;

import java.io.Serializable;

public class BookInfo implements BaseType, Serializable {
	public String id;
	public String isbn;
	public String name;
	public String press;
	public int paserStatus;
	
	/**
	 * Only id is compared, so List.contains matches books by id.
	 */
	@Override
	public boolean equals(Object o) {
		BookInfo bi = (BookInfo) o;
		if (bi.id.equals(id)) {
			return true;
		}
		return false;
	}

}
