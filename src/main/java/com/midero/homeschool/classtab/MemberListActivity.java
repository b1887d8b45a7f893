/*
 * Shows the current class's members as one list: a teacher heading, the teacher rows, then a
 * parent heading and the parent rows. The member list is read from the account's cache and
 * refreshed through an asynchronous network request. Each reload sorts the list and recomputes the
 * parent heading's position, and the adapter builds its rows from these two pieces of shared
 * state. Tapping a member row opens that member's detail screen. When the edit, delete or add
 * screens report a change, the list is reloaded from the cache. A one-time guide overlay points to
 * the add-member button.
 */
package com.midero.homeschool.classtab;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.base.ClassBaseActivity;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.util.NewGuide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MemberListActivity extends ClassBaseActivity implements View.OnClickListener {

	public static final String KEY_MEMBER_INFO = "member_info";

	private final int REQUEST_CODE_MEMBER_INFO = 100;
	private final int REQUEST_CODE_MEMBER_ADD = 101;

	private ListView mListView;
	private MemberListAdapter mListAdapter;
	private View mAddMemberBtn;
	/**
	 * Holds the sorted members, with all teacher-role entries ahead of the rest. The adapter
	 * indexes into this list directly, so it must be re-sorted each time it is replaced.
	 */
	private ArrayList<ClassMemInfo> mMemberList = null;
	/**
	 * Adapter position of the parent heading, taken from the first role-0 member's list index plus
	 * one. It is -1 when there are no role-0 members, which also hides that heading.
	 */
	private int mStudentIndex = -1;
	private View mNewGuideView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_memberlist);
		// The guide overlay's own click hides it, and its button forwards the click to the
		// add-member button.
		mNewGuideView = findViewById(R.id.newguide_layout);
		mNewGuideView.setOnClickListener(this);
		mNewGuideView.findViewById(R.id.newguide_addmember_btn).setOnClickListener(this);
		mAddMemberBtn = findViewById(R.id.addmember_btn);
		mAddMemberBtn.setOnClickListener(this);
		// Only a head teacher may add members, so the button is hidden for every other role.
		if (isCurrHeadTeacher()) {
			mAddMemberBtn.setVisibility(View.VISIBLE);
		} else {
			mAddMemberBtn.setVisibility(View.GONE);
		}
		// Fills the list from the cache before the adapter exists, so that first pass skips
		// notifyDataSetChanged.
		getMemberListFromCache();
		mListView = (ListView) findViewById(R.id.list_view);
		mListAdapter = new MemberListAdapter();
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MemberInfoActivity.startActivity(MemberListActivity.this,
						mListAdapter.getClassMemberInfo(position), REQUEST_CODE_MEMBER_INFO);
			}
		});
		getMemberListFormNet();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes a visible guide overlay, and only leaves the screen when no overlay is
		// showing.
		if (mNewGuideView.getVisibility() == View.VISIBLE) {
			mNewGuideView.setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from both cache and network on every resume, so changes made on other screens
		// appear here.
		getMemberListFromCache();
		getMemberListFormNet();
		showNewGuide();

	}
	
	private void showNewGuide() {
		// NewGuide records the guide as shown before displaying it, so it appears at most once.
		if (NewGuide.isShowAddMemberGuide(this)) {
			NewGuide.setShowedAddMemberGuide(this);
			mNewGuideView.setVisibility(View.VISIBLE);
		}
	}

	private void getMemberListFromCache() {
		if (mAccount != null) {
			mMemberList = mAccount.GetClassMem(getCurrClassId());
			// A missing cache entry becomes an empty list, so the sort and the index search still
			// have a list to work on.
			if (mMemberList == null) {
				mMemberList = new ArrayList<ClassMemInfo>();
			}
			sortMemberList();
			mStudentIndex = findStudentIndex();
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Moves members with role types 1 and 2 to the front and leaves all others in their original
	 * order. i is decremented after each removal so that the next element, which shifts into slot
	 * i, is not skipped.
	 */
	private void sortMemberList() {
		if (mMemberList != null) {
			ArrayList<ClassMemInfo> teacherlist = new ArrayList<ClassMemInfo>();
			for (int i = 0; i < mMemberList.size(); i++) {
				ClassMemInfo info = mMemberList.get(i);
				if (info.RoleType() == 0) {// 家长
					continue;
				}else if (info.RoleType() == 2) {
					// Role-2 entries are inserted at the head, so they come before role-1 entries
					// in reverse order of appearance. For example, input [A(1), B(2), C(2)] gives
					// [C, B, A].
					teacherlist.add(0, info);
					mMemberList.remove(i);
					i--;
				}else if (info.RoleType() == 1) {
					teacherlist.add(info);
					mMemberList.remove(i);
					i--;
				}
			}
			if (teacherlist.size() > 0) {
				mMemberList.addAll(0,teacherlist);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the list as it is, and data is only read when the result is
		// OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_MEMBER_INFO:
			// The detail screen returns an edit or delete extra only when it changed the member,
			// and only then is the cache reread.
			if (data
					.getParcelableExtra(MemberListActivity.KEY_MEMBER_EDIT) != null
					|| data.getParcelableExtra(MemberListActivity.KEY_MEMBER_DELETE) != null) {
				getMemberListFromCache();
			}

			break;
		case REQUEST_CODE_MEMBER_ADD:
			if (data.getParcelableExtra(KEY_MEMBER_ADD) != null
					|| data.getParcelableArrayListExtra(KEY_MEMBER_ADD_LIST) != null) {
				getMemberListFromCache();
			}
		default:
			break;
		}

	}

	/**
	 * 获取班级通讯录
	 */
	public void getMemberListFormNet() {
		// The loading dialog is dismissed in the callback whether the request succeeds or fails.
		showLoadingDialog(getString(R.string.please_waiting));
		mAccount.Async_GetClassMember(getCurrClassId(), new ClassMemberCallBack() {

			@Override
			public void OnGetClassMemberResult(ICMTaskResultCallBack.GetMemberResult oResult, int nReqId, int nClassId) {
				dismissLoadingDialog();
				if (oResult == ICMTaskResultCallBack.GetMemberResult.Get_suc) {
					// The callback may arrive after the screen has started closing, so the views
					// are not updated then.
					if (!isFinishing()) {
						mMemberList = mAccount.GetClassMem(getCurrClassId());
						sortMemberList();
						mStudentIndex = findStudentIndex();
						mListAdapter.notifyDataSetChanged();
						showNewGuide();
					}
				} else {
					showToast(getString(R.string.class_member_list_get_failed), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * Expects mMemberList to be sorted already. The +1 accounts for the teacher heading at
	 * position 0. For example, with [T1, T2, P1] it returns 3.
	 */
	public int findStudentIndex() {
		if (mMemberList == null) {
			return -1;
		}
		for (int i = 0; i < mMemberList.size(); i++) {
			ClassMemInfo info = mMemberList.get(i);
			if (info.RoleType() == 0) {// 家长
				return i + 1;
			}
		}
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv:
			finish();
			break;

		case R.id.addmember_btn:
			AddMemberActivity.startActivity(this, REQUEST_CODE_MEMBER_ADD);
			break;
		case R.id.newguide_layout:
			mNewGuideView.setVisibility(View.GONE);
			break;
		case R.id.newguide_addmember_btn:
			mNewGuideView.setVisibility(View.GONE);
			// Reuses the add button's click handler, so the guide and the button start the same
			// add screen.
			mAddMemberBtn.performClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including one through the title, uses the custom closing animation.
		overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
	}

	private class MemberListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count is the member count plus one for the teacher heading, plus one more
			// for the parent heading when mStudentIndex is positive. An empty list gives 0 rows.
			int count = 0;
			if (mMemberList != null) {
				count = mMemberList.size();
			}
			if (count > 0) {
				count += 1;// 老师
			}
			if (mStudentIndex > 0) {
				count += 1;// 家长
			}
			return count;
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
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a heading row and type 1 is a member row. This matches the two layouts
			// built in getView.
			if (position == 0 || position == mStudentIndex) {
				return 0;
			}
			return 1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Heading rows are disabled, so item clicks only reach member rows.
			return getItemViewType(position) != 0;
		}

		/**
		 * Maps an adapter position back to a list index. It subtracts one heading before the
		 * parent heading and two after it. For example, with [T1, T2, P1, P2] and mStudentIndex 3,
		 * position 2 gives index 1 and position 4 gives index 2. Heading positions return null.
		 */
		public ClassMemInfo getClassMemberInfo(int position) {
			ClassMemInfo info = null;
			if (position != 0 && position != mStudentIndex) {
				int index = position - 1;
				if (mStudentIndex > 0) {
					if (position > mStudentIndex) {
						index = position - 2;
					}
				}
				info = mMemberList.get(index);
			}
			return info;
		}

		public String getLabel(int position) {
			String label = null;
			if (position == 0) {
				label = getString(R.string.class_tab_teacher);
			} else if (position == mStudentIndex) {
				label = getString(R.string.class_tab_patriarch);
			}
			return label;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			// Heading rows use a plain TextView layout, and member rows use a holder-tagged
			// layout.
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					convertView = MemberListActivity.this.getLayoutInflater().inflate(
							R.layout.class_member_list_label, null);
				}
				TextView tv = (TextView) convertView;
				tv.setText(getLabel(position));
			} else {
				ClassMemInfo info = getClassMemberInfo(position);
				if (convertView == null) {
					convertView = MemberListActivity.this.getLayoutInflater().inflate(
							R.layout.class_member_list_item, null);
					holder = new HolderView();
					holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
					holder.mPhoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
					holder.mHeadIv = (ImageView) convertView.findViewById(R.id.head_iv);
					holder.mInactiveV = convertView.findViewById(R.id.inactive_iv);
					convertView.setTag(holder);
				} else {
					holder = (HolderView) convertView.getTag();
				}
				if (info != null) {
					holder.mNameTv.setText(info.getDisplayName());
					holder.mPhoneTv.setText(info.Phone());
					// A null URL is still passed for members without an icon, so a recycled row
					// does not keep the previous member's picture.
					if (!TextUtils.isEmpty(info.CustomIconUrl())) {
						ImageLoader.getInstance().displayImage(info.CustomIconUrl(), holder.mHeadIv);
					} else {
						ImageLoader.getInstance().displayImage(null, holder.mHeadIv);
					}
					// The marker is shown for members who have not joined the class yet.
					if (info.HadJoinInClass()) {
						holder.mInactiveV.setVisibility(View.GONE);
					} else {
						holder.mInactiveV.setVisibility(View.VISIBLE);
					}
				}
			}

			return convertView;
		}

		private class HolderView {
			public TextView mNameTv;
			public TextView mPhoneTv;
			public ImageView mHeadIv;
			public View mInactiveV;
		}
	}
}
