/*
 * An Animation that grows or shrinks a TagListView's height between a fixed 67 dp and 33.5 dp per
 * flowed line. On each frame it writes the interpolated height into the view's layout params and
 * requests layout.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TagExpandAnimation extends Animation{

	private int mMarginStart,mMarginEnd;
	private TagListView mAnimatedView;
	private ViewGroup.LayoutParams mViewLayoutParams;
	private Context mContext;
	
	
	/**
	 * 
	 * @param context
	 * @param view
	 * @param duration
	 * @param flag true - 展开，false - 折叠
	 */
	public TagExpandAnimation(Context context,TagListView view,int duration,boolean flag){
		mContext = context;
		setDuration(duration);
		mAnimatedView = view;
		mViewLayoutParams = mAnimatedView.getLayoutParams();
		if(flag){
			mMarginStart = dip2px(67);
			// With 3 lines the target is 100.5 dp, which at density 2.0 becomes (int)(201 + 0.5) =
			// 201 px, while the start is 134 px.
			mMarginEnd = dip2px((mAnimatedView.getLineCount()*33.5f));
		}else{
			//折叠
			mMarginStart = dip2px((mAnimatedView.getLineCount()*33.5f));
			mMarginEnd = dip2px(67);
		}
		
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if(interpolatedTime <= 1.0f){
			// Height moves linearly with interpolated time: halfway from 134 to 201 px gives 134 +
			// (int)(67 * 0.5) = 167.
			mViewLayoutParams.height = mMarginStart + (int)((mMarginEnd-mMarginStart)*interpolatedTime);
			// The params were fetched in the constructor, so they must still be the view's current
			// params for this resize to show.
			mAnimatedView.requestLayout();
		}
	}
	
	public int  dip2px(float dipValue){
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel.
		return (int)((dipValue * scale)+0.5f);
	}
}
