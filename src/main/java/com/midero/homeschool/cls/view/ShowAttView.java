/*
 * A CardView that shows a post's attachments in an internal RecyclerView, with a divider between
 * items. Its AttAdapter does no layout work of its own: it asks the subclass for holders through
 * createHolder and for a count through getItemSize, and it binds each holder from the list given
 * to setData. The constructor calls init() last, so subclasses override init to choose a layout
 * manager and decorations.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.Post;

import java.util.ArrayList;

/**
 * 班级圈附件展示View的基类,使用情况如:<br/>
 * 适用于多附件展示情况,如多张图,多个语音，且多个附件之间需要一个分割线的情况 <br/>
 * <ol>
 * <li>看是否需要改变此View整体的风格,修改init()方法</li>
 * <li>实现createHolder</li>
 * <li>setBelongPost</li>
 * <li>setData</li>
 * </ol>
 */
public abstract class ShowAttView<T> extends CardView {

    protected RecyclerView mRvView;

    protected AttAdapter mAttAdapter;

    /**
     * 数据来自此动态
     */
    protected Post belongPost;

    public ShowAttView(Context context) {
        this(context, null);
    }

    public ShowAttView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowAttView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Elevation and corner radius are set to zero, so the card acts as a plain container.
        setCardElevation(0);
        setRadius(0);

        mRvView = new RecyclerView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(mRvView, params);

        // Nested scrolling is turned off, so the list does not scroll on its own inside a
        // scrolling parent.
        mRvView.setNestedScrollingEnabled(false);
        mAttAdapter = new AttAdapter(new AttAdapter.OptListener() {
            @Override
            public int getAdaItemSize(AttAdapter adapter) {
                return ShowAttView.this.getItemSize(adapter);
            }

            @Override
            public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
                return ShowAttView.this.createHolder(parent, viewType);
            }
        });

        mRvView.setAdapter(mAttAdapter);

        // init() runs during this constructor, before any subclass constructor body or field
        // initializer. An override must therefore not depend on subclass state set in those
        // places.
        init();
    }

    protected void init() {
        mRvView.setHasFixedSize(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        mRvView.setItemAnimator(new DefaultItemAnimator());

    }

    public void setBelongPost(Post belongPost) {
        this.belongPost = belongPost;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<T> items) {
        // A null or empty list is ignored, so the adapter keeps whatever it showed before.
        if (items == null || items.size() == 0) {
            return;
        }

        mAttAdapter.setItemList(items);
        // The layout is requested again so the wrap-content list measures its new height.
        mRvView.requestLayout();
    }

    protected abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    /**
     * The default bind and reset do nothing. Subclasses fill views in bind and clear them in
     * reset.
     */
    public static class AttBaseHolder<D> extends BaseRecyclerViewAdapter.BaseViewHolder<D> {

        public AttBaseHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(D item) {

        }

        @Override
        public void reset() {

        }

        public static interface HolderListener {
            AttAdapter getAttAdapter();
            Post getBelongPost();
            String getStudentId();
        }
    }


    /**
     * 如果需要控制AttAdapter的Size，在此返回;如果返回<0,则不控制，否则返回真正Size
     */
    public int getItemSize(AttAdapter adapter) {
        // The default -1 leaves the adapter showing the whole list. Any value that is zero or more
        // replaces the count, and it must not exceed the list size, because binding indexes the
        // list by position.
        return -1;
    }




    public static class AttAdapter<T> extends BaseRecyclerViewAdapter<T> {

        public static interface OptListener {
            RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

            int getAdaItemSize(AttAdapter adapter);
        }

        private OptListener optListener;

        public AttAdapter(OptListener optListener) {
            this.optListener = optListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Holder creation is left to the owning view, which may return a holder of any kind.
            return optListener.createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        private void bindHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast requires every holder from createHolder to extend BaseViewHolder.
            BaseViewHolder viewHolder = (BaseViewHolder) holder;
            viewHolder.bind(mItemList.get(position));
        }

        @Override
        public int getItemCount() {
            int size = optListener.getAdaItemSize(this);
            // A negative value means no override, e.g. -1 falls back to the list size, while 2
            // shows only the first two items.
            if (size < 0) {
                return super.getItemCount();
            }
            return size;
        }
    }

    public interface OptListener {
        void onItemRemoved();
        void onItemClick(int position);
    }
}
