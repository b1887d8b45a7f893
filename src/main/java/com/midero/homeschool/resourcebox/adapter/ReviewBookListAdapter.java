/*
 * Shows review books as a single-choice list, where each row has the book name and a checkbox. The
 * checkbox state comes from the item's Boolean flag. Tapping a row clears every flag, flips the
 * tapped one, reports the position to the OptListener, and redraws the whole list so that only one
 * box stays ticked. Rows are built by create, which gives each row full width and a 72 dp height.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.resourcebox.bean.ReviewBook;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.Iterator;

public class ReviewBookListAdapter extends BaseRecyclerViewAdapter<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>> {
    private BaseActivity mActivity;

    public ReviewBookListAdapter(BaseActivity activity) {
        super();
        this.mActivity = activity;
    }

    /**
     * Each holder receives this listener when it is created. setOptListener should therefore be
     * called before any rows exist, because holders made earlier keep the listener they were
     * given.
     */
    private OptListener mOptListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return create(mActivity, mOptListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean> item = mItemList.get(position);
        ReviewBookViewHolder reviewViewHolder = (ReviewBookViewHolder) holder;
        reviewViewHolder.bind(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return mItemList == null ? 0 : mItemList.size();
    }

    public void setOptListener(OptListener mOptListener) {
        this.mOptListener = mOptListener;
    }

    public interface OptListener {
        public void onItemClick(View v, int position);
    }


    public ReviewBookListAdapter.ReviewBookViewHolder create(BaseActivity activity, OptListener optListener) {
        // The view is inflated without a parent, so the root's layout size from the XML is not
        // applied; the next line sets it explicitly.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_post_receiver, null, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(activity, 72.0F)));
        return new ReviewBookViewHolder(activity, itemView, optListener);
    }


    class ReviewBookViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>> {
        @BindView(R.id.flag_view)
        HeadImgView flagView;
        @BindView(R.id.item_name_left)
        TextView itemNameLeft;
        @BindView(R.id.item_name_right)
        TextView itemNameRight;
        @BindView(R.id.check_view)
        AppCompatCheckBox checkView;


        private BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean> item;

        private BaseActivity activity;

        private OptListener listener;

        public ReviewBookViewHolder(BaseActivity activity, View itemView, OptListener optListener) {
            super(itemView);
            this.activity = activity;
            this.listener = optListener;
            ButterKnife.bind(this, itemView);
            // The checkbox ignores taps, so its state changes only through bind, which reads the
            // item's flag.
            checkView.setClickable(false);
            flagView.setVisibility(View.GONE);
        }

        @Override
        public void onItemClick(View v) {
            // Clears the flag on every item first, so at most one flag is true afterwards.
            Iterator<BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean>> iterator = mItemList.iterator();
            while (iterator.hasNext()) {
                BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean> next = iterator.next();
                next.flag = false;
            }
            // When item is in mItemList, the loop has just set it to false, so this sets it to
            // true. Tapping the row that is already selected therefore keeps it selected.
            item.flag = !item.flag;
            if (null != listener) {
                listener.onItemClick(v, getAdapterPosition());
            }
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                // The whole list is redrawn because the row that was checked before must also lose
                // its tick.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        private int old_select_index = 0;

        @Override
        public void reset() {
            flagView.setText(null);
            itemNameLeft.setText(null);
            itemNameRight.setText(null);
            checkView.setChecked(false);
        }

        @Override
        public void bind(BaseRecyclerView.SimpleTypeListItem<ReviewBook, Boolean> obj) {
            reset();
            this.item = obj;
            itemNameLeft.setText(obj.data.name);
            // flag must not be null, because unboxing null here throws NullPointerException.
            if (obj.flag.booleanValue()) {
                checkView.setChecked(true);
            } else {
                checkView.setChecked(false);
            }
        }
    }
}
