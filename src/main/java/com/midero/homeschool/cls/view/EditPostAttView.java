/*
 * Base card for the post editor's attachment sections: it inflates a title and a RecyclerView,
 * installs one shared adapter, and leaves row creation to subclasses through createHolder. The
 * constructor builds the views and the adapter before calling init, so subclass init overrides can
 * use mRvView and mAttAdapter, for example to attach their layout manager. setData pushes a list
 * into the adapter, and subclass rows delete through the same adapter.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public abstract class EditPostAttView<T> extends CardView {
    private View rootView;
    private TextView titleView;
    protected RecyclerView mRvView;
    protected AttAdapter mAttAdapter;

    public EditPostAttView(Context context) {
        this(context, null);
    }

    public EditPostAttView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init runs inside this constructor, before subclass field initializers. A subclass field
     * given an initializer would therefore overwrite what its init assigned.
     */
    public EditPostAttView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCardElevation(0);
        setRadius(0);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_edit_post_att_view, null, false);
        addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        titleView = (TextView) rootView.findViewById(R.id.title);
        mRvView = (RecyclerView) rootView.findViewById(R.id.att_rv_view);
        mAttAdapter = new AttAdapter();
        mRvView.setAdapter(mAttAdapter);
        init();
    }


    /**
     * Subclasses that override this must call super.init() to keep the fixed size and item
     * animator.
     */
    protected void init() {
        mRvView.setHasFixedSize(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        mRvView.setItemAnimator(new DefaultItemAnimator());
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    /**
     * Null or empty lists are ignored, so this method cannot clear items that are already shown.
     */
    public void setData(ArrayList<T> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mAttAdapter.setItemList(list);
        // Asks for a new layout because the list's height changes with its item count.
        mRvView.requestLayout();
    }

    /**
     * Delegates row creation to the enclosing view's createHolder and binds each item from the
     * base adapter's mItemList.
     */
    public class AttAdapter extends BaseRecyclerViewAdapter<T> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        private void bindHolder(RecyclerView.ViewHolder holder, int position) {
            ((BaseViewHolder) holder).bind(mItemList.get(position));
        }

    }


    public interface OptListener {
        void onItemRemoved();
    }

}
