/*
 * A paged keyword search over workbooks. search resets paging and requests page 1, and onLoadMore
 * requests the next page. HomeworkBusiness answers through onRefreshView with 418 when the request
 * is sent, 419 on failure, or 420 with a BookSearchResult. Each page is appended to the adapter,
 * and a page shorter than 10 ends paging and adds the footer. initUI must run before search or any
 * show method, because it creates all views and the business object.
 */
package com.midero.homeschool.homework.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.homework.activity.PublishHomeworkActivity;
import com.midero.homeschool.homework.adapter.HwBookListAdapter;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.homework.bean.BookSearchResult;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.LoadMoreXListView;

/**
 * 教辅搜索结果视图（刷新）。
 */
public class HwBookSearchResultView extends LinearLayout implements IBaseRefreshViewListener
{
    /**
     * Footer added when results run out or the first page fails, and removed on each new search.
     */
    protected SearchHwBookFooter mFooterView;
    /**
     * Page size; onRefreshView compares against the same value, 10.
     */
    protected static final int PAGE_SIZE = 10;
    protected LoadMoreXListView mLvSearch;
    protected LinearLayout mLayoutSearching;
    protected TextView mTvFindBook;
    protected TextView mTvNoFindBook;
    protected ClassItem mClassItem;
    protected HwBookListAdapter mAdapter;
    protected HomeworkBusiness mBusiness;
    protected String mKeywords;
    /**
     * Page numbers start at 1; the number is raised before a load-more request and lowered again
     * if that request fails.
     */
    protected int mCurrentPage = 1; // 当前页数
    /**
     * A value of 0 also means nothing is shown yet, which decides whether 418 switches to the
     * searching state.
     */
    protected int mTotalCount = 0; // 搜索结果总数
    protected Context mContext;
    /**
     * Province sent with every request; it defaults to empty.
     */
    protected String mProvince = "";
    /**
     * Sent to PublishHomeworkActivity as "from_add_picture".
     */
    protected boolean isFromAddMoreHwAttachment = false;

    public HwBookSearchResultView(Context context)
    {
        super(context);
    }

    public HwBookSearchResultView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Null or empty values are ignored, so an earlier province stays in effect.
     */
    public void setProvince(String province)
    {
        if (!StringUtil.isNullOrEmpty(province))
        {
            mProvince = province;
        }
    }

    public void initUI(Context context, final ClassItem classItem)
    {

        this.mContext = context;
        this.mClassItem = classItem;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_hw_book_search, this, true);

        mLvSearch = (LoadMoreXListView) findViewById(R.id.list_search_book);
        mLvSearch.setPullLoadEnable(true, mContext.getString(R.string.xlistview_footer_hint_normal));
        mLvSearch.setXListViewListener(new LoadMoreXListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
            }

            @Override
            public void onLoadMore()
            {
                // The page is raised before the request; a 419 for this page lowers it again.
                mCurrentPage = mCurrentPage + 1;
                // Subject, press and grade are sent empty, so only the keyword and province filter
                // the search.
                mBusiness.getHomeworkBooks(mKeywords, "", "", "", mProvince, mCurrentPage,
                        HwBookSearchResultView.this);

            }

            @Override
            public void onClickItem(int position)
            {
            }
        });
        mLayoutSearching = (LinearLayout) findViewById(R.id.layout_searching);
        mTvFindBook = (TextView) findViewById(R.id.tv_find_book);
        mTvNoFindBook = (TextView) findViewById(R.id.tv_no_find_book);
        mFooterView = new SearchHwBookFooter(mContext);
        mFooterView.setClassItem(mClassItem);
        mLvSearch.setPullLoadEnable(true, mContext.getString(R.string.xlistview_footer_hint_normal));
        mBusiness = new HomeworkBusiness(context);
        mAdapter = new HwBookListAdapter(context);
        mLvSearch.setAdapter(mAdapter);
        mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle bd = new Bundle();
                bd.putSerializable("bookInfo", mAdapter.getItem(position));
                bd.putSerializable("class_item", mClassItem);
                bd.putBoolean("from_add_picture", isFromAddMoreHwAttachment);

                ActivityUtil.next((Activity) mContext, PublishHomeworkActivity.class, bd, 0);
            }
        });

        mLvSearch.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Hides the soft keyboard on any touch; returning false lets the list still
                // scroll.
                ScreenUtil.input_method_hide_ex((Activity) mContext);
                return false;
            }
        });
    }

    public void isFromAddMoreHwAttachment(boolean isAddMore)
    {
        this.isFromAddMoreHwAttachment = isAddMore;
    }

    public void showSearching()
    {
        mLayoutSearching.setVisibility(View.VISIBLE);
        mTvFindBook.setVisibility(View.GONE);
        mTvNoFindBook.setVisibility(View.GONE);
        // Removes any footer left from an earlier result before the new search shows.
        mLvSearch.removeFooterView(mFooterView);
        mLvSearch.setPullLoadEnable(true, mContext.getString(R.string.xlistview_footer_hint_normal));
        mLvSearch.setVisibility(View.VISIBLE);
    }

    public void showSearchSuccess()
    {
        mLayoutSearching.setVisibility(View.GONE);
        mTvFindBook.setVisibility(View.VISIBLE);
        mTvNoFindBook.setVisibility(View.GONE);
        // The total count fills the notice string, e.g. 23 found books.
        mTvFindBook.setText(String.format(mContext.getResources().getString(R.string.find_book_notice), mTotalCount));
    }

    public void showSearchFail()
    {
        mLayoutSearching.setVisibility(View.GONE);
        mTvFindBook.setVisibility(View.GONE);
        mTvNoFindBook.setVisibility(View.VISIBLE);
        // Turns off load-more after a failure.
        mLvSearch.setPullLoadEnable(false, "");
    }

    public void search(String key)
    {
        this.mKeywords = key;
        this.mCurrentPage = 1;
        this.mTotalCount = 0;
        // Clears results before the new request so books from the previous keyword are not mixed
        // in.
        mAdapter.clear();
        mAdapter.setSearchKey(key);
        mLvSearch.setPullLoadEnable(true, mContext.getString(R.string.xlistview_footer_hint_normal));
        mLvSearch.removeFooterView(mFooterView);
        mBusiness.getHomeworkBooks(mKeywords, "", "", "", mProvince, mCurrentPage, HwBookSearchResultView.this);
    }

    @Override
    public void onRefreshView(int error_code, Object refresh_data)
    {
        switch (error_code)
        {
        case 418: // 请求已发出
        {
            // Only a fresh search shows the searching state; a load-more keeps the listed books.
            if (mTotalCount == 0)
            {
                showSearching();
            }
            break;
        }
        case 419: // 请求失败
        {
            // On a failed load-more, stop the spinner and step back a page so the next load-more
            // retries it, e.g. page 3 fails and mCurrentPage returns to 2.
            if (mCurrentPage > 1)
            {
                mLvSearch.stopLoadMore();
                mCurrentPage = mCurrentPage - 1;
                break;
            }
            showSearchFail();
            mLvSearch.addFooterView(mFooterView);
            break;
        }
        case 420: // 数据返回成功
        {
            mLvSearch.stopLoadMore();
            BookSearchResult result = (BookSearchResult) refresh_data;
            Group<BookInfo> bookList = result.mBookList;
            // Fewer than 10 books marks the last page, e.g. 23 results come as 10, 10 and 3, and
            // the third page turns off load-more and adds the footer.
            if (bookList.size() < 10)
            {
                mLvSearch.setPullLoadEnable(false, "");
                mLvSearch.addFooterView(mFooterView);
            }
            // Overwritten with the server's total on every page.
            mTotalCount = result.mBookCount;
            showSearchSuccess();
            mAdapter.addGroup(bookList);
            break;
        }
        }
    }

}
