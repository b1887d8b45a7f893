/*
 * Shows the current role's unhandled system notices in a list and hides itself whenever the list
 * is empty. Clicking an apply-join notice sends accept or refuse through SystemNoticeBusiness and
 * waits for onRefreshView. Any other notice is handled at once. A handled notice is flagged in the
 * local table, removed from the adapter, and its status-bar notification is cancelled. init must
 * run before refreshData; before init, addNotice and addNoticeList do nothing.
 */
package com.midero.homeschool.system_notices.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.SystemNoticeNotification;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.SysNoticeDataBaseHelper;
import com.midero.homeschool.system_notices.adapter.SysNoticeListAdapter;
import com.midero.homeschool.system_notices.bean.SysNotice;
import com.midero.homeschool.system_notices.bean.SystemGlobalObject;
import com.midero.homeschool.system_notices.business.SystemNoticeBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

import java.util.List;

public class SysNoticeListView extends LinearLayout implements IBaseRefreshViewListener {

	private ListView mLvSysNotice;
	private SysNoticeListAdapter mAdapter;
	private SystemNoticeBusiness mBusiness;
	private SysNoticeDataBaseHelper mSysNoticeDataBaseHelper;
	/**
	 * Last clicked notice, kept because the failure callback carries only the Response and must
	 * still know which notice to drop.
	 */
	private SysNotice mCurClickNotice;

	public SysNoticeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SysNoticeListView(Context context) {
		super(context);
	}

	public void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_sysnotice_list, this, true);
		mLvSysNotice = (ListView) findViewById(R.id.list_sysnotice);
		mSysNoticeDataBaseHelper = (SysNoticeDataBaseHelper) DataBaseHelper.getInstance()
				.getDAO(SysNoticeDataBaseHelper.class);
		mBusiness = new SystemNoticeBusiness(context);

		mAdapter = new SysNoticeListAdapter(context);
		// Loads only notices for the current login role that are not yet marked handled.
		mAdapter.setData(mSysNoticeDataBaseHelper.findCurRoleAllUnDealData(LoginBusiness.getInstance().getCurRole()));
		mLvSysNotice.setAdapter(mAdapter);
		if (mAdapter.getCount() == 0) {
			setVisibility(View.GONE);
		}
		mAdapter.setOnItemClickListenter(new SysNoticeListAdapter.OnItemClickListenter() {
			@Override
			public void onClick(SysNotice notice, int buttonIndex) {
				mCurClickNotice = notice;
				if (notice.type == SysNotice.TYPE_APPLY_JOIN_CLASS) {
					// Button index 1 refuses; any other index accepts.
					mBusiness.joinClassAcceptOrRefuse(notice, buttonIndex == 1 ? false : true, SysNoticeListView.this);
				} else {
					// Other notice types only need acknowledging, so any button marks them handled
					// without a server call.
					mSysNoticeDataBaseHelper.setNoticeHasDeal(notice.id);
					mAdapter.removeData(notice);
					SystemNoticeNotification.cancelSystemNoticeNotification(SysNoticeListView.this.getContext(), notice.id);
				}

				// For apply-join clicks the request is still pending, so the count is unchanged
				// here and hiding happens later in onRefreshView.
				if (mAdapter.getCount() == 0) {
					SysNoticeListView.this.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Reloads from the table, so handled notices drop out and the view reappears once unhandled
	 * rows exist again.
	 */
	public void refreshData() {
		mAdapter.setData(mSysNoticeDataBaseHelper.findCurRoleAllUnDealData(LoginBusiness.getInstance().getCurRole()));
		if (mAdapter.getCount() == 0) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Before init the adapter is null and the notice is dropped.
	 */
	public void addNotice(SysNotice notice) {
		if (mAdapter != null) {
			if (mAdapter.getCount() == 0) {
				setVisibility(View.VISIBLE);
			}
			mAdapter.addData(notice);
		}
	}

	public void addNoticeList(List<SysNotice> notices) {
		if (mAdapter != null && notices.size() > 0) {
			if (mAdapter.getCount() == 0) {
				setVisibility(View.VISIBLE);
			}
			mAdapter.addDataList(notices);
		}
	}
	
	@Override
	public void onRefreshView(int eventType, Object data) {
		
		switch (eventType) {
			case SystemGlobalObject.ACCEPT_OR_REFUSE_JOIN_CLASS_FAIL:
				Toast.makeText(getContext(), ((Response)data).getError(), Toast.LENGTH_SHORT).show();
				// Only status 601 also clears the notice; on any other failure it stays listed so
				// it can be tried again.
				if(mCurClickNotice != null && ((Response)data).getStatus() == 601) {
					mSysNoticeDataBaseHelper.setNoticeHasDeal(mCurClickNotice.id);
					mAdapter.removeData(mCurClickNotice);
					SystemNoticeNotification.cancelSystemNoticeNotification(getContext(), mCurClickNotice.id);
					if (mAdapter.getCount() == 0) {
						SysNoticeListView.this.setVisibility(View.GONE);
					}
				}
				break;
			// Uses the notice returned by the request rather than mCurClickNotice, so the answered
			// notice is removed even if another was clicked meanwhile.
			case SystemGlobalObject.ACCEPT_OR_REFUSE_JOIN_CLASS_SUCCESS:
				SysNotice itemNotice = (SysNotice) data;
				mSysNoticeDataBaseHelper.setNoticeHasDeal(itemNotice.id);
				mAdapter.removeData(itemNotice);
				SystemNoticeNotification.cancelSystemNoticeNotification(getContext(), itemNotice.id);
				if (mAdapter.getCount() == 0) {
					SysNoticeListView.this.setVisibility(View.GONE);
				}
				break;
		}
	}
}
