/*
 * Generic RecyclerView adapter base that keeps its items in one list and pairs each change with
 * the matching notify call, so only the changed ranges are redrawn; subclasses create and bind the
 * view holders. The nested holder base sends item clicks and long clicks to hooks that can be
 * overridden. setItemEnabled swaps in listeners that call the disabled-item hooks instead.
 */
package com.midero.homeschool.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mItemList = new ArrayList<T>();

    public void clearItemList() {
        if (mItemList != null)
            mItemList.clear();
        notifyDataSetChanged();
    }
    public void setItemList(ArrayList<T> mItemList) {
        // Keeps the caller's list rather than a copy, so later changes by the caller appear
        // without a notification; null is accepted and counts as zero items.
        this.mItemList = mItemList;
        notifyDataSetChanged();
    }
    public List<T> getItemList() {
        return mItemList;
    }
    public void addItemList(ArrayList<T> moreItemList) {
        if (mItemList == null)
            mItemList = new ArrayList<T>();
        mItemList.addAll(moreItemList);
        // The inserted range starts at the old size; for example, adding 2 items to 3 notifies
        // range (3, 2).
        notifyItemRangeInserted(mItemList.size()-moreItemList.size(), moreItemList.size());
    }

    public void addItemList(int start, ArrayList<T> moreItemList) {
        if (mItemList == null)
            mItemList = new ArrayList<T>();
        // start must lie between 0 and the current size, or addAll throws
        // IndexOutOfBoundsException before any notification.
        mItemList.addAll(start, moreItemList);
        notifyItemRangeInserted(start, moreItemList.size());
    }
    public void addItem(T item) {
        if (mItemList == null)
            mItemList = new ArrayList<T>();
        mItemList.add(item);
        notifyItemRangeInserted(mItemList.size()-1, 1);
    }
    public void addItem(int index, T item) {
        if (mItemList == null)
            mItemList = new ArrayList<T>();
        mItemList.add(index, item);
        notifyItemRangeInserted(index, 1);
    }
    public void delItem(T item) {
        if (mItemList == null) return;
        // Finds the first element equal to item by equals; a missing item changes nothing.
        int pos = mItemList.indexOf(item);
        // item not in the list
        if (pos < 0) return;
        mItemList.remove(pos);
        notifyItemRangeRemoved(pos, 1);
    }
    public void delItem(int index) {
        if (mItemList == null) return;
        // An index out of range throws before any notification.
        mItemList.remove(index);
        notifyItemRangeRemoved(index, 1);
    }
    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Each holder registers itself as the click and long-click listener of its item view when it
     * is constructed.
     */
    public static abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Disabled items still receive clicks, but they go to handleDisableItemClick and
         * handleDisableItemLongClick instead of onItemClick and onItemLongClick; enabling the item
         * attaches this holder again.
         */
        public void setItemEnabled(boolean enabled) {
            if (enabled) {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleDisableItemClick(v);
                    }
                });
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return handleDisableItemLongClick(v);
                    }
                });
            }
        }

        protected void handleDisableItemClick(View v) {
        }

        /**
         * Returning false leaves the long click unconsumed.
         */
        protected boolean handleDisableItemLongClick(View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            onItemClick(v);
        }

        public void onItemClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return onItemLongClick(v);
        }

        public boolean onItemLongClick(View v) {
            return false;
        }

        /**
         * Null when the item view is detached or its parent is not a RecyclerView.
         */
        public RecyclerView getRecyclerView() {
            ViewParent parent = itemView.getParent();
            if (parent instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) parent;
                return recyclerView;
            }
            return null;
        }

        /**
         * Subclasses fill the holder from one item here.
         */
        public abstract void bind(T data);

        public abstract void reset();
    }
}
