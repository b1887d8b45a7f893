/*
 * Shows a list of users as single-choice rows, where each item pairs a User with a Boolean meaning
 * selected. Holders are built by create with the listener set at that moment. bind draws name,
 * check state and head image from the pair. A click clears every pair's flag, marks the clicked
 * one, tells the listener, and asks the adapter to redraw all rows so the checkboxes match.
 */
package com.midero.homeschool.cls.adapter;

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
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.ui.ScreenUtil;

import xyz.talsadex.netlib.KeyValuePair;

public class TransferClassTeacherSelListAdapter extends BaseRecyclerViewAdapter<KeyValuePair<User, Boolean>> {
    private BaseActivity mActivity;


    /**
     * Read only when a holder is created, so setOptListener must be called before the list first
     * lays out rows; holders made earlier keep the old value.
     */
    private OptListener mOptListener;


    public TransferClassTeacherSelListAdapter(BaseActivity context) {
        this.mActivity = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same holder and layout.
        return create(mActivity,mOptListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KeyValuePair<User, Boolean> item = mItemList.get(position);
        ((ContactViewHolder)holder).bind(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn before data is set.
        return null == mItemList ? 0 : mItemList.size();
    }

    public void setOptListener(OptListener mOnItemCheckListener) {
        this.mOptListener = mOnItemCheckListener;
    }

    class ContactViewHolder extends BaseViewHolder<KeyValuePair<User, Boolean>> {

        @BindView(R.id.flag_view)
        HeadImgView flagView;

        @BindView(R.id.item_name_left)
        TextView itemNameLeft;

        @BindView(R.id.item_name_right)
        TextView itemNameRight;

        @BindView(R.id.check_view)
        AppCompatCheckBox checkView;

        private KeyValuePair<User, Boolean> item;

        private BaseActivity activity;

        private OptListener listener;

        public ContactViewHolder(BaseActivity activity, View itemView, OptListener listener) {
            super(itemView);
            this.activity = activity;
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            // The checkbox ignores taps itself, so its state changes only through bind, driven by
            // the pair's value.
            checkView.setClickable(false);
        }

        @Override
        public void onItemClick(View view) {
            // single selection: clear all, then toggle the clicked item
            for(KeyValuePair<User, Boolean> kp: mItemList)
            {
                // Clears every row in the adapter's list, not just the visible ones.
                kp.value = false;
            }

            // The loop has just set this row's value to false, so the negation always makes it
            // true. If the bound pair is in the list, exactly one row ends up selected.
            item.value = !item.value;
            if(null!=listener){
                listener.onItemClick(view,getAdapterPosition());
            }
            RecyclerView recyclerView = getRecyclerView();
            // Redrawing every row is what unchecks the previously selected checkbox on screen.
            if(null!=recyclerView){
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void reset() {
            // itemNameRight is cleared here but never set by bind, so it stays empty.
            item = null;
            itemNameLeft.setText(null);
            itemNameRight.setText(null);
            checkView.setChecked(false);
        }

        @Override
        public void bind(KeyValuePair<User, Boolean> item) {
            // Reset runs first so a recycled holder never shows the previous row's text or check
            // state. A null item leaves the row cleared.
            reset();
            this.item = item;
            if (item == null) {
                return;
            }
            itemNameLeft.setText(item.key.userName);

            if (item.value) {
                checkView.setChecked(true);
            } else {
                checkView.setChecked(false);
            }

            // The head image is loaded from the user's name and portrait into flagView.
            BindUserHeadImageBiz.getInstance().bindUserHeadImage(activity,item.key.userName,item.key.portrait,flagView);

        }
    }

    public interface OptListener{
        void onItemClick(View view,int position);
    }



    /**
     * With a null parent, the inflated root has no layout params from its parent, so full width
     * and a 72 dp height are set here explicitly.
     */
    public ContactViewHolder create(BaseActivity activity, OptListener itemCheckListener){
        View view = LayoutInflater.from(activity).inflate(
                R.layout.list_item_post_receiver, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPx(activity, 72f)
        ));
        return new ContactViewHolder(activity,view,itemCheckListener);
    }
}
