/*
 * Shows a message's comments, one line each, as "sender：content" or "sender, the comment_msg
 * connector, receiver：content", with both names colored blue. setData replaces the whole list and
 * redraws; a null list gives zero rows. A comment whose isSelected flag is set gets the selected
 * background, and all other comments get a transparent one.
 */
package com.midero.homeschool.message.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.message.bean.MsgCommentBean;
import com.midero.homeschool.util.common.StringUtil;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	/**
	 * Set to the runtime class's simple name but never read in this class.
	 */
	private final String TAG = getClass().getSimpleName();
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<MsgCommentBean> mCommentList = null;
	
	public CommentListAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(List<MsgCommentBean> list) {
		mCommentList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCommentList == null ? 0 : mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list has been set, which getView checks before binding.
		return mCommentList == null ? null : mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder();
			
			convertView = mInflater.inflate(R.layout.layout_msg_comment_item, null);
			
			holder.commentContent = (TextView)convertView.findViewById(R.id.comment_content);			
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder)convertView.getTag();
		}
		
		MsgCommentBean bean = (MsgCommentBean)getItem(position);
		if (bean != null) {
			int[] sendNamePosition = new int[2];
			int[] receiveNamePosition = new int[2];
			
			SpannableStringBuilder spanBuffer = new SpannableStringBuilder();
			String userName = bean.fromUserName;
			sendNamePosition[0] = 0;
			// The sender span covers characters 0 up to the name length, set before anything else
			// is appended.
			sendNamePosition[1] = userName.length();
			
	        spanBuffer.append(userName);
	        // The connector string from R.string.comment_msg is added only when there is a
	        // receiver name.
	        if (!TextUtils.isEmpty(bean.toUserName)) {
	        	spanBuffer.append(mContext.getResources().getString(R.string.comment_msg));
	        }
	        
	        spanBuffer.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_blue_color)), sendNamePosition[0], sendNamePosition[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        
	        String receiveName = bean.toUserName;
	        if (StringUtil.isNullOrEmpty(receiveName)) {
	        	spanBuffer.append("：");
	        	spanBuffer.append(bean.content);
	        }else {
	        	spanBuffer.append(receiveName);
	        	// The receiver span starts two characters after the sender name, which matches the
	        	// text only if R.string.comment_msg is exactly two characters long. Example:
	        	// sender "AB" is colored 0 to 2, the connector takes 2 to 4, and receiver "CDE" is
	        	// colored 4 to 7.
	        	receiveNamePosition[0] = sendNamePosition[1] + 2;
	        	receiveNamePosition[1] = receiveNamePosition[0] + receiveName.length();

	        	spanBuffer.append("：");
	        	spanBuffer.append(bean.content);
		        	
	        	spanBuffer.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_blue_color)), receiveNamePosition[0], receiveNamePosition[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        }
	        
	        holder.commentContent.setText(spanBuffer);

			// Both branches set a background, so a recycled row never keeps the selected color
			// from another comment.
			if (bean.isSelected) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.comment_selected_color));
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			}
		}
		
		return convertView;
	}

	private class CommentViewHolder {
		private TextView commentContent;		
	}
}
