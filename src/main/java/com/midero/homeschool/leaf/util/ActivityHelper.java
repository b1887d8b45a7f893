/*
 * Static helpers that build an Intent for a target screen, attach the extras that screen reads,
 * and start it. The settings and picture-viewer helpers call startActivity themselves and then
 * apply the open/close transition animation. The message-detail and member-list helpers instead
 * hand the Intent to c_helper.c_window.show_activity together with the caller's isfinish flag.
 * Extra key strings here must match the keys the receiving screens read.
 */
package com.midero.homeschool.leaf.util;

import android.app.Activity;
import android.content.Intent;

import com.midero.homeschool.AccountCenter.MsgDetailData;
import com.midero.homeschool.AccountCenter.MsgInfoData;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.ActivityDiscussMsgDetail;
import com.midero.homeschool.leaf.activity.ActivityDynamicMsgDetail;
import com.midero.homeschool.leaf.activity.ActivityMsgPeopleVisible;
import com.midero.homeschool.leaf.activity.ActivityMsgReadStatus;
import com.midero.homeschool.leaf.activity.setting.ActivityChangePassword_new_password;
import com.midero.homeschool.leaf.activity.setting.ActivityChangePhoneNums;
import com.midero.homeschool.leaf.core.IntentUtil;
import com.midero.homeschool.leaf.photoview.activity.photo_pager_activity;

import java.util.ArrayList;

public class ActivityHelper {

	
	public static void enter_activity_change_phone(Activity activity){
		
		Intent in =new Intent(activity,ActivityChangePhoneNums.class);
		activity.startActivity(in);
		
		// overridePendingTransition only affects the transition just requested, so it must come
		// right after startActivity.
		activity.overridePendingTransition(
				R.anim.activity_open_enter,R.anim.activity_close_exit);
	}
	
	public static void enter_activity_change_password_input_new_psw(Activity activity,String old_password){
		
		Intent in =new Intent(activity,ActivityChangePassword_new_password.class);
		// The old password is passed under the key "old_password".
		in.putExtra("old_password", old_password);
		activity.startActivity(in);
		activity.overridePendingTransition(
				R.anim.activity_open_enter,R.anim.activity_close_exit);
		
	}
	
	/**
	 * pathes must be non-null because its size is read for "all_picture_count"; index is passed on
	 * without being checked against that size.
	 */
	public static void enter_picture_scan(Activity activity,ArrayList<String> pathes,int index){

		Intent in=new Intent(activity,photo_pager_activity.class);
		in.putExtra("pathes", pathes);
		in.putExtra("selector_index", index);
		in.putExtra("all_picture_count", pathes.size());
		in.putExtra("type", "scan_picture");
		activity.startActivity(in);
		activity.overridePendingTransition(
				R.anim.activity_open_enter,R.anim.activity_close_exit);
	
	}

	/**
	 * Same extras as enter_picture_scan except "type", which is "scan_picture_publish" here, so
	 * the same photo_pager_activity receives the two cases under different type values.
	 */
	public static void enter_picture_scan_publish(Activity activity,ArrayList<String> pathes,int index){

		
		Intent in =new Intent(activity,photo_pager_activity.class);
		in.putExtra("pathes", pathes);
		in.putExtra("selector_index", index);
		in.putExtra("all_picture_count", pathes.size());
		in.putExtra("type", "scan_picture_publish");
		activity.startActivity(in);
		activity.overridePendingTransition(
				R.anim.activity_open_enter,R.anim.activity_close_exit);
		
		
	}
	
	/**
	 * mMsg must be non-null because MsgId() is read, and the whole object also goes through
	 * IntentUtil.putData; isfinish is forwarded unchanged to show_activity.
	 */
	public static void enter_dynamic_detail(Activity activity,boolean isfinish,MsgInfoData mMsg,String show_titile){
		
		Intent in=new Intent(activity,ActivityDynamicMsgDetail.class);		
		in.putExtra("messageId", mMsg.MsgId());//通知消息的ID
		in.putExtra("show_titile", show_titile);
		IntentUtil.putData(in, mMsg);
		c_helper.c_window.show_activity(activity, isfinish,in);
		
		
	}
	
	/**
	 * Same as enter_dynamic_detail but targets the discussion screen and also adds the class id
	 * under "iClassId".
	 */
	public static void enter_discuss_detail(Activity activity,boolean isfinish,MsgInfoData mMsg,String show_titile,int iClassId){
		
		Intent in=new Intent(activity,ActivityDiscussMsgDetail.class);		
		in.putExtra("messageId", mMsg.MsgId());//通知消息的ID
		in.putExtra("show_titile", show_titile);
		in.putExtra("iClassId", iClassId);
		IntentUtil.putData(in, mMsg);
		c_helper.c_window.show_activity(activity, isfinish,in);
		
		
	}
	
	//到未消息读人员列表的页面
	public static void enter_no_read_screen(Activity activity,boolean isfinish,MsgDetailData mMsgDetailData){
		
		Intent in=new Intent(activity,ActivityMsgReadStatus.class);
		IntentUtil.putData(in, mMsgDetailData);
		c_helper.c_window.show_activity(activity, isfinish,in);
		
	}
	
	/**
	 * Same pattern as enter_no_read_screen, sending the detail data to ActivityMsgPeopleVisible
	 * instead.
	 */
	public static void enter_parts_people_visible(Activity activity,boolean isfinish,MsgDetailData mMsgDetailData){
		
		Intent in=new Intent(activity,ActivityMsgPeopleVisible.class);
		IntentUtil.putData(in, mMsgDetailData);
		c_helper.c_window.show_activity(activity, isfinish,in);
		
	}
	
}
