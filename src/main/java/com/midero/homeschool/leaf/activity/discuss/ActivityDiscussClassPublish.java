/*
 * Configures the shared publish screen for a class topic and, when the base class calls
 * send_public with uploaded file URLs and voice info, submits the post to the current role's class
 * through the current account. The result arrives asynchronously on a callback. That callback
 * dismisses the shared progress dialog and shows a toast. On success it also posts the new message
 * on the default EventBus and then closes the screen.
 */
package com.midero.homeschool.leaf.activity.discuss;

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
import com.midero.homeschool.leaf.bean.c_bean_send_public_discuss_comm_and_class;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ActivityDiscussClassPublish extends  ActivityPublishBase{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is adjusted only after the base setup, since findViewById returns null before
        // a content view exists.
        init_view();
    }
    private void init_view() {
        ((TextView)this.findViewById(R.id.tab_setting_titile)).setText("发布班级话题");
        // The status and type-choice rows are hidden on this screen, leaving only the content
        // area, which gets a new background.
        findViewById(R.id.relate_statise_status).setVisibility(View.GONE);
        findViewById(R.id.relate_choose_type).setVisibility(View.GONE);
        findViewById(R.id.relate_choose_content).setBackgroundResource(R.drawable.bg_contant);
    }
    @Override
    protected void send_public(ArrayList<String> oArrFileUrl, VoiceInfo oVoleUrl) {
        Account mAccount = AccountCenter.GetInstance().GetCurAccount();
        // Without a current account or role, nothing is sent and neither callback runs.
        if(mAccount != null && mAccount.GetCurRole() != null){
            // Both the class id and the sender's member id come from the current role, and the
            // visibility lists come from the base class getters.
            mAccount.Async_PublisClassDiscussMsg(mAccount.GetCurRole().ClassId(),
                    mEdit_notify_titile.getText().toString(),false,getContent(),
                    getVisibleType(),mAccount.GetCurRole().MemberId(),getArVisiblePeople(),
                    getArVisibleMemberIds(),getarVisibleStudentOfNotJoined(),getarVisibleTeacherOfNotJoined(),oArrFileUrl,oVoleUrl,new IPublishMsgCallBack() {
                        @Override
                        public void OnPublishFail(int nReqId, MsgInfoData oMsg, PublishMsgResult oResult) {
                            // Both outcomes dismiss the same dialog instance returned by
                            // c_progress_dialog's static accessor.
                            c_progress_dialog.getProgressDialog().dismiss();
                            Toast.makeText(getApplicationContext(), "发布班级话题失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void OnPublishSuc(int nReqId, MsgInfoData oMsg, ArrayList<String> arrUlianNotify, ArrayList<String> arrStuNotify, ArrayList<String> arrStuNotNotify, ArrayList<String> arrTeacherNotify, ArrayList<String> arrTeacherNotNotify) {
                            c_progress_dialog.getProgressDialog().dismiss();
                            Toast.makeText(getApplicationContext(), "发布班级话题成功", Toast.LENGTH_SHORT).show();
                            // The published message is wrapped in the event bean and posted before
                            // exit(), so subscribers get it while this activity is still open.
                            EventBus.getDefault().post(new c_bean_send_public_discuss_comm_and_class(oMsg));
                            exit();
                        }
                    });
        }

    }

    @Override
    public String getCancelTips() {
        // Prompt text asking whether to abandon the topic. The base class decides when it is
        // shown.
        return "放弃发表话题？";
    }
}
