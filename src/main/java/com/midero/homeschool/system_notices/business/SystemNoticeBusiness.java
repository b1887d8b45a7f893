/*
 * Fetches system notices from the server and answers class-join applications. getSystemNotices
 * parses the list with SysNoticeListParser. On the UI thread it then broadcasts the current role's
 * notices over the event bus. When any notice changes class membership, it shows notifications and
 * asks for the class list to refresh. joinClassAcceptOrRefuse sends a PUT for an apply-join notice
 * and reports the outcome to the listener with SystemGlobalObject codes.
 */
package com.midero.homeschool.system_notices.business;

import android.content.Context;
import android.os.Bundle;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.SystemNoticeNotification;
import com.midero.homeschool.system_notices.bean.SysNotice;
import com.midero.homeschool.system_notices.bean.SystemGlobalObject;
import com.midero.homeschool.system_notices.parser.SysNoticeListParser;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeBusiness {

	private Context mContext;

	public SystemNoticeBusiness(Context context) {
		this.mContext = context;
	}

	/**
	 * The error and cancel handlers are empty, so only a parsed response reaches doInUI.
	 */
	public void getSystemNotices() {
		NetCore netCore = new NetCore("https://napi.school-app.example/api/v2/system_notices");
		netCore.setMethod("GET");
		netCore.execuse(new SysNoticeListParser(), null, new NetTask(mContext) {

			@Override
			public void onError(Response error) {

			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				// The parser returns only notices not already in the local table, so a repeated
				// fetch does not broadcast the same notice twice.
				Group<SysNotice> mNotices = (Group<SysNotice>) response;
				Group<SysNotice> mCurRoleNotices = new Group<SysNotice>();
				boolean isNeedRefreshRole = false;
				for (SysNotice notice : mNotices) {
					if (LoginBusiness.getInstance().getCurRole() == notice.belongRole) {
						mCurRoleNotices.add(notice);
					}
					// These four types change class membership, so they set the refresh flag
					// whichever role the notice belongs to.
					if (notice.type == SysNotice.TYPE_ACCEPT_JOIN_CLASS || notice.type == SysNotice.TYPE_DISMISS_CLASS
							|| notice.type == SysNotice.TYPE_REMOVE_MEMBER || notice.type == SysNotice.TYPE_ADD_BY_TEACHER) {
						if (!isNeedRefreshRole)
							isNeedRefreshRole = true;
						if (notice.type == SysNotice.TYPE_DISMISS_CLASS || notice.type == SysNotice.TYPE_REMOVE_MEMBER) {
							// Fired once per dismiss or remove notice, so two such notices fire
							// the event twice.
							EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CLASS_NOT_EXIST);
						}
					}
				}
				if (mCurRoleNotices.size() > 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("sys_notices", mCurRoleNotices);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_SYS_NOTICE, bundle);
				}
				// Notifications are shown only in this branch, so current-role notices with no
				// membership change are broadcast but not notified.
				if (isNeedRefreshRole) {
					if (mCurRoleNotices.size() > 0) {
						for (SysNotice notice : mCurRoleNotices) {
							SystemNoticeNotification.showSystemNotice(mContext, notice);
						}
					}
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_REFRESH_CLASS_LIST);
				}
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * For any other notice type nothing is sent and the listener is never called.
	 */
	public void joinClassAcceptOrRefuse(final SysNotice notice, boolean isAccept, final IBaseRefreshViewListener listener) {
		if (notice.type == SysNotice.TYPE_APPLY_JOIN_CLASS) {
			NetCore netCore = new NetCore("https://napi.school-app.example/api/v2/clazzs/{clazz_id}/users");
			try {
				// If data is not valid JSON, the exception is printed and the request is still
				// sent with whatever was added before the failure.
				JSONObject objData = new JSONObject(notice.data);
				netCore.addParam("oid", objData.optString("apply_id"));
				// Fills the {clazz_id} placeholder in the URL.
				netCore.addPath("clazz_id", objData.optString("clazz_id"));
				netCore.addParam("is_ok", isAccept);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			netCore.setMethod("PUT");
			netCore.execuse(null, null, new NetTask(mContext) {
				@Override
				public void onError(Response error) {
					// The Response is passed as data; the view reads its error text and status.
					listener.onRefreshView(SystemGlobalObject.ACCEPT_OR_REFUSE_JOIN_CLASS_FAIL, error);
				}

				@Override
				public void onCancelled() {

				}

				@Override
				public void doInUI(BaseType response, Integer transfer) {
					// The same notice is passed back so the view can mark it handled and remove
					// it.
					listener.onRefreshView(SystemGlobalObject.ACCEPT_OR_REFUSE_JOIN_CLASS_SUCCESS, notice);
				}

				@Override
				public void doStart() {
					
				}
			});
		}

	}
}
