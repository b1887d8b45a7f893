/*
 * Shows a list of StudentInfo rows, each with a head image and the student's name, using the post
 * receiver row layout. The base adapter supplies mItemList. onBindViewHolder casts each holder to
 * StudentViewHolder, which fills the row from the item at that position.
 */
package com.midero.homeschool.resourcebox.adapter;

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

/** The students who reported that they did not understand a topic. */
public class NotUserListAdapter extends BaseRecyclerViewAdapter<StudentInfo> {
    private final BaseActivity mActivity;

    public NotUserListAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.list_item_post_receiver, parent, false);
        // The shared row layout includes a check view. It is hidden here because this adapter only
        // displays students and handles no selection.
        view.findViewById(R.id.check_view).setVisibility(View.GONE);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StudentViewHolder) holder).bind(mItemList.get(position));
    }

    class StudentViewHolder extends BaseViewHolder<StudentInfo> {
        private final HeadImgView head;
        private final TextView name;

        StudentViewHolder(View itemView) {
            super(itemView);
            head = (HeadImgView) itemView.findViewById(R.id.flag_view);
            name = (TextView) itemView.findViewById(R.id.item_name_left);
        }

        @Override
        public void bind(StudentInfo data) {
            name.setText(data == null ? null : data.primitiveName);
            if (data != null) {
                BindUserHeadImageBiz.getInstance().bindUserHeadImage(mActivity, data.primitiveName, data.image, head);
            }
        }

        @Override
        public void reset() {
            name.setText(null);
        }
    }
}
