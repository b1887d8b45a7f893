/*
 * A header view that lists recently used workbooks for a class. initUI must run after
 * construction: it inflates the layout, fills the list adapter, and on an item click opens
 * PublishHomeworkActivity with the chosen BookInfo and the class item. When the list is empty, the
 * "recent" label and the "more" layout are hidden and the adapter stays empty. onRefreshView does
 * nothing.
 */
package com.midero.homeschool.homework.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.homework.activity.PublishHomeworkActivity;
import com.midero.homeschool.homework.adapter.HwBookListAdapter;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.io.Serializable;

/**
 * 最近使用教辅头部视图（刷新）。
 */
public class HwBookListHeaderView extends LinearLayout implements IBaseRefreshViewListener
{
    private ListView mLvRecentHwBook;
    private HwBookListAdapter mAdapter;
    private HomeworkBusiness mBusiness;
    /**
     * The class passed to PublishHomeworkActivity with every chosen book.
     */
    private ClassItem mClassItem;

    public HwBookListHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HwBookListHeaderView(Context context)
    {
        super(context);
    }

    /**
     * The context must be an Activity because item clicks cast it, and book_info_list must be
     * non-null because its size is read.
     */
    public void initUI(final Context context,final ClassItem classItem, Group<BookInfo> book_info_list)
    {
    	this.mClassItem=classItem;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_hw_book_list_header, this, true);
        mLvRecentHwBook = (ListView) findViewById(R.id.list_recent_hw_book);
        mAdapter = new HwBookListAdapter(context);
        mLvRecentHwBook.setAdapter(mAdapter);
        mLvRecentHwBook.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Bundle bd = new Bundle();
                bd.putSerializable("bookInfo", (Serializable) mAdapter.getItem(position));
                bd.putSerializable("class_item", mClassItem);
                // Starts the publish screen with request code 0, carrying the "bookInfo" and
                // "class_item" extras.
                ActivityUtil.next( (Activity)context, PublishHomeworkActivity.class, bd, 0);
            }
        });

        mBusiness = new HomeworkBusiness(context);

        // With no recent books, both header parts are hidden and the list stays empty.
        if (book_info_list.size() == 0)
        {
            findViewById(R.id.tv_recent_use).setVisibility(View.GONE);
            findViewById(R.id.layout_more_book).setVisibility(View.GONE);
        }
        else
        {
            mAdapter.setGroup(book_info_list);
        }
    }

    @Override
    public void onRefreshView(int error_code, Object refresh_data)
    {
    }

}
