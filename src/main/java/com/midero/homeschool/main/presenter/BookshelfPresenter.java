/*
 * Loads the home-page bookshelf through BookshelfBiz and pushes it into the view. It also re-sorts
 * or deletes entries in the list the view currently shows, then refreshes the adapter. It keeps no
 * list of its own and always goes through the IBookshelfCardView accessors.
 */
package com.midero.homeschool.main.presenter;

import android.text.TextUtils;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.main.view.IBookshelfCardView;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.BookshelfBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

public class BookshelfPresenter {
	private BaseActivity baseActivity;
	private IBookshelfCardView bookshelfCardView;

	public BookshelfPresenter(BaseActivity baseActivity, IBookshelfCardView bookshelfCardView) {
		this.baseActivity = baseActivity;
		this.bookshelfCardView = bookshelfCardView;
	}

	public void loadBookshelf() {
		// Results arrive through SimpleSubscriber.onNext, and the view is checked for null before
		// it is handed the list.
		BookshelfBiz.getInstance().getHomePageBookshelf(baseActivity, new SimpleSubscriber<ArrayList<OnlineBookBean>>(baseActivity) {
			@Override
			public void onNext(ArrayList<OnlineBookBean> onlineBookBeen) {
				if (bookshelfCardView != null) {
					bookshelfCardView.bindBookshelfData(onlineBookBeen);
				}

			}
		});
	}

	/**
	 * 重新排序展示的书架数据
	 */
	public void sortBookshelf() {
		if (bookshelfCardView != null) {
			// Nothing is returned or set here; the adapter is refreshed over the same list object
			// that was passed to listSort.
			BookshelfBiz.listSort(baseActivity, bookshelfCardView.getBookshelfArrayList());
			BaseRecyclerViewAdapter<OnlineBookBean> bookshelfAdapter = bookshelfCardView.getBookshelfAdapter();
			if (bookshelfAdapter != null) {
				bookshelfAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * id删除书
	 */
	public void delBook(String bookId) {
		if (bookshelfCardView != null) {
			// Null or empty ids are ignored.
			if (!TextUtils.isEmpty(bookId)) {
				List<OnlineBookBean> bookshelfArrayList = bookshelfCardView.getBookshelfArrayList();
				if (bookshelfArrayList != null) {
					// The break right after delItem removes only the first book whose id matches,
					// and the iterator is never advanced after the delete.
					for (OnlineBookBean bookBean : bookshelfArrayList) {
						if (bookId.equals(bookBean.id)) {
							BaseRecyclerViewAdapter<OnlineBookBean> bookshelfAdapter = bookshelfCardView.getBookshelfAdapter();
							bookshelfAdapter.delItem(bookBean);
							break;
						}
					}
				}
			}
		}
	}
}
