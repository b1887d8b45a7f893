/*
 * Shows project books as single-choice rows, each item pairing a ProjectBook with a Boolean
 * selection flag. onCreateViewHolder builds every row through create with the listener stored at
 * that moment, and onBindViewHolder shows the book name and ticks the check box from the flag. A
 * row tap clears every flag in the shared list, selects the tapped item, reports the position to
 * OptListener and redraws the whole list so one box stays checked.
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
import com.midero.homeschool.resourcebox.bean.ProjectBook;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

public class ProjectBookListAdapter extends BaseRecyclerViewAdapter<BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean>>{
    private BaseActivity mActivity;
    /**
     * Read when each holder is created, so setOptListener should run before rows are built;
     * holders made earlier keep the old listener.
     */
    private ProjectBookListAdapter.OptListener mOptListener;


    public ProjectBookListAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent and view type are not used; all rows are the same kind.
        return create(mActivity,mOptListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean> item = mItemList.get(position);

        ((ReviewBookViewHolder)holder).bind(item);
    }


    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    public void setOptListener(OptListener optListener) {
        this.mOptListener = optListener;
    }

    public ReviewBookViewHolder create(BaseActivity activity, ProjectBookListAdapter.OptListener optListener) {
        // Inflating with no parent applies none of the root's layout attributes, so the next lines
        // set full width and a fixed 72 dp height.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_post_receiver, null, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(activity, 72));
        view.setLayoutParams(layoutParams);
        return new ReviewBookViewHolder(activity, view, optListener);
    }

    public static interface OptListener {
        void onItemClick(View view, int position);
    }

    //项目库书本列表 ViewHolder start
    class ReviewBookViewHolder extends BaseViewHolder<BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean>> {
        private BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean> item;
        private BaseActivity activity;

        @BindView(R.id.flag_view)
        HeadImgView flagView;
        @BindView(R.id.item_name_left)
        TextView itemNameLeft;
        @BindView(R.id.item_name_right)
        TextView itemNameRight;
        @BindView(R.id.check_view)
        AppCompatCheckBox checkView;
        private ProjectBookListAdapter.OptListener listener;


        public ReviewBookViewHolder(BaseActivity activity, View itemView, ProjectBookListAdapter.OptListener optListener) {
            super(itemView);
            this.activity = activity;
            this.listener = optListener;
            ButterKnife.bind(this, itemView);
            // The check box only mirrors the flag; taps go to the row, not the box, and the flag
            // view stays hidden.
            checkView.setClickable(false);
            flagView.setVisibility(View.GONE);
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
        public void bind(BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean> item) {
            // Clearing first removes texts left by a recycled row; only the left name and the
            // check box are filled again.
            reset();
            this.item = item;

            itemNameLeft.setText(item.data.name);

            if(item.flag) {
                checkView.setChecked(true);
            } else {
                checkView.setChecked(false);
            }
        }

        @Override
        public void onItemClick(View view) {
            // Clearing every flag before the toggle means the tapped item always ends up true, so
            // a second tap on it keeps it selected.
            for(BaseRecyclerView.SimpleTypeListItem<ProjectBook, Boolean> st : mItemList) {
                st.flag = false;
            }
            item.flag = !item.flag;
            if(listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }

            RecyclerView recyclerView = getRecyclerView();
            if(recyclerView != null) {
                // Redraws every row so the previously checked box is unticked.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
    //项目库书本列表 ViewHolder end

}
