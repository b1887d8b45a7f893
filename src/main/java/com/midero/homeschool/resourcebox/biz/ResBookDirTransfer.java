/*
 * Holds one book directory and the node selected in it as a process-wide singleton that screens
 * can share. getInstance creates it under a class lock. free drops it so the next getInstance
 * starts with both fields null. The accessors and free take no lock, so a reference held across
 * free keeps the old values.
 */
package com.midero.homeschool.resourcebox.biz;

import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;

public class ResBookDirTransfer {

	private static volatile ResBookDirTransfer _transfer;

	private BookDirectoryBean.DirNode selDirNode;
	private BookDirectoryBean bookDirectoryBean;

	public static ResBookDirTransfer getInstance(){
		if(_transfer == null){
			synchronized (ResBookDirTransfer.class) {
				if(_transfer == null){
					_transfer = new ResBookDirTransfer();
				}
			}
		}
		return _transfer;
	}

	public BookDirectoryBean getBookDirectoryBean() {
		return bookDirectoryBean;
	}

	public void setBookDirectoryBean(BookDirectoryBean bookDirectoryBean) {
		this.bookDirectoryBean = bookDirectoryBean;
	}

	public void setSelDirNode(BookDirectoryBean.DirNode node) {
		selDirNode = node;
	}

	public BookDirectoryBean.DirNode getSelDirNode() {
		return selDirNode;
	}

	public static void free() {
		_transfer = null;
	}
}
