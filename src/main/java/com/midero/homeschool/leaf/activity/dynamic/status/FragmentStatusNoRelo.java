/*
 * Shows the status screen for a user who has no linked account entry, with a reply-message button
 * and a red-dot indicator for new system notifications. The static flag isNewRelpy holds the
 * indicator state across instances. RevicerNewNotify sets it, and the reply button or an OK
 * activity result clears it. onResume redraws the dot from the flag. Views are looked up in
 * onActivityCreated, once getView() is available, and then listeners are attached to those fields.
 */
package com.midero.homeschool.leaf.activity.dynamic.status;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.ReplyToMeInfoData;
import com.midero.homeschool.AccountCenter.SysNotifyMsgInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.activity.ActivityMessageNotify;
import com.midero.homeschool.leaf.bean.c_event_change_relo;
import com.midero.homeschool.leaf.dialog.DialogDynamicShenfenMan;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.user.RegisterSuccessActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FragmentStatusNoRelo extends FragmentStatusBase  {

    /**
     * Static, so one flag is shared by every instance of this fragment and outlives any single
     * view; onResume copies it into the indicator's visibility.
     */
    public static boolean isNewRelpy=false;

	private ImageButton imgbtn_public_notify;
	private ImageButton imgbtn_recive_reply_msg;
	
	
	protected	ImageButton mImgbtn_public_notify;
	protected	ImageButton mImgbtn_recive_reply_msg;
	
	
	protected   LinearLayout mLayout_reloinfo;
	protected   TextView mText_class_name;
	
	private   LinearLayout  mUnlogin_tip_layout;
	protected   ImageView image_new_sys_notify;

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       // init_view must run before init_event, because the listeners are attached to the fields
       // that init_view fills.
       init_view();
       init_event();
   }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the dot after returning from another screen, since the flag may have changed
        // while this fragment was not visible.
        if (isNewRelpy){
            image_new_sys_notify.setVisibility(View.VISIBLE);
        }
        else {
            image_new_sys_notify.setVisibility(View.GONE);
        }
    }

    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // attachToRoot is false because the fragment manager adds the returned view to the
       // container itself.
       return inflater.inflate(R.layout.fragment_dynamic_no_relo, container, false);
   }

   @Override
   public void onDestroy() {
       super.onDestroy();
   }

    private void init_view() {
        mUnlogin_tip_layout=(LinearLayout)getView().findViewById(R.id.unlogin_tip_layout);
        mLayout_reloinfo=(LinearLayout)getView().findViewById(R.id.layout_reloinfo);
        mImgbtn_public_notify=(ImageButton)getView().findViewById(R.id.imgbtn_public_notify);
        mImgbtn_recive_reply_msg=(ImageButton)getView().findViewById(R.id.imgbtn_recive_reply_msg);
        mText_class_name=(TextView)getView().findViewById(R.id.text_class_name);

        image_new_sys_notify=(ImageView)getView().findViewById(R.id.image_new_sys_notify);

        // The class-name label gets a fixed text and the public-notify button is hidden, because
        // this layout is used when there is no linked entry to show.
        mText_class_name.setText("无关联用户");
        mImgbtn_public_notify.setVisibility(View.GONE);
    }

    private void init_event() {
        mLayout_reloinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogDynamicShenfenMan dailog=new DialogDynamicShenfenMan();
                // Passes mAllReloInfo and mCurRoleInfo, which are inherited from the base class,
                // so the dialog can list and mark the current one.
                dailog.set_all_roleinfo(mAllReloInfo,mCurRoleInfo);
                dailog.show(getFragmentManager(), "DialogDynamicRoleinfo");
            }
        });

        mUnlogin_tip_layout.findViewById(R.id.join_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_helper.c_window.show_activity(getActivity(),false, RegisterSuccessActivity.class);
            }
        });

        mImgbtn_recive_reply_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the dot are cleared before the notify screen opens, so returning
                // shows no dot even if no result comes back.
                isNewRelpy=false;
                image_new_sys_notify.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), ActivityMessageNotify.class);
                getActivity().overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
                // Request code 100 starts the notify screen for a result; onActivityResult does
                // not check the code, so any RESULT_OK clears the flag.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            isNewRelpy=false;
            image_new_sys_notify.setVisibility(View.GONE);
        }
    }

    @Override
    protected void RevicerNewNotify(int nClassId,ArrayList<SysNotifyMsgInfo> oArrMsg){

        // The flag and dot are set before the list is examined, so even a null or empty list turns
        // the indicator on.
        isNewRelpy=true;
        image_new_sys_notify.setVisibility(View.VISIBLE);

        if(oArrMsg!=null) {
            for (SysNotifyMsgInfo item : oArrMsg) {
                // Each message's content is toasted. Only a NOTIFY_JOIN_CLASS_SUCC message also
                // posts c_event_change_relo(null) on the default EventBus, once per such message.
                Toast.makeText(getActivity(),item.Content(),Toast.LENGTH_SHORT).show();
                if (item.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_SUCC){
                    EventBus.getDefault().post(new c_event_change_relo(null));
                }
                else if (item.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_FAIL){

                }
                else if (item.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_REQ_JOIN_CLASS){

                }
            }
        }
    }

    @Override
    protected void RevicerNewReply(int nClassId,ArrayList<ReplyToMeInfoData> oArrMsg){

    }

}
