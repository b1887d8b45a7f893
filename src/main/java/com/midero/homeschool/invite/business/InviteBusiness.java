package com.midero.homeschool.invite.business;

import android.content.Context;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.invite.bean.ClassMember;
import com.midero.homeschool.invite.bean.InviteGobalObject;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InviteBusiness {
	private Context mContext;

	public InviteBusiness(Context context) {
		this.mContext = context;
	}

	/**
	 * The members whose class has this id, or all of them for "all"; a new list each time.
	 */
	public List<ClassMember> filterMemberById(String classId, List<ClassMember> members) {
		List<ClassMember> result = new ArrayList<ClassMember>();
		for (ClassMember member : members) {
			if ("all".equals(classId) || (classId != null && classId.equals(member.getClassId()))) {
				result.add(member);
			}
		}
		return result;
	}

	/**
	 * 获取邀请链接包括分享链接
	 * @param clazz_id 班级的id
	 */
	public void getInviteUrl(String clazz_id,final int type, final IBaseRefreshViewListener listener) {
		// Reports GET_INVITE_CONTENT_START, then either FAIL with the Response or SUCCESS with the
		// "message" string. START carries null, so data types differ by code.
		NetCore netCore = new NetCore("http://api.example/api/v2/util/app_url_message");
		netCore.addParam("clazz_id", clazz_id);
		netCore.setMethod("GET");
		netCore.execuse(null, null, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(InviteGobalObject.GET_INVITE_CONTENT_FAIL, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				try {
					JSONObject jObject = new JSONObject(((Response) response).getData());
					// optString yields an empty string when "message" is absent, so SUCCESS can
					// carry "".
					String message = jObject.optString("message");
					listener.onRefreshView(InviteGobalObject.GET_INVITE_CONTENT_SUCCESS, message);
				} catch (JSONException e) {
					// On malformed JSON FAIL is sent with the Response, so a listener that saw
					// START still gets a closing event.
					e.printStackTrace();
					listener.onRefreshView(InviteGobalObject.GET_INVITE_CONTENT_FAIL, response);
				}
				
			}

			@Override
			public void doStart() {
				listener.onRefreshView(InviteGobalObject.GET_INVITE_CONTENT_START, null);
			}
		});
	}

	/** The teacher lets in the user whose join request this push (its id) carried. */
	public static void acceptJoinClass(Context context, String requestId) {
		answerJoinClass(context, "acceptJoinClass", requestId);
	}

	/** The teacher turns the join request down. */
	public static void refuseJoinClass(Context context, String requestId) {
		answerJoinClass(context, "refuseJoinClass", requestId);
	}

	private static void answerJoinClass(Context context, String path, String requestId) {
		NetCore core = new NetCore("http://api.classroom.example:8080/app/class/" + path);
		core.addParam("id", requestId);
		core.doPost(new NetTask(context) {
			@Override
			public void doStart() {
			}

			@Override
			public void onError(Response response) {
			}

			@Override
			public void onCancelled() {
			}
		});
	}
}
