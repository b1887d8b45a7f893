/*
 * Publishes a class notice through the ActivityPublishBase hooks, taking its title from a text
 * field. send_public sends the notice for the current account's role; on success it dismisses the
 * shared progress dialog, posts the sent message on the EventBus and opens ActivityPublishResult
 * with one row per notified person. On failure it dismisses the dialog and shows a toast.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IPublishMsgCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.VoiceInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.ActivityPublishResult;
import com.midero.homeschool.leaf.activity.discuss.ActivityPublishBase;
import com.midero.homeschool.leaf.bean.c_bean_send_public_message_homework_publisher;
import com.midero.homeschool.leaf.bean.data_publish_result;
import com.midero.homeschool.leaf.core.IntentUtil;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.PublicParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityPublishNotify extends ActivityPublishBase {
	/**
	 * The typed title is read only when send_public runs, so an empty field sends an empty title.
	 */
	private EditText mEdit_notify_titile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init_view();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init_view(){
		((TextView)findViewById(R.id.tab_setting_titile)).setText(getString(R.string.public_notify));
		mEdit_notify_titile = (EditText) findViewById(R.id.edit_notify_titile);
		// Base-class call that sets up the shared publish layout for notices.
		show_publish_notify_view();
	}
	
	@Override
	protected void send_public(ArrayList<String> oArrFileUrl, VoiceInfo oVoleUrl) {
		Account mAccount = AccountCenter.GetInstance().GetCurAccount();
		if (mAccount != null) {
			if (mAccount.GetCurRole() != null) {
				// Without an account or current role nothing is sent and no callback runs; the
				// arguments follow the homework call, with the typed title in place of a subject.
				mAccount.Async_PublishClassNotifyMsg(mAccount.GetCurRole().ClassId(),mEdit_notify_titile.getText().toString(),b_check_box_statics(),getContent(),getVisibleType(),getArVisiblePeople(),getArVisibleMemberIds(),getarVisibleStudentOfNotJoined(),getarVisibleTeacherOfNotJoined(),oArrFileUrl,oVoleUrl, mAccount.GetCurRole().MemberId(), new IPublishMsgCallBack() {
					@Override
					public void OnPublishFail(int nReqId, MsgInfoData oMsg, PublishMsgResult oResult) {
						c_progress_dialog.getProgressDialog().dismiss();
						Toast.makeText(getApplicationContext(),"发布公告失败",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void OnPublishSuc(int nReqId, MsgInfoData oMsg,
							ArrayList<String> arrUlianNotify,
							ArrayList<String> arrStuNotify,
							ArrayList<String> arrStuNotNotify,
							ArrayList<String> arrTeacherNotify,
							ArrayList<String> arrTeacherNotNotify) {
						// Both callbacks dismiss the same singleton progress dialog.
						c_progress_dialog.getProgressDialog().dismiss();
						Toast.makeText(getApplicationContext(),"发布公告成功",Toast.LENGTH_SHORT).show();
						// Posts the same event type as homework publishing, carrying the sent
						// message.
						EventBus.getDefault().post(new c_bean_send_public_message_homework_publisher(oMsg));
						// GoTo Result Page
						ArrayList<data_publish_result> oListReslut = new ArrayList<data_publish_result>();
						if (arrUlianNotify != null) {
							for (String str : arrUlianNotify) {
								oListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.UlianNotify, str));
							}
						}
						if (arrStuNotify != null) {
							for (String str : arrStuNotify) {
								oListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.SMSNotify, str));
							}
						}
						if (arrStuNotNotify != null) {
							for (String str : arrStuNotNotify) {
								oListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.SMSNotNotify, str));
							}
						}
						if (arrTeacherNotify != null) {
							for (String str : arrTeacherNotify) {
								oListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.SMSNotify, str));
							}
						}
						if (arrTeacherNotNotify != null) {
							for (String str : arrTeacherNotNotify) {
								oListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.SMSNotNotify, str));
							}
						}
						// The result page gets the rows and the success tip; the true flag is also
						// passed on the homework screen.
						Intent in = new Intent(ActivityPublishNotify.this,
								ActivityPublishResult.class);
						IntentUtil.putData(in, oListReslut);
						in.putExtra(PublicParams.PUBLISH_RESULT_TIPS, "发布公告成功");
						c_helper.c_window.show_activity(ActivityPublishNotify.this, true, in);
					}
				});
			}
		}
	}



	@Override
	public String getCancelTips() {
		// Text the base class shows when the user tries to abandon the notice.
		return "放弃发表公告？";
	}
}
