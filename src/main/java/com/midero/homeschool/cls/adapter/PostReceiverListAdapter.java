/*
 * Lists students who can be picked as post receivers, each row with a head image, a name and a
 * check box. The picks are stored in the list items themselves: each flag pairs a letter (key)
 * with a chosen state (value). Tapping a student row flips value, updates the box and passes the
 * adapter position to the OptListener. Because the state lives in the item, it survives scrolling,
 * and callers read the picks back from the list. Rows of type 2, or rows with no StudentInfo, show
 * as plain letter headers.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.widget.BaseRecyclerView;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * Students who may receive a post (type 4 rows; type 2 would be a letter header). Each row's flag
 * holds its letter and whether it is chosen; a tap toggles that and tells the listener.
 */
public class PostReceiverListAdapter extends
        BaseRecyclerViewAdapter<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>> {
    private final BaseActivity mActivity;
    /**
     * Optional. When it is null, taps still toggle the pick but no one is told.
     */
    private OptListener mOptListener;

    public interface OptListener {
        void onItemClick(View v, int position);
    }

    public PostReceiverListAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setOptListener(OptListener listener) {
        mOptListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).type;
    }

    /** Position of the first row of that letter, or -1. */
    public int getPositionByKey(String key) {
        // Returns the first entry, header or student, whose flag key matches ignoring case.
        // Entries with a null flag are skipped, and a null key yields -1.
        for (int i = 0; i < mItemList.size(); i++) {
            KeyValuePair<String, Boolean> flag = mItemList.get(i).flag;
            if (flag != null && key != null && key.equalsIgnoreCase(flag.key)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_post_receiver, parent, false);
        return new ReceiverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ReceiverViewHolder) holder).bind(mItemList.get(position));
    }

    class ReceiverViewHolder extends BaseViewHolder<BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>>> {
        private final HeadImgView head;
        private final TextView name;
        private final AppCompatCheckBox check;
        private BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>> item;

        ReceiverViewHolder(View itemView) {
            super(itemView);
            head = (HeadImgView) itemView.findViewById(R.id.flag_view);
            name = (TextView) itemView.findViewById(R.id.item_name_left);
            check = (AppCompatCheckBox) itemView.findViewById(R.id.check_view);
            // Made non-clickable so the box never flips by itself; its checked state only follows
            // flag.value, which bind and onItemClick set.
            check.setClickable(false);
        }

        @Override
        public void bind(BaseRecyclerView.SimpleTypeListItem<StudentInfo, KeyValuePair<String, Boolean>> data) {
            item = data;
            boolean header = data.type == 2 || data.data == null;
            // Visibility is set on every bind because a recycled holder can move between header
            // rows and student rows.
            head.setVisibility(header ? View.GONE : View.VISIBLE);
            check.setVisibility(header ? View.GONE : View.VISIBLE);
            if (header) {
                name.setText(data.flag == null ? null : data.flag.key);
                return;
            }
            name.setText(data.data.primitiveName);
            // A null flag or a null value counts as not chosen.
            check.setChecked(data.flag != null && Boolean.TRUE.equals(data.flag.value));
            BindUserHeadImageBiz.getInstance().bindUserHeadImage(mActivity, data.data.primitiveName, data.data.image, head);
        }

        @Override
        public void reset() {
            item = null;
            name.setText(null);
            check.setChecked(false);
        }

        @Override
        public void onItemClick(View v) {
            if (item == null || item.type == 2 || item.flag == null) {
                return;
            }
            // Flips the stored state: null or false becomes true, and true becomes false. The item
            // is changed in place, so every later bind of this position shows the new state.
            item.flag.value = !Boolean.TRUE.equals(item.flag.value);
            check.setChecked(item.flag.value);
            if (mOptListener != null) {
                // getAdapterPosition is RecyclerView's current position for this holder, and it
                // can be NO_POSITION (-1) while a removal is still pending layout.
                mOptListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
