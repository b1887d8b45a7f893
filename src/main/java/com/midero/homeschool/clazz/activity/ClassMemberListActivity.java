/*
 * Lists a class's members as groups in an ExpandableListView. The AssortView side index jumps to
 * the group for a touched letter. launch stores the ClassInfo under the "classInfo" key, which
 * initData reads back. initData then asks ClassBusiness for class details. onRefreshView receives
 * the result as either a ClassDetailInfo, which generateClassMemberList flattens, or a ready
 * List<ClassMember>, and hands it to the adapter. Expansion is redone for every group after each
 * data change. mCurrentChooseMember links a creator's long-click choice to the removal result,
 * which deletes that member from the adapter.
 */
package com.midero.homeschool.clazz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.adapter.ClassMemberListAdapter;
import com.midero.homeschool.clazz.bean.ClassDetailInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.clazz.bean.ClassMember;
import com.midero.homeschool.clazz.bean.ParentItem;
import com.midero.homeschool.clazz.bean.TeacherItem;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.widget.AssortView;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级成员列表页面，按班级成员首字母顺序排序
 */
@Deprecated
public class ClassMemberListActivity extends AHeadCommonBaseActivity implements IBaseRefreshViewListener {

	/** Opens the member list of the class. */
	public static void launch(Activity from, ClassInfo classInfo) {
		Bundle bd = new Bundle();
		// The key must match the one initData reads with getSerializableExtra.
		bd.putSerializable("classInfo", classInfo);
		ActivityUtil.next(from, ClassMemberListActivity.class, bd, 0);
	}

	private ExpandableListView mLvMemberList;

	private ClassMemberListAdapter mAdapter;

	private AssortView mAssortView;

	private ClassInfo mClassInfo;

	private ClassBusiness mBusiness;

	/**
	 * Set by the long-click handler and read by the 236 callback; it stays at the last chosen
	 * member until another is chosen.
	 */
	private ClassMember mCurrentChooseMember;

	private ConfirmDialog mConfirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_class_member);
		initView();
		initData();
		setView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {
		mLvMemberList = (ExpandableListView) findViewById(R.id.list_class_member);
		mAssortView = (AssortView) findViewById(R.id.assort);
		// Both dialog buttons only dismiss the dialog.
		mConfirmDialog = new ConfirmDialog(this, getString(R.string.remove_member), getString(R.string.remove_member_notice), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		});
	}

	@Override
	public void initData() {
		mBusiness = new ClassBusiness(this);
		if (getIntent() != null) {
			mClassInfo = (ClassInfo) getIntent().getSerializableExtra("classInfo");
			setTitle(mClassInfo.className);
		}
		mAdapter = new ClassMemberListAdapter(this);
		// The true flag is passed to ClassBusiness as given; mClassInfo must be non-null here,
		// since classId is read from it.
		mBusiness.getClassInfo(mClassInfo.classId,true, this);
	}

	@Override
	public void setView() {
		mLvMemberList.setAdapter(mAdapter);
		// 默认展开分组
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mLvMemberList.expandGroup(i);
		}
		// Only a class creator (isCreator == 1) gets the long-click handler.
		if (mClassInfo.isCreator == 1) {
			mAdapter.setOnChildItemLongClickListener(new ClassMemberListAdapter.OnChildItemLongClickListener() {
				@Override
				public void onClick(int groupPosition, int childPosition) {
					// Only members whose creator flag is 0 can be chosen. The chosen member's name
					// is formatted into the notice string.
					if (mAdapter.getChild(groupPosition, childPosition).getCreator() == 0) {
						mCurrentChooseMember = mAdapter.getChild(groupPosition, childPosition);
						mConfirmDialog.show(String.format(getString(R.string.remove_member_notice), mCurrentChooseMember.getName()));
					}
				}
			});
		}

		mAdapter.setOnChildItemClickListener(new ClassMemberListAdapter.OnChildItemClickListener() {
			@Override
			public void onClick(int groupPosition, int childPosition) {
				Bundle bd = new Bundle();
				bd.putString("class_member_name", mAdapter.getChild(groupPosition, childPosition).getName());
			}
		});

		mAssortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {

			PopupWindow popupWindow;

			View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_list_sort_tip, null);

			TextView text = (TextView) layoutView.findViewById(R.id.tv_sort_name);

			@Override
			public void onTouchAssortListener(String letter) {
				// The letter is looked up in the adapter's hash list. A result of -1 means no
				// group has that letter, so the selection stays put; otherwise the key's index is
				// used as the group position.
				int index = mAdapter.getAssort().getHashList().indexOfKey(letter);
				if (index != -1) {
					mLvMemberList.setSelectedGroup(index);
				}
				// On the first touch an 80×80 dp non-focusable popup is built and centred on the
				// window. Later touches reuse it until onTouchAssortUP dismisses it and clears the
				// reference, so the next touch builds a new one.
				if (popupWindow != null) {
					text.setText(letter);
				} else {
					popupWindow = new PopupWindow(layoutView, ScreenUtil.dip2px(80), ScreenUtil.dip2px(80), false);
					popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}

				text.setText(letter);
			}

			@Override
			public void onTouchAssortUP() {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				popupWindow = null;
			}
		});
	}

	@Override
	public void release() {

	}

	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
			case 213:
				showLoading();
				break;
			case 214:
				stopLoading();

				break;

			case 215:
				stopLoading();
				// A detail result is flattened to ClassMember objects before it reaches the
				// adapter; groups are expanded again because new data arrives unexpanded.
				ClassDetailInfo mClassDetailInfo = (ClassDetailInfo) object;
				mAdapter.setData(generateClassMemberList(mClassDetailInfo));
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mLvMemberList.expandGroup(i);
				}
				break;

			case 232:
				stopLoading();
				// Error text is looked up from the response status code through HttpErrorMsg.
				showToastMsg(HttpErrorMsg.getErroMsg(((Response) object).getStatus()));
				break;
			case 233:
				stopLoading();
				// This result is already a member list, so it goes to the adapter as is.
				List<ClassMember> list = (List<ClassMember>) object;
				mAdapter.setData(list);

				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mLvMemberList.expandGroup(i);
				}
				break;
			case 231:
				showLoading();
				break;
			case 234:
				showLoading();
				break;
			case 235:
				stopLoading();
				Response resp = (Response) object;
				showToastMsg(HttpErrorMsg.getErroMsg(resp.getStatus()));
				break;

			case 236:
				stopLoading();
				// Removes the member picked by the last long click. Each group is then collapsed
				// and re-expanded so the list redraws without the removed row.
				mAdapter.removeItem(mCurrentChooseMember);
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					mLvMemberList.collapseGroup(i);
					mLvMemberList.expandGroup(i);
				}
				break;

		default:
			break;
		}

	}

	/**
	 * Returns an empty list for a null detail. Otherwise it puts all parents first, then all
	 * teachers, each wrapped in a ClassMember; any grouping by letter is left to the adapter.
	 */
	public List<ClassMember> generateClassMemberList(ClassDetailInfo classDetailInfo) {
		List<ClassMember> memberList = new ArrayList<ClassMember>();
		if(classDetailInfo!=null){
			for (ParentItem paItem : classDetailInfo.parents) {
				ClassMember member = new ClassMember(paItem);
				memberList.add(member);
			}
			
			for (TeacherItem tItem : classDetailInfo.teachers) {
				ClassMember member = new ClassMember(tItem);
				memberList.add(member);
			}
		}
		return memberList;
	}

}
