/*
 * A variant of the search view that filters by subject, press and grade instead of a keyword.
 * initUI reuses the parent's setup, then installs a load-more listener that keeps those filters, a
 * fresh adapter, and a touch listener that does not hide the keyboard. The head_info_board panel
 * is shown only after a failed first search.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.homework.adapter.HwBookListAdapter;
import com.midero.homeschool.widget.LoadMoreXListView;

/**
 * 教辅筛选结果视图（刷新）。
 * extends HwBookSearchResultView
 */
public class HwFilterBookSearchResultView extends HwBookSearchResultView
{
    /**
     * Filters saved by search so that onLoadMore requests later pages with the same values.
     */
    private String press;
    private String subject;
    private String grade;

    public HwFilterBookSearchResultView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HwFilterBookSearchResultView(Context context)
    {
        super(context);
    }

    public void initUI(Context context, ClassItem classItem)
    {
        super.initUI(context, classItem);
        // Replaces the parent's listener, whose load-more would send the keyword instead of the
        // filters.
        mLvSearch.setXListViewListener(new LoadMoreXListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
            }

            @Override
            public void onLoadMore()
            {
                mCurrentPage = mCurrentPage + 1;
                mBusiness.getHomeworkBooks("", subject, press, grade, mProvince, mCurrentPage,
                        HwFilterBookSearchResultView.this);

            }

            @Override
            public void onClickItem(int position)
            {
            }
        });
        // A new adapter replaces the parent's one; mAdapter and the list must point to the same
        // adapter, since search clears it and 420 appends to it.
        mAdapter = new HwBookListAdapter(context);
        mLvSearch.setAdapter(mAdapter);

        // The info panel starts hidden and appears only when showSearchFail runs.
        findViewById(R.id.head_info_board).setVisibility(View.GONE);

        mLvSearch.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return false;
            }
        });
    }

    public void showSearching()
    {
        super.showSearching();
        findViewById(R.id.head_info_board).setVisibility(View.GONE);
    }

    public void showSearchSuccess()
    {
        super.showSearchSuccess();
        findViewById(R.id.head_info_board).setVisibility(View.GONE);
    }

    public void showSearchFail()
    {
        super.showSearchFail();
        findViewById(R.id.head_info_board).setVisibility(View.VISIBLE);
    }

    public void search(final String press, final String subject, String grade)
    {
        // The keyword is cleared, and the adapter's search key is set empty, because this search
        // uses only the filters.
        this.mKeywords = "";
        this.mCurrentPage = 1;
        this.mTotalCount = 0;
        mAdapter.clear();
        mAdapter.setSearchKey("");
        this.press = press;
        this.grade = grade;
        this.subject = subject;
        mBusiness.getHomeworkBooks("", subject, press, grade, mProvince, mCurrentPage,
                HwFilterBookSearchResultView.this);
    }

    @Override
    public void onRefreshView(int error_code, Object refresh_data)
    {
        // The parent handles the code first. Afterwards the whole view is hidden on a failed first
        // page (419) and shown for every other code; a failed load-more keeps the listed results.
        boolean loadMore = mCurrentPage > 1;
        // The page is read before super runs, because the parent's 419 handling lowers
        // mCurrentPage on a failed load-more, e.g. page 2 falls to 1, which would otherwise look
        // like a failed first page.
        super.onRefreshView(error_code, refresh_data);
        switch (error_code)
        {
        case 419: // 请求失败
        {
            if (!loadMore)
            {
                // INVISIBLE keeps the view's layout space while it is hidden.
                setVisibility(View.INVISIBLE);
            }
            break;
        }
        default:
        {
            setVisibility(View.VISIBLE);
        }
        }
    }
}
