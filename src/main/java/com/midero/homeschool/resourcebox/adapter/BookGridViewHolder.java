/*
 * Grid cell for one OnlineBookBean that shows its cover and title and sends clicks to an
 * OptListener. create inflates the cell. bind clears the old content, then fills it from
 * basicInfo, and the click handlers report the bound bean.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.widget.AdmireImageView;

/**
 * 书目网格列表
 *
 */
public class BookGridViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<OnlineBookBean> {

	/**
	 * The inflate call passes false so the view is not attached to parent; RecyclerView attaches
	 * it itself.
	 */
	public static final BookGridViewHolder create(ViewGroup parent, OptListener optListener) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_grid_book_item, parent, false);
		return new BookGridViewHolder(itemView, optListener);
	}

	private OnlineBookBean bookBean;

	public AdmireImageView bookCover;
	public TextView bookName;

	public BookGridViewHolder(View itemView, OptListener optListener) {
		super(itemView);
		this.optListener = optListener;

		itemView.setBackgroundColor(Color.WHITE);
		bookCover = (AdmireImageView) itemView.findViewById(R.id.book_cover_view);
		bookName = (TextView) itemView.findViewById(R.id.book_name_view);

	}

	/**
	 * Clears the bean, the cover and the title so a recycled cell shows nothing left over from its
	 * previous item.
	 */
	@Override
	public void reset() {
		this.bookBean = null;
		bookCover.reset();
		bookName.setText(null);
	}

	@Override
	public void bind(OnlineBookBean bookBean) {
		// Reset runs first, so a null bean or a null basicInfo leaves an empty cell rather than
		// the previous book's content.
		reset();
		this.bookBean = bookBean;

		if (null != bookBean && null != bookBean.basicInfo) {
			bookCover.setImage(bookBean.basicInfo.cover);
			bookName.setText(bookBean.basicInfo.title);
		}
	}

	@Override
	public void onItemClick(View view) {
		if (null != optListener) {
			// bookBean can be null if the cell was bound with null.
			optListener.onItemClick(view, bookBean);
		}
	}

	@Override
	public boolean onItemLongClick(View view) {
		if (null != optListener) {
			optListener.onItemLongClick(view, bookBean);
		}
		// Always consumes the long press; the listener's own boolean return value is ignored.
		return true;
	}

	public interface OptListener {
		void onItemClick(View itemView, OnlineBookBean bookBean);

		boolean onItemLongClick(View itemView, OnlineBookBean bookBean);
	}

	/**
	 * Null means clicks are ignored.
	 */
	private OptListener optListener;

}
