/*
 * Shows the contacts picked for a batch add, lets the user edit each name and phone or delete a
 * row, and submits them all as class members in one request. Rows are bound from mContactsList.
 * Text watchers write edits back into those same ContactsInfo objects, so getMemberList reads the
 * edited values when the footer finish button calls submitToNet. On success it records analytics
 * counts, returns the callback's member list under "member_add_list" and finishes.
 */
package com.midero.homeschool.classtab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.base.ClassBaseActivity;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.classtab.contacts.ContactsInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddMemberListActivity extends ClassBaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key for the ArrayList<ContactsInfo> supplied by startActivity.
	 */
	public static final String KEY_CONTACTS_LIST = "contacts_list";
	/**
	 * Backs the adapter. Deletes and edits change it in place, and submission converts every entry
	 * that remains.
	 */
	private List<ContactsInfo> mContactsList;
	private ListView mListView;
	private MembersAdapter mListAdapter;
	private ArrayList<ClassMemInfo> mSubmitList;
	/**
	 * Counts name edits for analytics; MemberTextWatcher decides what counts as one.
	 */
	private int mNameChangeCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_addmemberlist);
		mContactsList = getIntent().getParcelableArrayListExtra(
				KEY_CONTACTS_LIST);
		mListView = (ListView) findViewById(R.id.list_view);
		View bottomV = getLayoutInflater().inflate(
				R.layout.class_addmember_list_bottom, null);
		// The finish button sits in the list footer, so it appears after the last row.
		bottomV.findViewById(R.id.finish_btn).setOnClickListener(this);
		mListView.addFooterView(bottomV);
		mListView.setFooterDividersEnabled(false);
		mListAdapter = new MembersAdapter();
		mListView.setAdapter(mListAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_tv:
			finish();
			break;
		case R.id.finish_btn:
			submitToNet();
			break;
		case R.id.del_btn:
			// getView sets this tag to the row's ContactsInfo, so removal is by object, not by
			// position.
			ContactsInfo info = (ContactsInfo) v.getTag();
			mContactsList.remove(info);
			mListAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void submitToNet() {
		showLoadingDialog(getString(R.string.please_waiting));
		// The snapshot is kept in a field so the success callback can report its size.
		mSubmitList = getMemberList();
		ClassMemberCallBack cb = new ClassMemberCallBack() {
			@Override
			public void OnAddClassMemsResult(ICMTaskResultCallBack.AddMemberResult oResult, int nReqId, int nClassId, ArrayList<ClassMemInfo> oArr) {
				dismissLoadingDialog();
				if (oResult == ICMTaskResultCallBack.AddMemberResult.Add_suc) {
					MobclickAgent.onEventValue(getApplicationContext(), "批量添加学生家长", java.util.Collections.singletonMap("label", "添加数量"), mSubmitList.size());
					MobclickAgent.onEventValue(getApplicationContext(), "批量添加学生家长", java.util.Collections.singletonMap("label", "姓名被修改的数量"), mNameChangeCount);
					showToast(getString(R.string.class_member_add_success), 0);
					Intent data = new Intent();
					// The list returned is the one delivered to the callback, not mSubmitList.
					data.putExtra("member_add_list", oArr);
					setResult(RESULT_OK, data);
					finish();
				} else {
					showToast(getString(R.string.class_member_add_failed), 0);
				}
			}
		};
		// The request's class id comes from getCurrClassId(), while getMemberList takes each
		// member's class id from the current role.
		mAccount.Async_AddClassMembers(getCurrClassId(), cb, mSubmitList, false);
	}

	/**
	 * Builds one member per remaining contact, in list order, from the possibly edited name and
	 * phone. An empty contact list gives an empty list.
	 */
	private ArrayList<ClassMemInfo> getMemberList() {
		ArrayList<ClassMemInfo> list = new ArrayList<ClassMemInfo>();
		int classid = mAccount.GetCurRole().ClassId();
		for(ContactsInfo info : mContactsList) {
			list.add(new ClassMemInfo(classid,info.phone, info.name));
		}
		return list;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
	}

	private class MembersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mContactsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactsInfo info = mContactsList.get(position);
			HolderView holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.class_addmember_list_item, null);
				holder = new HolderView();
				holder.mNameEdit = (EditText) convertView
						.findViewById(R.id.name_edit);
				holder.mNameWatcher = new MemberTextWatcher(holder.mNameEdit);
				holder.mPhoneEdit = (EditText) convertView
						.findViewById(R.id.phone_edit);
				holder.mPhoneWatcher = new MemberTextWatcher(holder.mPhoneEdit);
				holder.mDelBtn = (ImageView) convertView
						.findViewById(R.id.del_btn);
				holder.mDelBtn.setOnClickListener(AddMemberListActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Watchers are detached before setText, so rebinding a recycled row neither writes
			// into a contact nor counts as a name edit. They are reattached afterwards.
			holder.mNameEdit.removeTextChangedListener(holder.mNameWatcher);
			holder.mPhoneEdit.removeTextChangedListener(holder.mPhoneWatcher);
			holder.mNameEdit.setText(info.name);
			holder.mPhoneEdit.setText(info.phone);
			holder.mNameEdit.addTextChangedListener(holder.mNameWatcher);
			holder.mPhoneEdit.addTextChangedListener(holder.mPhoneWatcher);
			// Watchers read the row's contact from these tags, so a recycled row edits whichever
			// contact it currently shows.
			holder.mNameEdit.setTag(info);
			holder.mPhoneEdit.setTag(info);
			holder.mDelBtn.setTag(info);
			return convertView;
		}

		/**
		 * There is one instance per EditText in a row view. afterTextChanged copies the full text
		 * into the tagged contact's name or phone, chosen by the EditText's id.
		 */
		private class MemberTextWatcher implements TextWatcher {
			private EditText mEdit;
			private boolean mIsChange = false;

			public MemberTextWatcher(EditText edit) {
				mEdit = edit;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
			}
			@Override
			public void afterTextChanged(Editable s) {
				ContactsInfo info = (ContactsInfo) mEdit.getTag();
				if (info != null) {
					if (mEdit.getId() == R.id.name_edit) {
						// mIsChange belongs to the watcher, which stays with a recycled row view,
						// so the count is of name fields edited at least once, not of distinct
						// contacts. For example, editing one name three times adds 1.
						if (!mIsChange) {
							mNameChangeCount++;
						}
						info.name = mEdit.getEditableText().toString();
					} else {
						info.phone = mEdit.getEditableText().toString();
					}
				}
				// Set even when no contact is tagged, so such a change still stops later counting
				// for this watcher.
				mIsChange = true;
			}
		}

		/**
		 * Stored in each row view's tag, so recycled rows skip findViewById and keep their
		 * watchers.
		 */
		private class HolderView {
			public EditText mNameEdit;
			public MemberTextWatcher mNameWatcher;
			public EditText mPhoneEdit;
			public MemberTextWatcher mPhoneWatcher;
			public ImageView mDelBtn;
		}
	}

	/**
	 * The contact list travels as a parcelable extra. The caller gets RESULT_OK only after a
	 * successful batch add.
	 */
	public static void startActivity(Activity activity,
			ArrayList<ContactsInfo> oList, int requestCode) {
		Intent intent = new Intent(activity, AddMemberListActivity.class);
		intent.putExtra(KEY_CONTACTS_LIST, oList);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_close_exit);
	}
}
