package com.midero.homeschool.resourcebox.adapter;

import android.view.View;

import com.midero.homeschool.base.BaseRecyclerViewAdapter;

/**
 * 书名页播放列表基本适配器
 */
public abstract class BookTitleBaseAdapter<T> extends BaseRecyclerViewAdapter<T> {
    /**
     * 操作监听器
     */
    public interface OnOptListener<T> {
        /**
         * 列表项点击事件
         * @param v
         * @param position
         * @param data
         */
        void onListItemClick(View v, int position, T data);

        /**
         * 音频图标点击事件
         * @param v
         * @param position
         * @param data
         */
        void onAudioIconClick(View v, int position, T data);
    }

    /**
     * Null until setOnOptListener is called, so subclasses must null-check before calling it.
     */
    protected OnOptListener<T> mOnOptListener;


    public void setOnOptListener(OnOptListener<T> mOnOptListener) {
        this.mOnOptListener = mOnOptListener;
    }
}
