/*
 * A popup tip that shows a comparison text and a percentage above an anchor view. show fills in
 * the texts and measures the content with unbounded specs to learn its size. It then places the
 * popup centred horizontally on the anchor, raised by an offset that grows with the percentage.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class TopicStatisticsTipsWindow extends PopupWindow{

	private Context mContext;
	private View mMenuView;
	private TextView mTvCompare;
	private TextView mTvPercentage;
	private Rect mRect = new Rect(); 
	private final int[] mLocation = new int[2];
	
	public TopicStatisticsTipsWindow(Context context,int width,int height) {
		super(context);
		
		mContext = context;
		
		this.setWidth(width);
		this.setHeight(height);
		
		// A non-null background lets a PopupWindow close on outside touches and the back key on
		// older platform versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_topic_statistics_tips_window, null);
		
		mTvCompare = (TextView)mMenuView.findViewById(R.id.tv_compare_tip);
		mTvPercentage = (TextView)mMenuView.findViewById(R.id.tv_percentage);
		
		
		this.setContentView(mMenuView);
		// The width and height passed to the constructor are replaced here by wrap-content, so the
		// window sizes to its content.
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void show(View v,String cTipText,int percentage)
	{
		
		mTvPercentage.setText(String.valueOf(percentage));
		mTvCompare.setText(cTipText);
		
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int spec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring before showing gives real measured width and height for the offsets below, and
		// the unspecified specs let the content take its natural size.
		getContentView().measure(spec, spec2);
		
		v.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0]+v.getWidth(), mLocation[1]+v.getHeight());
		if(percentage==0)
		{
			// showAsDropDown counts the y offset from the anchor's bottom edge. Lifting by the
			// popup's height plus 40 dp puts the popup's bottom 40 dp above that edge.
			this.showAsDropDown(v, v.getWidth()/2-getContentView().getMeasuredWidth()/2, -getContentView().getMeasuredHeight()-ScreenUtil.dip2px(40));
		}
		else
		{
			// Otherwise the lift is 100 dp + 189 dp × percentage / 100 + 35 dp, without the
			// popup's height. At 50 percent that is about 100 + 94.5 + 35 = 229.5 dp.
			this.showAsDropDown(v, v.getWidth()/2-getContentView().getMeasuredWidth()/2, -ScreenUtil.dip2px(100)-ScreenUtil.dip2px(189)*percentage/100-ScreenUtil.dip2px(35));
		}
		this.update();
	}
	
	
}
