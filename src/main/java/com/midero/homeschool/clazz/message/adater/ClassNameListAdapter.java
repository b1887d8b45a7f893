/*
 * Lists class names with one entry highlighted as selected: the row at mCurrentSelectedIndex gets
 * blue text and the checked icon, and the rest get gray text and the normal icon. The selection
 * starts from the constructor's position and changes through setChecked, which redraws all rows.
 */
package com.midero.homeschool.clazz.message.adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.message.bean.ClassItem;

import java.util.List;

/**
 * 班级信息显示Adapter.
 * 
 *
 */
public class ClassNameListAdapter extends BaseAdapter {
	private Context mConext;
	private List<ClassItem> mClassItems;
	/**
	 * -1, or any index outside the list, leaves every row unselected.
	 */
	private int mCurrentSelectedIndex = -1;
	private ViewHolder mHolder;

	private class ViewHolder {
		public ImageView mIvClassNameFlag;
		public TextView mTvClassName;
	}

	public ClassNameListAdapter(Context context, ChildClassInfo childInfos,
			int position) {
		mConext = context;
		this.mClassItems = childInfos.getClassMessageList();
		this.mCurrentSelectedIndex = position;
	}

	@Override
	public int getCount() {
		return mClassItems.size();
	}

	@Override
	public ClassItem getItem(int position) {
		return mClassItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setChecked(int postion){
		this.mCurrentSelectedIndex = postion;
		// A full refresh is needed so that the previously selected row is repainted in the normal
		// style.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mConext).inflate(
					R.layout.layout_class_name_list_item, null);
			mHolder = new ViewHolder();
			mHolder.mIvClassNameFlag = (ImageView) convertView
					.findViewById(R.id.iv_class_name_flag);
			mHolder.mTvClassName = (TextView) convertView
					.findViewById(R.id.tv_class_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.mTvClassName
				.setText(mClassItems.get(position).classInfo.getClassName());

		// Every bind resets the normal style first, because a recycled view may still carry the
		// highlight of the row it showed before.
		mHolder.mTvClassName.setTextColor(mConext.getResources().getColor(
				R.color.text_gray));
		mHolder.mIvClassNameFlag.setImageResource(R.drawable.ic_class_normal);

		if (position == mCurrentSelectedIndex) {
			mHolder.mTvClassName.setTextColor(mConext.getResources().getColor(
					R.color.text_blue_color));
			mHolder.mIvClassNameFlag
					.setImageResource(R.drawable.ic_class_checked);
		} 
		return convertView;
	}

}
