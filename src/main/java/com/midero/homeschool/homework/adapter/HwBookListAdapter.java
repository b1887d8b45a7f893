/*
 * Shows books as list rows with their name, publisher, ISBN and a parse badge, colouring the parts
 * of the name that match the current search key. setSearchKey only stores the key; rows use it the
 * next time getView binds them.
 */
package com.midero.homeschool.homework.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.adapter.BaseGroupAdapter;
import com.midero.homeschool.adapter.ViewHolder;
import com.midero.homeschool.homework.bean.BookInfo;

public class HwBookListAdapter extends BaseGroupAdapter<BookInfo>{
	protected String mKeyWords = "";
	public HwBookListAdapter(Context context) {
		super.init(context);
	}

	public void setSearchKey(String key){
		mKeyWords = key;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_book_list_item,
					null);
		}
		TextView mTvBookName = ViewHolder.get(convertView, R.id.tv_book_name);
		TextView mTvPress = ViewHolder.get(convertView, R.id.tv_press);
		TextView mTvISBN = ViewHolder.get(convertView, R.id.tv_isbn);
		TextView mTvParseStatus = ViewHolder.get(convertView, R.id.tv_has_parse);

		BookInfo info = getItem(position);
		// An empty or null key shows the plain name.
		if(TextUtils.isEmpty(mKeyWords)) {
			mTvBookName.setText(info.name);
		}else{
			mTvBookName.setText(getHighLightText(mKeyWords, info.name));
		}

		// Only status 1 shows the badge; INVISIBLE keeps the space the badge takes in the row.
		if(info.paserStatus == 1){
			mTvParseStatus.setVisibility(View.VISIBLE);
		}else{
			mTvParseStatus.setVisibility(View.INVISIBLE);
		}

		// A missing publisher removes its line entirely with GONE.
		if(TextUtils.isEmpty(info.press)){
			mTvPress.setVisibility(View.GONE);
		}else{
			mTvPress.setVisibility(View.VISIBLE);
			mTvPress.setText(info.press);
		}
		mTvISBN.setText("ISBN : " + info.isbn);
		return convertView;
	}

	/**
	 * Splits the key on single spaces, skips blank pieces and colours only the first
	 * case-sensitive occurrence of each piece. For example, the key "math 3" on "math grade 3"
	 * colours characters 0 to 4 and 11 to 12; pieces that are not found stay uncoloured.
	 */
	public SpannableStringBuilder getHighLightText(String key, String text){
		SpannableStringBuilder spanBuffer = new SpannableStringBuilder();
		spanBuffer.append(text);
		String[] keys = key.split(" ");
		for (int i = 0; i < keys.length; i++) {
			if(TextUtils.isEmpty(keys[i].trim())){
				continue;
			}
			int index = text.indexOf(keys[i]);
			if(index >= 0){
				spanBuffer.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.text_blue_color)), index, index + keys[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		return spanBuffer;
	}


}
