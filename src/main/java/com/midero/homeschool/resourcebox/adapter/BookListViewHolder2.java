/*
 * Book-list row that shows cover, name, press, year and ISBN for a Book, and reports taps through
 * the event bus instead of a listener. ButterKnife fills its view fields in the constructor. That
 * is why the fields are package-private, and why reset and bind work only after construction.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eventbus.resbox.BookListItemClickMessage;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.widget.AdmireImageView;

/**
 * 书籍列表视图管理2
 */
@Deprecated
public class BookListViewHolder2 extends BaseRecyclerViewAdapter.BaseViewHolder<Book> {
    private Book book;  // 书籍
    private BaseActivity activity;  // 绑定基础Activity

    /**
     * These ids must match the ones BookListViewHolder2_ViewBinding looks up when it assigns the
     * fields.
     */
    @BindView(R.id.book_cover_view)
    AdmireImageView bookCoverView;    // 书籍封面视图
    @BindView(R.id.book_name_view)
    TextView bookNameView;   // 书籍名称视图
    @BindView(R.id.book_press_view)
    TextView bookPressView;  // 出版社视图
    @BindView(R.id.book_version_view)
    TextView bookVersionView;    // 使用年份视图
    @BindView(R.id.book_isbn_view)
    TextView bookIsbnView;   // isbn 视图

    public static BookListViewHolder2 create(BaseActivity activity, ViewGroup parent) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_book_view, parent, false);
        return new BookListViewHolder2(itemView, activity);
    }

    public BookListViewHolder2(View itemView, BaseActivity activity) {
        super(itemView);
        this.activity = activity;
        // Must run before any reset or bind, since both use the view fields it assigns.
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void reset() {
        bookCoverView.reset();
        bookNameView.setText(null);
        bookPressView.setText(null);
        bookVersionView.setText(null);
        bookIsbnView.setText(null);
    }

    @Override
    public void bind(Book book) {
        reset();
        this.book = book;
        bookCoverView.setImage(book.coverUrl);
        bookNameView.setText(book.bookName);
        bookPressView.setText(book.pressWithPrefix());
        bookVersionView.setText(book.useYearWithPrefix());
        bookIsbnView.setText(book.isbnWithPrefix());
    }

    @Override
    public void onItemClick(View view) {
        // Posts a BookListItemClickMessage with the bound book. Before any bind, the message
        // carries null.
        EventBusHelper.post(new BookListItemClickMessage(book));
    }
}
