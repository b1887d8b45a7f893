/*
 * Shows a list of choices, each row an icon and a label taken from the iconId and text of a
 * MessageChoiceBean.
 */
package com.midero.homeschool.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.BaseGroupAdapter;
import com.midero.homeschool.adapter.ViewHolder;
import com.midero.homeschool.message.bean.MessageChoiceBean;

public class MessageChoiseAdapter extends BaseGroupAdapter<MessageChoiceBean> {
	public MessageChoiseAdapter(Context context) {
		super.init(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_message_choice_item, parent, false);
		}
		// Views are looked up through the shared ViewHolder.get helper, given the row view and an
		// id, instead of through a holder class belonging to this adapter.
		TextView mTvChoiceText = (TextView) ViewHolder.get(convertView,
				R.id.tv_choice_text);
		mTvChoiceText.setText(getItem(position).text);
		ImageView mIvChoiceIcon = (ImageView) ViewHolder.get(convertView,
				R.id.iv_choice_icon);
		mIvChoiceIcon.setImageResource(getItem(position).iconId);
		return convertView;
	}
}
