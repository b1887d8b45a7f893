/*
 * The view contract BookshelfPresenter drives: loaded books are pushed in, and the shown list and
 * its adapter are read back so they can be sorted or edited in place.
 */
package com.midero.homeschool.main.view;

import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;

import java.util.ArrayList;
import java.util.List;

public  interface IBookshelfCardView {
	public void bindBookshelfData(ArrayList<OnlineBookBean> bookList);
	public List<OnlineBookBean> getBookshelfArrayList();
	public BaseRecyclerViewAdapter<OnlineBookBean> getBookshelfAdapter();
}
