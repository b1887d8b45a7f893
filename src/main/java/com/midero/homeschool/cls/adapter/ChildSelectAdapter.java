/*
 * Shows students as single-choice rows with a radio button, optionally followed by one footer row
 * that opens child creation. When the footer is on, getItemCount adds one row, and getItemViewType
 * marks the position equal to the list size as the footer. onCreateViewHolder inflates a layout
 * for each type. The adapter and its row holders share nowSelectIndex: a row click sets it and
 * refreshes the rows, and each bind checks its radio only when its position matches.
 */
package com.midero.homeschool.cls.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.children.activity.CreateChildActivity;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.user.biz.UserBiz;

public class ChildSelectAdapter extends BaseRecyclerViewAdapter<StudentInfo> {
	/**
	 * -1 means no row is selected; otherwise it holds an adapter position.
	 */
	private int nowSelectIndex = -1;
	private Context mActivity;
	public static final int TYPE_CHILD = 0x01;
	public static final int TYPE_FOOTER = 0x02;
	/**
	 * Defaults to true, so the footer shows unless a caller turns it off.
	 */
	private boolean isShowFooter = true;
	public ChildSelectAdapter(Context activity) {
		mActivity = activity;
	}
	
	public void setShowFooter(boolean showFooter) {
		this.isShowFooter = showFooter;
	}
	
	public int getNowSelectIndex() {
		return nowSelectIndex;
	}

	public void setNowSelectIndex(int nowSelectIndex) {
		this.nowSelectIndex = nowSelectIndex;
	}



	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any view type other than TYPE_CHILD gets the footer layout.
		if (viewType == TYPE_CHILD){
			return new ChildViewHolder(mActivity, LayoutInflater.from(parent.getContext()).inflate(R.layout.person_info_item, parent, false));
		}
		return new FooterViewHolder(mActivity,LayoutInflater.from(parent.getContext()).inflate(R.layout.search_school_list_footer, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		StudentInfo info;
		// The footer's position equals the list size, so the index is clamped to the last item;
		// for example, with 3 items, position 3 reads index 2.
		if (mItemList.size() > 0){
			info= mItemList.get(position >= mItemList.size()?mItemList.size()-1:position);
		}else {
			// With no students the footer gets null, and its bind does not read the student.
			info = null;

		}
		if (holder instanceof ChildViewHolder){
			((ChildViewHolder) holder).bind(info);
		}else {
			((FooterViewHolder) holder).bind(info);
		}


	}

	@Override
	public int getItemViewType(int position) {
		// For example, 3 students with the footer on give 4 rows, and position 3 is the footer.
		if (isShowFooter)
			return position == mItemList.size()?TYPE_FOOTER:TYPE_CHILD;

		return TYPE_CHILD;
	}

	public int getItemCount() {
		if (isShowFooter)
			return mItemList != null ? mItemList.size() + 1 : 1;
		else {
			return mItemList == null?0:mItemList.size();
		}

	}

	class ChildViewHolder extends BaseViewHolder<StudentInfo>{
		private Context activity;

		@BindView(R.id.tv_name)
		TextView tv_name;
		@BindView(R.id.tv_info)
		TextView tv_info;
		@BindView(R.id.check_view)
		RadioButton cb_flag;
		@BindString(R.string.class_joined_count)
		String class_joined_count;
		@BindView(R.id.flag_view)
		HeadImgView iv_head;
		public ChildViewHolder(Context activity, View itemView) {
			super(itemView);
			this.activity = activity;
			ButterKnife.bind(this,itemView);
		}

		@Override
		public void bind(StudentInfo stu) {
			tv_name.setText(stu.primitiveName);
			tv_info.setVisibility(View.GONE);
			// The text is filled even though the view is hidden; the student's class count fills
			// the format's placeholder.
			tv_info.setText(String.format(class_joined_count, stu.classInfoList.size()));
			// Only the row whose position equals nowSelectIndex is checked, so one radio appears
			// on at a time.
			cb_flag.setChecked(getAdapterPosition()==nowSelectIndex);
			BindUserHeadImageBiz.bindStuHeadImage(stu.primitiveName,stu.image,iv_head);

		}


		@Override
		public void reset() {

		}

		@Override
		public void onItemClick(View view) {
			super.onItemClick(view);
			nowSelectIndex = getAdapterPosition();
			// Rebinds every student row so the previously checked radio clears; the range stops
			// before the footer.
			notifyItemRangeChanged(0, mItemList.size());
		}
	}
	class FooterViewHolder extends BaseViewHolder<StudentInfo>{
		private Context activity;

		@BindView(R.id.tv_first_text)
		TextView tv_first_text;
		@BindView(R.id.tv_second_text)
		TextView tv_second_text;
		public FooterViewHolder(Context activity, View itemView) {
			super(itemView);
			this.activity = activity;
			ButterKnife.bind(this, itemView);
		}

		@Override
		public void bind(StudentInfo stu) {
			tv_first_text.setVisibility(View.GONE);
			tv_first_text.setText(R.string.no_search_child);
			// A count of 1 means the footer is the only row, so no students are listed and a
			// different prompt shows.
			if (getItemCount() == 1){
				tv_second_text.setText(R.string.create_child);

			}else {
				tv_second_text.setText(R.string.click_create_child);

			}
		}

		@Override
		public void reset() {

		}

		@Override
		public void onItemClick(View view) {
			super.onItemClick(view);
			// The context given to the adapter must be a BaseActivity, or this cast throws.
			CreateChildActivity.launch((BaseActivity)activity);
			UserBiz.getInstance().getLoginUser(activity).isTeacher();
		}
	}

}
