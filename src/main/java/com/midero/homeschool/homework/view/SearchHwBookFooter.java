/*
 * Inflates its own layout into itself and turns a click on the missing-book entry into a jump to
 * the feedback screen. The jump carries a Bundle whose "from" value is 10.
 */
package com.midero.homeschool.homework.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.user.activity.FeedBackActivity;
import com.midero.homeschool.util.ui.ActivityUtil;

public class SearchHwBookFooter  extends RelativeLayout {

	public SearchHwBookFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initUI(context);
	}
	
	public SearchHwBookFooter(Context context) {
		super(context);
		this.initUI(context);
	}
	
	protected ClassItem mClassItem;
	public void setClassItem(ClassItem item)
	{
		mClassItem = item;
	}
	
	public void initUI(final Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaching to this RelativeLayout makes it the parent of the inflated views, so the
		// findViewById below searches its own children.
		inflater.inflate(R.layout.layout_search_hw_book_footer, this,true);
		findViewById(R.id.layout_miss_book_register).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bd = new Bundle();
				bd.putInt("from", 10);
				// The cast needs the constructing Context to be an Activity, or the click throws
				// ClassCastException.
				ActivityUtil.next((Activity) context, FeedBackActivity.class,
						bd,0);
				
			}});
		
	}
	
}
