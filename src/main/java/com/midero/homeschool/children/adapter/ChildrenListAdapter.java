/*
 * Shows the user's children as cards in a RecyclerView backed by the base adapter's mItemList.
 * onCreateViewHolder inflates children_list_item into a ChildViewHolder, whose ButterKnife binding
 * fills its view fields. onBindViewHolder passes the StudentInfo at that position to bind. bind
 * sets the name, age, gender and avatar and, when an image URL exists, loads that bitmap, blurs it
 * and sets it as the card background on the UI thread. Tapping a card opens ChildInfoActivity for
 * that child.
 */
package com.midero.homeschool.children.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.midero.appcompatlib.image.StackBlur;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.children.activity.ChildInfoActivity;
import com.midero.homeschool.children.bean.Authority;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.image.FrescoHelper;

import java.util.List;

public class ChildrenListAdapter extends BaseRecyclerViewAdapter<StudentInfo> {
    private BaseActivity mActivity;

    public ChildrenListAdapter(BaseActivity activity){
        mActivity=activity;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ChildViewHolder.create(mActivity,parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StudentInfo data = mItemList.get(position);
        // With recycling off, RecyclerView will not hand this holder from its pool to another
        // position.
        holder.setIsRecyclable(false);
        ((ChildViewHolder)holder).bind(data);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    static class ChildViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<StudentInfo> {


        public static ChildViewHolder create(BaseActivity activity, ViewGroup parent) {
            return new ChildViewHolder(activity,LayoutInflater.from(parent.getContext()).inflate(R.layout.children_list_item, parent, false));
        }

        private BaseActivity activity;
        @BindView(R.id.iv_bg)
        ImageView iv_bg;
        @BindView(R.id.iv_head)
        HeadImgView iv_head;
        @BindView(R.id.tv_child_name)
        TextView tv_child_name;
        @BindView(R.id.iv_gender)
        ImageView iv_gender;
        @BindView(R.id.tv_gender)
        TextView tv_gender;
        @BindView(R.id.tv_age)
        TextView tv_age;
        @BindString(R.string.txt_age)
        String txt_age;
        @BindView(R.id.tv_null)
        TextView tv_null;
        @BindView(R.id.ll_authority)
        LinearLayout ll_authority;
        /**
         * Cap on authority icons: loadAuthority fills at most this many children of ll_authority,
         * and if there are more it shows the child at this index.
         */
        private static final int MAX_AUTHORITY = 6;
        /**
         * StudentInfo from the latest bind; click and reset read it.
         */
        private StudentInfo child;

        @Override
        public void reset() {
            iv_bg.setImageResource(R.color.bg_color_primary);
            BindUserHeadImageBiz.bindStuHeadImage(child.primitiveName,"",iv_head);
        }

        @Override
        public void bind(StudentInfo data) {
            child = data;

            tv_child_name.setText(child.primitiveName);
            // Age in whole years from the birthday, passed as the only argument to the txt_age
            // format; e.g. a yearBetween result of 7 fills that single slot.
            int age = DateUtil.yearBetween(child.birthday);
            tv_age.setText(String.format(txt_age,age));
            tv_gender.setText(StudentBiz.getInstance().getGender(activity,child.gender));
            // Gender code 1 picks the girl icon; any other value picks the boy icon.
            iv_gender.setImageResource(child.gender == 1 ? R.mipmap.ic_girl : R.mipmap.ic_boy);
            BindUserHeadImageBiz.bindStuHeadImage(child.primitiveName,child.image,iv_head);
            // The avatar and the background use the same URL; with an empty URL iv_bg is left as
            // it is.
            if(!StringUtil.isNullOrEmpty(child.image)){
            FrescoHelper.loadBitmap(child.image, new FrescoHelper.LoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    StackBlur.blur(bitmap, new StackBlur.BlurListener() {
                        @Override
                        public void onSuccessed(final Bitmap bitmap) {
                            // runOnUiThread makes setImageBitmap run on the UI thread, whatever
                            // thread delivers the blurred bitmap.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iv_bg.setImageBitmap(bitmap);
                                }
                            }); // 主线程
                        }
                    });
        }
    });
    }
        }




    private void loadAuthority(List<Authority> authorities) {
        // A null or empty list hides the icon row and shows tv_null instead.
        if (authorities != null && authorities.size() > 0) {
            tv_null.setVisibility(View.GONE);
            ll_authority.setVisibility(View.VISIBLE);
            int authoritySize = authorities.size();
            // E.g. 9 authorities give visibleSize 6, and because 9 > 6 the child at index 6 is
            // shown too; 4 authorities fill children 0 to 3 only.
            int visibleSize = authoritySize > MAX_AUTHORITY ? MAX_AUTHORITY : authoritySize;
            int i = 0;
            for (; i < visibleSize; i++) {
                ImageView iv = (ImageView) ll_authority.getChildAt(i);
                Glide.with(activity).load(authorities.get(i).icon_url).into(iv);
                iv.setVisibility(View.VISIBLE);
            }
            if (authoritySize > visibleSize) {
                ll_authority.getChildAt(MAX_AUTHORITY).setVisibility(View.VISIBLE);
            }
        } else {
            tv_null.setVisibility(View.VISIBLE);
            ll_authority.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v) {
        super.onItemClick(v);
    }

    /**
     * ButterKnife binds this to the child_card view. It opens the detail screen for the current
     * child and reports the named event through UmengEventConst.
     */
    @OnClick(R.id.child_card)
    void click() {
        ChildInfoActivity.launch(activity, child);
        UmengEventConst.umengEvent(activity, "P_mychildren_choicechildren");
    }

    public ChildViewHolder(BaseActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // Fills the @BindView fields and txt_age and installs the card's click listener; before
        // this runs the view fields are null.
        ButterKnife.bind(this, itemView);
    }
}
}
