/*
 * Base for expandable book-directory adapters. Subclasses build the group and child rows and keep
 * each row's name, page, open-flag, selection and arrow views in ViewHolder. Taps go to
 * OptListener with the group index, plus the child index for child rows.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.text.TextUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 书籍目录适配器基类
 */
public abstract class BookDirBaseAdapter extends BaseExpandableListAdapter {
    /**
     * 组件操作接口
     */
    public interface OptListener {
        /**
         * 目录点击事件
         *
         * @param groupPosition
         * @param childPosition
         */
        void onChildDirSel(int groupPosition, int childPosition);

        /**
         * 目录点击事件
         *
         * @param groupPosition
         */
        void onGroupDirSel(int groupPosition);


    }

    /**
     * Null or empty input gives an empty string, so the page label shows nothing. Otherwise the
     * number gets a P prefix: "12" becomes "P12".
     */
    protected String getPageNumber(String pageNumber) {
        if (TextUtils.isEmpty(pageNumber)) {
            return "";
        }
        return "P" + pageNumber;
    }

    /**
     * Holder类
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView pageNumberView; // 页码视图
        public TextView openFlagView;   // 开启标记视图
        public ImageView selStatusView;
        public ImageView arrowView;     // 箭头视图
    }
}
