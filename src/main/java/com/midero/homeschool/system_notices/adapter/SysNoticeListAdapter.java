/*
 * Backs a list of system notices. Each notice's server type code is mapped to a local view type,
 * which picks a one-button or a two-button row layout. Each row's buttons report the notice plus
 * an action number to a registered listener. The adapter holds one list that callers can replace,
 * add to or remove from, and each change calls notifyDataSetChanged so the list view redraws. Rows
 * are recycled through holders kept in the view tag, so the layout and the holder class stay tied
 * to the view type.
 */
package com.midero.homeschool.system_notices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.system_notices.bean.SysNotice;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *SysNoticeListAdapter.java
 *描述:系统通知
 */
public class SysNoticeListAdapter extends BaseAdapter {
	/**
	 * These are local view type ids, not server codes. getItemViewType returns them and getView
	 * switches on them, so each must stay below NOTIFY_TYPE_COUNT.
	 */
	private final int NOTIFY_DISMISS_TYPE = 0;   //班级解散
	private final int NOTIFY_KICKOUT_TYPE = 1;   //踢出班级
	private final int NOTIFY_INVITE_TYPE = 2;   //班级邀请
	private final int NOTIFY_VERIFY_TYPE = 3;   //验证加入
	private final int NOTIFY_ACCEPT_JOIN_TYPE = 4;   //同意加入
	private final int NOTIFY_REFUSE_JOIN_TYPE = 5;   //拒绝加入
	private final int NOTIFY_MEMBER_EXIT_CLASS_TYPE = 6;   //成员离开班级（被踢出）
	private final int NOTIFY_MEMBER_LEAVE_TYPE = 7;   //成员退出班级
	private final int NOTIFY_ADD_BY_TEACHER = 8;//管理员导入学生类型	
	/**
	 * getViewTypeCount returns this value. The list view needs it to exceed every id
	 * getItemViewType can return, and the largest of those here is 8.
	 */
	private final int NOTIFY_TYPE_COUNT = 10;//类型总数
	private final String TAG = getClass().getSimpleName();
	private LayoutInflater mInflater = null;
	private Context mContext = null;
	/**
	 * The constructor starts this as an empty list. setData stores the caller's list itself, so
	 * later add and remove calls change that same list object.
	 */
	private List<SysNotice> noticeList = null;
	//按钮监听回调
	private OnItemClickListenter mListener = null;
	
	/**
	 * The inflater is fetched from the context once, so getView does not look it up for every row.
	 */
	public SysNoticeListAdapter(Context context){
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		noticeList = new ArrayList<SysNotice>();
	}
	
	/**
	 * A null list is accepted here: getCount then reports zero rows and getItem returns null.
	 */
	public void setData(List<SysNotice> list){
		noticeList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return noticeList == null ? 0 : noticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeList == null ? null : noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts when items before it are added or
		// removed.
		return position;
	}
	
	/**
	 * List.remove(Object) drops only the first element equal to the notice, then the view is
	 * refreshed.
	 */
	public void removeData(SysNotice notice){
		noticeList.remove(notice);
		notifyDataSetChanged();
	}
	
	public void addData(SysNotice notice){
		noticeList.add(notice);
		notifyDataSetChanged();
	}
	
	public void addDataList(List<SysNotice> notices){
		noticeList.addAll(notices);
		notifyDataSetChanged();
	}

	/**
	 * The listener receives the tapped notice and an action number. It gets 0 from the single
	 * button of plain notices, 1 from a left button or an accepted-request notice, and 2 from a
	 * right button or a refused-request notice.
	 */
	public interface OnItemClickListenter{
		public void onClick(SysNotice notice, int action);
	}
	
	public void setOnItemClickListenter(OnItemClickListenter listenter){
		mListener = listenter;
	}
	
	@Override
	public int getItemViewType(int position) {
		// 根据服务器返回的type,决定显示哪种状态
		SysNotice notice = noticeList.get(position);
		// For example, server code 2001 yields NOTIFY_KICKOUT_TYPE (1) and so a one-button row. An
		// unlisted code such as 9999 falls to the default and is shown as a dismiss notice (0).
		switch (notice.type) {
		case 2001:
			return NOTIFY_KICKOUT_TYPE;
		case 2002:
			return NOTIFY_DISMISS_TYPE;
		case 2010:
			return NOTIFY_VERIFY_TYPE;
		case 2005:
			return NOTIFY_MEMBER_EXIT_CLASS_TYPE;
		case 2012:
			return NOTIFY_ACCEPT_JOIN_TYPE;
		case 2011:
			return NOTIFY_REFUSE_JOIN_TYPE;
		case 2000:
			return NOTIFY_MEMBER_LEAVE_TYPE;
		case 2020:		
			return NOTIFY_ADD_BY_TEACHER;
		default:
			return NOTIFY_DISMISS_TYPE;
		}
	}

	@Override
	public int getViewTypeCount() {
		return NOTIFY_TYPE_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.i(TAG, "getView()::position = " + position);
		// The notice is final so that the click listeners created below can capture it.
		final SysNotice notice = (SysNotice) getItem(position);
		// Only the holder that matches the view type is filled. The other stays null, and that
		// type's binding branch never touches it.
		OneBtnNotifyHolder oneBtnHolder = null;
		TwoBtnNotifyHolder twoBtnHolder = null;
		int type = getItemViewType(position);
		switch (type) {
		case NOTIFY_DISMISS_TYPE:
		case NOTIFY_KICKOUT_TYPE:
		case NOTIFY_ACCEPT_JOIN_TYPE:
		case NOTIFY_REFUSE_JOIN_TYPE:
		case NOTIFY_MEMBER_EXIT_CLASS_TYPE:
		case NOTIFY_MEMBER_LEAVE_TYPE:
		case NOTIFY_ADD_BY_TEACHER:
			// The list view recycles rows by view type, so a non-null convertView came from a row
			// of the same type. Its tag can therefore be cast to the matching holder.
			if (convertView == null) {
				// Inflating with a null parent means the row root's layout parameters are not
				// resolved against the list.
				convertView = mInflater.inflate(R.layout.layout_notify_one_btn_item, null);
				oneBtnHolder = new OneBtnNotifyHolder();
				oneBtnHolder.notifyName = (TextView) convertView.findViewById(R.id.message_type_name);
				oneBtnHolder.notifyTime = (TextView) convertView.findViewById(R.id.message_push_time);
				oneBtnHolder.notifyContent = (TextView) convertView.findViewById(R.id.message_content);
				oneBtnHolder.btn = (TextView) convertView.findViewById(R.id.message_notify_know_btn);
				// Storing the holder in the tag lets later reuse skip the findViewById lookups.
				convertView.setTag(oneBtnHolder);
			} else {
				oneBtnHolder = (OneBtnNotifyHolder) convertView.getTag();
			}
			break;
		case NOTIFY_VERIFY_TYPE:
		case NOTIFY_INVITE_TYPE:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_notify_two_btn_item, null);
				twoBtnHolder = new TwoBtnNotifyHolder();
				twoBtnHolder.notifyName = (TextView) convertView.findViewById(R.id.message_type_name);
				twoBtnHolder.notifyTime = (TextView) convertView.findViewById(R.id.message_push_time);
				twoBtnHolder.notifyContent = (TextView) convertView.findViewById(R.id.message_content);
				twoBtnHolder.leftBtn = (TextView) convertView.findViewById(R.id.message_notify_left_btn);
				twoBtnHolder.rightBtn = (TextView) convertView.findViewById(R.id.message_notify_right_btn);
				convertView.setTag(twoBtnHolder);
			} else {
				twoBtnHolder = (TwoBtnNotifyHolder) convertView.getTag();
			}
			break;
		}
		if(notice!=null){
			switch (type) {
			case NOTIFY_DISMISS_TYPE:
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_class_info));
				oneBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				oneBtnHolder.notifyContent.setText(notice.text);
				// A new listener is set on every bind because a recycled button may still carry
				// the listener of the notice it showed before. Overwriting it ties the tap to the
				// notice shown now.
				oneBtnHolder.btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 0);
						}
					}
				});
				break;
			case NOTIFY_KICKOUT_TYPE:
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_class_info));
				oneBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				oneBtnHolder.notifyContent.setText(notice.text);
				oneBtnHolder.btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 0);
						}
					}
				});
				break;
			case NOTIFY_INVITE_TYPE:
				//班级邀请
				//左边拒绝加入 右边同意加入
				twoBtnHolder.notifyName.setText(mContext.getString(R.string.notification_invite_class));
				twoBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				twoBtnHolder.notifyContent.setText(notice.text);
				// Both two-button types share one layout with different labels, so the texts are
				// set on each bind rather than taken from the layout.
				twoBtnHolder.leftBtn.setText(mContext.getString(R.string.notification_refused_join));
				twoBtnHolder.rightBtn.setText(mContext.getString(R.string.notification_agree_join));
				twoBtnHolder.leftBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							// The left button reports action 1 and the right button action 2. The
							// listener tells them apart only by this number.
							mListener.onClick(notice, 1);
						}
					}
				});
				twoBtnHolder.rightBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 2);
						}
					}
				});
				break;
			case NOTIFY_VERIFY_TYPE:
				//验证加入
				//左边拒绝加入 右边同意加入
				twoBtnHolder.notifyName.setText(mContext.getString(R.string.notification_verify_join_class));
				twoBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				twoBtnHolder.notifyContent.setText(notice.text);
				twoBtnHolder.leftBtn.setText(mContext.getString(R.string.notification_refuse_join_class));
				twoBtnHolder.rightBtn.setText(mContext.getString(R.string.notification_agree_join_class));
				twoBtnHolder.leftBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 1);
						}
					}
				});
				twoBtnHolder.rightBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 2);
						}
					}
				});
				break;
			case NOTIFY_ACCEPT_JOIN_TYPE:
				//同意加入
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_accept_verify));
				oneBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				oneBtnHolder.notifyContent.setText(notice.text);
				// This single button reports 1 instead of 0, so the listener can tell an accepted
				// join request apart from a plain notice. The refused case below reports 2.
				oneBtnHolder.btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 1);
						}
					}
				});
				break;
			case NOTIFY_REFUSE_JOIN_TYPE:
				//拒绝加入
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_refuse_verify));
				oneBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				oneBtnHolder.notifyContent.setText(notice.text);
				oneBtnHolder.btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 2);
						}
					}
				});
				break;
			case NOTIFY_MEMBER_EXIT_CLASS_TYPE:
				//成员离开班级
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_class_info));
				oneBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				oneBtnHolder.notifyContent.setText(notice.text);
				oneBtnHolder.btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 0);
						}
					}
				});
				break;
			case NOTIFY_MEMBER_LEAVE_TYPE:
				//成员退出班级
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_class_info));
				oneBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				oneBtnHolder.notifyContent.setText(notice.text);
				oneBtnHolder.btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 0);
						}
					}
				});
				break;
			case NOTIFY_ADD_BY_TEACHER:
				//管理员导入添加学生
				oneBtnHolder.notifyName.setText(mContext.getString(R.string.notification_class_info));
				oneBtnHolder.notifyTime.setText(DateUtil.getNotifyTime(mContext, notice.time));
				oneBtnHolder.notifyContent.setText(notice.text);
				oneBtnHolder.btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(notice, 0);
						}
					}
				});
				break;
			}
		}

		// The row is returned even when the notice is null, just left with whatever its views last
		// showed.
		return convertView;
	}
	
	/**
	 * 类名称：OneBtnNotifyHolder
	 * 类描述：一个按钮的布局
	 */
	private class OneBtnNotifyHolder{
		//消息类型名称
		TextView notifyName;
		//推送时间
		TextView notifyTime;
		//消息体
		TextView notifyContent;
		//只有一个按钮
		TextView btn;
		
	}
	
	/**
	 * 类名称：TwoBtnNotifyHolder
	 * 类描述：两个按钮的布局
	 */
	private class TwoBtnNotifyHolder{
		//消息类型名称
		TextView notifyName;
		//推送时间
		TextView notifyTime;
		//消息体
		TextView notifyContent;
		//左侧的按钮
		TextView leftBtn;
		//右侧的按钮
		TextView rightBtn;
	}
	
	
}
