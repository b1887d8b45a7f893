/*
 * Assigns homework to the current class by filling in the hooks of ActivityPublishBase: a subject
 * picker sets the title, and send_public, which the base calls with the file URLs and voice info,
 * sends the message. On success it dismisses the shared progress dialog, posts the sent message on
 * the EventBus and opens ActivityPublishResult with a list of who was notified and how. On failure
 * it dismisses the dialog and shows a toast.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IPublishMsgCallBack;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.AccountCenter.VoiceInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.dialog.CourseSingleSelectDialog;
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

public class ActivityPublishHomeWork extends ActivityPublishBase {

	// 选择课程dialog
	private CourseSingleSelectDialog mDialogChooseKemu;
	/**
	 * Holds the title that send_public sends; if no subject is picked, whatever text the layout
	 * holds is sent.
	 */
	private TextView mText_kemu_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init_view();
		init_event();
	}

	private void init_view() {
		mText_kemu_title = (TextView) findViewById(R.id.text_kemu_title);
		((TextView) findViewById(R.id.tab_setting_titile)).setText(getString(R.string.public_homework));
		// Base-class call that sets up the shared publish layout for homework.
		show_publish_homework_view();
	}

	private void init_event() {
		// The row comes from the base class; each click builds a new dialog.
		mRelate_choose_kemu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialogChooseKemu = new CourseSingleSelectDialog(ActivityPublishHomeWork.this, new CourseSingleSelectDialog.OnCourseSingleSelectListener() {
					
					@Override
					public void onSelectCurriculum(String courseStr) {
						// Picking a subject such as "数学" makes the title "数学作业".
						mText_kemu_title.setText(courseStr + "作业");
					}
				});
				
				mDialogChooseKemu.show();
			}
		});
	}

	@Override
	protected void send_public(ArrayList<String> oArrFileUrl, VoiceInfo oVoleUrl) {
		Account mAccount = AccountCenter.GetInstance().GetCurAccount();
		// With no account or no current role nothing is sent and neither callback runs.
		if (mAccount != null) {
			if (mAccount.GetCurRole() != null) {
				// Arguments: class id, title, check-box state, text, the visibility settings from
				// the base, files, voice and the sender's member id.
				mAccount.Async_PublishClassHomeWorkMsg(mAccount.GetCurRole().ClassId(),mText_kemu_title.getText().toString(),b_check_box_statics(),getContent(),getVisibleType(),getArVisiblePeople(),getArVisibleMemberIds(),getarVisibleStudentOfNotJoined(),getarVisibleTeacherOfNotJoined(),oArrFileUrl,oVoleUrl, mAccount.GetCurRole().MemberId(), new IPublishMsgCallBack() {
					@Override
					public void OnPublishFail(int nReqId, MsgInfoData oMsg, PublishMsgResult oResult) {
						// Both callbacks dismiss the same singleton progress dialog.
						c_progress_dialog.getProgressDialog().dismiss();
						Toast.makeText(getApplicationContext(), "布置作业失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void OnPublishSuc(int nReqId, MsgInfoData oMsg,
							ArrayList<String> arrUlianNotify,
							ArrayList<String> arrStuNotify,
							ArrayList<String> arrStuNotNotify,
							ArrayList<String> arrTeacherNotify,
							ArrayList<String> arrTeacherNotNotify) {
						c_progress_dialog.getProgressDialog().dismiss();
						Toast.makeText(getApplicationContext(), "布置作业成功", Toast.LENGTH_SHORT)
								.show();
						// The sent message is posted before leaving, so subscribers receive it
						// while this screen closes.
						EventBus.getDefault().post(new c_bean_send_public_message_homework_publisher(oMsg));
						// GoTo Result Page
						ArrayList<data_publish_result> mListReslut = new ArrayList<data_publish_result>();
						if (arrUlianNotify != null) {
							for (String str : arrUlianNotify) {
								mListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.UlianNotify, str));
							}
						}
						if (arrStuNotify != null) {
							for (String str : arrStuNotify) {
								mListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.SMSNotify, str));
							}
						}
						if (arrStuNotNotify != null) {
							for (String str : arrStuNotNotify) {
								mListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.SMSNotNotify, str));
							}
						}
						if (arrTeacherNotify != null) {
							for (String str : arrTeacherNotify) {
								mListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.SMSNotify, str));
							}
						}
						if (arrTeacherNotNotify != null) {
							for (String str : arrTeacherNotNotify) {
								mListReslut.add(new data_publish_result(
										data_publish_result.c_enum_pulish_reslut.SMSNotNotify, str));
							}
						}
						Intent in = new Intent(ActivityPublishHomeWork.this,
								ActivityPublishResult.class);
						// The result rows and the success tip travel to the result page in the
						// intent.
						IntentUtil.putData(in, mListReslut);
						in.putExtra(PublicParams.PUBLISH_RESULT_TIPS, "布置作业成功");
						c_helper.c_window.show_activity(ActivityPublishHomeWork.this, true, in);
					}
				});
			}
		}
	}

	@Override
	public String getCancelTips() {
		// Cancel prompt text the base class asks for through getCancelTips.
		return "放弃布置作业？";
	}
}
