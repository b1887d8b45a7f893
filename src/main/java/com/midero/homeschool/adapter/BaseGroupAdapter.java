/*
 * List adapter that keeps its rows in a Group and leaves row views to subclasses through getView.
 * init must run before any other call, because the group is null until then and getCount would
 * throw. Every method that changes the group calls notifyDataSetChanged afterwards, so attached
 * list views redraw.
 */
package com.midero.homeschool.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;

public abstract class BaseGroupAdapter<T extends BaseType> extends BaseAdapter {

    private Context mContext;
    private Group<T> mGroup;

    /**
     * Calling it again swaps in a new empty group without notifying attached views.
     */
    public void init(Context context) {
        mGroup = new Group<T>();
        mContext = context;
    }

    public void setGroup(Group group) {
        // The old group is emptied in place. Anyone still holding it, e.g. from getGroup, sees it
        // cleared. Passing the current group back in keeps its items.
        if (mGroup != group) {
            mGroup.clear();
        }
        mGroup = group;
        notifyDataSetChanged();
    }

    /**
     * 增加自定义数据
     */
    public void addData(T data) {
        mGroup.add(data);
        notifyDataSetChanged();
    }

    /**
     * 设置自定义数据
     */
    public void setData(T data, int index) {
        mGroup.set(index, data);
        notifyDataSetChanged();
    }

    /**
     * 增加自定义组
     */
    public void addGroup(Group group) {
        mGroup.addAll(group);
        notifyDataSetChanged();
    }

    /**
     * 删除指定位置的数据
     */
    public void removeData(int index) {
        // Only the upper bound is checked: with three rows, index 3 is ignored and nothing is
        // notified.
        if (index < getCount()) {
            mGroup.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * 清除所有的数据
     */
    public void clear() {
        mGroup.clear();
        notifyDataSetChanged();
    }

    /**
     * 获取当前组
     */
    public Group getGroup() {
        return mGroup;
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mGroup.size();
    }

    @Override
    public T getItem(int position) {
        return mGroup.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are removed.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

}
