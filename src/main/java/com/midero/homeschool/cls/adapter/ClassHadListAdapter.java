/*
 * Recycler adapter showing one row per ClassInfo with the class name, school name and creator
 * name, plus a check button. Rows are inflated from class_had_item and filled by
 * ClassHadViewHolder.bind. Pressing the button logs an analytics event chosen by the logged-in
 * user's role, then passes the row's ClassInfo to the OptListener. setOptListener must be called
 * before any row's button can be pressed, as click calls the listener directly.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.biz.UserBiz;

public class ClassHadListAdapter extends BaseRecyclerViewAdapter<ClassInfo> {
    private BaseActivity mActivity;
    /**
     * Read by each holder's click at press time, so replacing it also affects rows already on
     * screen.
     */
    private OptListener optListener;

    public void setOptListener(OptListener optListener) {
        this.optListener = optListener;
    }

    public ClassHadListAdapter(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Delegates unchanged to the base adapter's id.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_had_item, parent, false);
        return new ClassHadViewHolder(mActivity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mItemList belongs to the base adapter; position must be below getItemCount.
        ClassInfo classInfo = mItemList.get(position);
        ClassHadViewHolder viewHolder = (ClassHadViewHolder) holder;
        viewHolder.bind(classInfo);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Single row type; onCreateViewHolder ignores viewType accordingly.
        return 0;
    }


    class ClassHadViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<ClassInfo> {


        private BaseActivity activity;
        @BindView(R.id.tv_class_name)
        TextView tv_class_name;
        @BindView(R.id.tv_school_name)
        TextView tv_school_name;
        @BindView(R.id.tv_teacher)
        TextView tv_teacher;
        @BindView(R.id.btn_check)
        Button btn_check;
        /**
         * Item last passed to bind; click forwards this, so the button reports the item the row is
         * currently showing.
         */
        ClassInfo classIfo;

        @Override
        public void reset() {

        }

        @Override
        public void bind(ClassInfo classInfo) {
            this.classIfo = classInfo;
            tv_class_name.setText(classInfo.clazzName);
            tv_school_name.setText(classInfo.schoolName);
            tv_teacher.setText(classInfo.createUserName);
        }

        @Override
        public void onItemClick(View view) {
            super.onItemClick(view);
        }

        @OnClick(R.id.btn_check)
        void click() {
            // The event name depends on role: teachers log the T_ name, everyone else the P_ name.
            if (UserBiz.getInstance().getLoginUser(activity).isTeacher()) {
                UmengEventConst.umengEvent(activity, "T_addclass_search_add");
            } else {
                UmengEventConst.umengEvent(activity, "P_addclass_search_add");
            }
            optListener.onCheckClick(classIfo);
        }

        public ClassHadViewHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            // Fills the @BindView fields and wires btn_check to click; activity is assigned first
            // so click can use it.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OptListener {
        void onCheckClick(ClassInfo classInfo);
    }
}
