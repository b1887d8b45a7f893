/*
 * Shows a grid of publish options and reports the picked option's MessageChoice to a listener,
 * closing itself on any pick or on the close area. The one-argument constructor builds four
 * default options, while the other takes the caller's group as is. onCreate feeds that group to
 * the adapter, so a grid position is also the index into mData that the click handler reads.
 */
package com.midero.homeschool.message.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.message.adapter.MessageChoiseAdapter;
import com.midero.homeschool.message.bean.MessageChoiceBean;
import com.midero.homeschool.util.ui.ScreenUtil;

public class ChooseMessageToPublishDialog extends Dialog {
	private Group<MessageChoiceBean> mData;

	private Context mContext;

	private GridView mGvChoice;
	private MessageChoiseAdapter mAdapter;

	public interface OnChoiceSelectedListener {
		void onSelect(MessageChoiceBean.MessageChoice choice);
	}

	private OnChoiceSelectedListener mListener;

	public ChooseMessageToPublishDialog(Context context) {
		super(context, R.style.Theme_dialog);
		mContext = context;
		// Fills mData before onCreate runs, which reads its size and hands it to the adapter.
		initDefaultData(context);
	}
	
	public ChooseMessageToPublishDialog(Context context, Group<MessageChoiceBean> beans) {
		super(context, R.style.Theme_dialog);
		mContext = context;
		this.mData = beans;
	}

	public void setOnChoiceSelectedListener(OnChoiceSelectedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(
				R.layout.layout_choose_message_to_publish, null);

		mGvChoice = (GridView) contentView.findViewById(R.id.gridview_choice);
		mAdapter = new MessageChoiseAdapter(mContext);
		mGvChoice.setAdapter(mAdapter);

		// 可选项目少于3项时，按实际数量调整列数和宽度
		if (mData.size() < 3) {
			// Example: with 2 options the grid gets 2 columns and a width of 180 dp, converted to
			// pixels by ScreenUtil.dip2px; with 3 or more, the layout's own column count and width
			// are kept.
			mGvChoice.setNumColumns(mData.size());
			ViewGroup.LayoutParams lp = mGvChoice.getLayoutParams();
			lp.width = ScreenUtil.dip2px(mContext, mData.size()*90);
			mGvChoice.setLayoutParams(lp);
		}

		// Set after the column and width adjustment; the adapter gets the same group that the
		// click handler indexes by position.
		mAdapter.setGroup(mData);

		contentView.findViewById(R.id.layout_close_window).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		mGvChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The dialog is dismissed before the listener runs, so whatever the listener opens
				// appears with this dialog already closing.
				dismiss();
				if (mListener != null) {
					mListener.onSelect(mData.get(position).choice);
				}
			}
		});

		setContentView(contentView);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	public void initDefaultData(Context ctx)
	{
		// Replaces any previous mData; the add order fixes the grid order: publish message at
		// position 0, picture at 1, practise book at 2, event at 3.
		mData = new Group<MessageChoiceBean>();

		MessageChoiceBean bean1 = new MessageChoiceBean();
		bean1.text = ctx.getString(R.string.publish_message);
		bean1.iconId = R.drawable.icon_note_choice;
		bean1.choice = MessageChoiceBean.MessageChoice.PUBLISH_MESSAGE;
		mData.add(bean1);

		MessageChoiceBean bean2 = new MessageChoiceBean();
		bean2.text = ctx.getString(R.string.picture);
		bean2.iconId = R.drawable.icon_picture_choice;
		bean2.choice = MessageChoiceBean.MessageChoice.PICTURE;
		mData.add(bean2);

		MessageChoiceBean bean3 = new MessageChoiceBean();
		bean3.text = ctx.getString(R.string.practise_book);
		bean3.iconId = R.drawable.icon_hw_choice;
		bean3.choice = MessageChoiceBean.MessageChoice.HW_BOOK;
		mData.add(bean3);
		
		MessageChoiceBean bean4 = new MessageChoiceBean();
		bean4.text = ctx.getString(R.string.event);
		bean4.iconId = R.drawable.icon_event_item_choice;
		bean4.choice = MessageChoiceBean.MessageChoice.EVENT_ITEM;
		mData.add(bean4);
	}
}
