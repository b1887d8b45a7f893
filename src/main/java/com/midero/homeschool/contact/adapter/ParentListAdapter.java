/*
 * Shows a list of parents in a RecyclerView with one of two row layouts for each parent. A parent
 * whose user_status is 0 gets a short row with only a phone number, and any other status gets a
 * full row with avatar, name, relation, manager badge and phone. The adapter keeps settings shared
 * by every row, the manager's id and whether phone numbers show in full, and copies them into each
 * holder just before bind. A change to either setting therefore reaches a row when that row is
 * next bound. Tapping a phone opens a call-or-message dialog.
 */
package com.midero.homeschool.contact.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.children.activity.ChildInfoActivity;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.activity.StudentInfoActivity;
import com.midero.homeschool.contact.bean.Parent;
import com.midero.homeschool.eventbus.ChangeRelationMessage;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.util.ui.CallOrSendMsgHelper;

public class ParentListAdapter extends BaseRecyclerViewAdapter<Parent>{

	/**
	 * View-type codes returned by getItemViewType and read back in onCreateViewHolder, where any
	 * value other than TYPE_ACTIVATE builds the non-activated row.
	 */
	private int TYPE_ACTIVATE = 1;
	private int TYPE_NONACTIVATED = 2;

	private BaseActivity mActivity;

	/**
	 * Parent id of the manager. A full row whose parent_id matches it, ignoring case, shows the
	 * manager badge.
	 */
	private String manager_uid = "";

	/**
	 * When false, rows show the masked number from StringUtil.hidePhoneNumber and disable the
	 * phone view, so it cannot be tapped.
	 */
	private boolean showPhoneAllNumber = true;

	public ParentListAdapter(BaseActivity mActivity) {
		super();
		this.mActivity = mActivity;
	}

	public void setShowPhoneAllNumber(boolean showPhoneAllNumber) {
		this.showPhoneAllNumber = showPhoneAllNumber;
	}

	public void setManager_uid(String manager_uid) {
		this.manager_uid = manager_uid;
	}

	public String getManager_uid() {
		return manager_uid;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, user_status 0 gives TYPE_NONACTIVATED (2), while 1 or any other value gives
		// TYPE_ACTIVATE (1).
		Parent parent = mItemList.get(position);
		return parent.user_status == 0 ? TYPE_NONACTIVATED : TYPE_ACTIVATE;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
		Parent mParent = mItemList.get(position);
		// The holder's class, not the view type, picks the branch here; the two stay in step
		// because onCreateViewHolder makes a ParentViewHolder only for TYPE_ACTIVATE. The settings
		// are pushed before bind because bind reads them.
		if(holder instanceof ParentViewHolder) {
			ParentViewHolder mHolder = (ParentViewHolder)holder;
			mHolder.setManager_id(manager_uid);
			mHolder.setShowPhone(showPhoneAllNumber);
			mHolder.bind(mParent);
		} else {
			ParentNonactivatedViewHolder mHolder = (ParentNonactivatedViewHolder)holder;
			mHolder.setShowPhone(showPhoneAllNumber);
			mHolder.bind(mParent);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty instead of failing.
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == TYPE_ACTIVATE ? ParentViewHolder.create(mActivity, parent) : ParentNonactivatedViewHolder.create(mActivity, parent);
	}

	/**
	 * Row for a parent with user_status 0, where only the phone number is shown and can be tapped.
	 */
	static class ParentNonactivatedViewHolder extends BaseViewHolder<Parent> {

		@BindView(R.id.tv_phone) TextView tv_phone;

		Parent parent;
		boolean showPhone;
		/**
		 * Host for the call-or-message dialog, set once in the constructor.
		 */
		private BaseActivity activity;

		public static ParentNonactivatedViewHolder create(BaseActivity context, ViewGroup parent) {
			return new ParentNonactivatedViewHolder(context, LayoutInflater.from(parent.getContext())
					.inflate(R.layout.parent_nonactivated_item, parent, false));
		}

		@Override
		public void bind(Parent parent) {
			this.parent = parent;
			// A disabled TextView gets no clicks, so a masked number never opens the dialog.
			if (showPhone) {
				tv_phone.setText(this.parent.phone);
				tv_phone.setEnabled(true);
			} else {
				tv_phone.setText(StringUtil.hidePhoneNumber(tv_phone.getContext(),
						this.parent.phone));
				tv_phone.setEnabled(false);
			}
		}

		@Override
		public void reset() {

		}

		public void setShowPhone(boolean showPhone) {
			this.showPhone = showPhone;
		}

		@Override
		public void onItemClick(View view) {
			super.onItemClick(view);
		}

		@SuppressWarnings("static-access")
		@OnClick(R.id.tv_phone)
		void click() {
			// Passes the text that is displayed, which is the full number, because clicks only
			// arrive while showPhone has left the view enabled.
			CallOrSendMsgHelper.getInstance().showCallOrSendDialog(activity, tv_phone.getText().toString());
		}

		public ParentNonactivatedViewHolder(BaseActivity activity, View itemView) {
			super(itemView);
			this.activity = activity;
			// activity is set before binding. ButterKnife looks up tv_phone here and throws if
			// parent_nonactivated_item lacks it.
			ButterKnife.bind(this, itemView);
		}

	}

	/**
	 * Full row for an activated parent, which can also change that parent's relation on a
	 * child-info screen.
	 */
	static class ParentViewHolder extends BaseViewHolder<Parent> {

		@BindView(R.id.iv_head) HeadImgView iv_head;
		@BindView(R.id.tv_parent_name) TextView tv_parent_name;
		@BindView(R.id.tv_phone) TextView tv_phone;

		@BindView(R.id.tv_phone_label) TextView tv_phone_label;
		@BindView(R.id.tv_name_or_relation_label) TextView tv_name_or_relation_label;

		@BindView(R.id.tv_relation) TextView tv_relation;
		@BindView(R.id.ll_relation) LinearLayout ll_relation;
		@BindView(R.id.tv_manager_flag) ImageView tv_manager_flag;
		@BindView(R.id.iv_arrow_right) ImageView iv_arrow_right;

		/**
		 * Choices offered by the relation dialog; the dialog's which index picks the entry.
		 */
		@BindArray(R.array.relation) String[] relations;

		@BindView(R.id.line2) View line2;

		Parent parent;
		User now_user;
		String manager_id;
		boolean showPhone;
		@BindString(R.string.parent_label_str) String parent_str;

		private BaseActivity activity;

		public static ParentViewHolder create(BaseActivity context, ViewGroup parent) {
			return new ParentViewHolder(context, LayoutInflater.from(parent.getContext())
					.inflate(R.layout.parent_item, parent, false));
		}

		public void setShowPhone(boolean showPhone) {
			this.showPhone = showPhone;
		}

		@Override
		public void bind(Parent parent) {
			// The logged-in user is read again on every bind, so the teacher check below always
			// uses the current login.
			now_user = UserBiz.getInstance().getLoginUser(activity);
			this.parent = parent;
			// For example, a null or empty identity_name shows parent_str; otherwise the stored
			// name is shown, and on a student-info screen it is also used as the label.
			String relationName = StringUtil.isNullOrEmpty(this.parent.identity_name) ? parent_str : this.parent.identity_name;
			tv_relation.setText(relationName);
			tv_parent_name.setText(this.parent.user_name);
			if (showPhone) {
				tv_phone.setText(this.parent.phone);
				tv_phone.setEnabled(true);
			} else {
				tv_phone.setText(StringUtil.hidePhoneNumber(tv_phone.getContext(), this.parent.phone));
				tv_phone.setEnabled(false);
			}
			LogUtil.i("===========" + manager_id);
			// parent_id must be non-null, since equalsIgnoreCase is called on it; a null
			// manager_id gives no match and hides the badge.
			if (this.parent.parent_id.equalsIgnoreCase(manager_id)) {
				tv_manager_flag.setVisibility(View.VISIBLE);
			} else {
				tv_manager_flag.setVisibility(View.GONE);
			}

			// On a student-info screen the relation row and its divider are hidden, and the
			// relation name moves into the label.
			if (activity instanceof StudentInfoActivity) {
				ll_relation.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				tv_name_or_relation_label.setText(relationName);
			}

			// Only a non-teacher on a child-info screen may edit the relation. Otherwise
			// ll_relation is disabled, so its click never reaches showRelationDialog.
			if (!now_user.isTeacher() && activity instanceof ChildInfoActivity) {
				iv_arrow_right.setVisibility(View.VISIBLE);
				ll_relation.setEnabled(true);
			} else {
				iv_arrow_right.setVisibility(View.GONE);
				ll_relation.setEnabled(false);
			}

			//头像更新
			BindUserHeadImageBiz.getInstance().bindUserHeadImage(activity, this.parent.user_name, this.parent.portrait, iv_head);
		}

		@Override
		public void reset() {
		}

		@Override
		public void onItemClick(View view) {
			super.onItemClick(view);
		}

		@SuppressWarnings("static-access")
		@OnClick({R.id.tv_phone, R.id.ll_relation})
		void click(View view) {
			// Both bound views come here, so the view id picks the action. The relation branch
			// also records an analytics event after opening the dialog.
			switch (view.getId()) {
				case R.id.tv_phone:
					CallOrSendMsgHelper.getInstance().showCallOrSendDialog(activity, tv_phone.getText().toString());
					break;
				case R.id.ll_relation:
					showRelationDialog();
					UmengEventConst.umengEvent(activity, "P_childrendata_kin");
					break;
			}
		}

		/**
		 * Choosing an entry updates the shown relation at once and posts a ChangeRelationMessage
		 * carrying that name and this parent's id.
		 */
		private void showRelationDialog() {
			AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(activity);
			builder.setItems(relations,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tv_relation.setText(relations[which]);
					// parent is read when the entry is chosen, not when the dialog opens, so the
					// message uses whatever parent the holder holds at that moment.
					EventBusHelper.post(new ChangeRelationMessage(relations[which], parent.parent_id));
				}
			});
			builder.show();
		}

		public ParentViewHolder(BaseActivity activity, View itemView) {
			super(itemView);
			this.activity = activity;
			// activity must be set before bind, which reads it. ButterKnife fills the views, the
			// relation array and parent_str here.
			ButterKnife.bind(this, itemView);
		}

		public void setManager_id(String manager_id) {
			this.manager_id = manager_id;
		}

	}

}
