/*
 * A RelativeLayout that shows a guide popup, carrying the tip text set through setTips, centred on
 * itself once it turns visible and has been laid out. The popup is dismissed when the view is
 * hidden, detached from its window, or when the guide is switched off through isHasShowGuide.
 * setVisibility queues showGuide on the next global layout, and every other path ends in
 * closeGuide, which clears the popup reference.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.midero.homeschool.widget.GuideCommPopwindow;

/**
 * 添加图片
 * 
 */
public class AddPicFlagView extends RelativeLayout {
	/**
	 * The popup currently on screen, or null once closeGuide has run or before any guide was
	 * shown.
	 */
	private GuideCommPopwindow mGuideCommPopwindow;
	private boolean isShowGuide = true;
	private String mTips;
	public AddPicFlagView(Context context) {
		super(context);
	}

	public AddPicFlagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddPicFlagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 是否显示引导
	 * @param isShowGuide
	 */
	public void isHasShowGuide(boolean isShowGuide){
		// Turning the guide off also dismisses a popup that is already showing, not just future
		// ones.
		if (!isShowGuide) {
			closeGuide();
		}
		this.isShowGuide = isShowGuide;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}
	
	public void setTips(String tips){
		mTips = tips;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Acts only on a real change of visibility, so setting VISIBLE on a view that is already
		// visible does not queue another guide; 0 is View.VISIBLE.
		if (getVisibility() != visibility) {
			if (visibility == 0) {
				// Waits for the next layout pass so that getWidth, getHeight and the screen
				// location are measured before the popup is positioned.
				getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							
							@Override
							public void onGlobalLayout() {
								// The listener removes itself so it fires once; API 16 renamed the
								// removal method, hence the two branches.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {  
									   getViewTreeObserver()  
									      .removeOnGlobalLayoutListener(this);  
									}else{
										getViewTreeObserver()  
								        .removeGlobalOnLayoutListener(this);  
									}
								showGuide(AddPicFlagView.this);
							}
						});
			}else{
				// Hiding the view by either INVISIBLE or GONE closes the guide.
				closeGuide();
			}
		}
		super.setVisibility(visibility);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Dismisses the popup so it does not stay on screen after this view leaves its window.
		closeGuide();
	}

	public void showGuide(View view){
		//引导图未显示过
		if(isShowGuide && (mGuideCommPopwindow==null || !mGuideCommPopwindow.isShowing()) ){
				mGuideCommPopwindow = new GuideCommPopwindow(getContext(),300,300);
				mGuideCommPopwindow.setTips(mTips);
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int width = view.getWidth();
				int height = view.getHeight();
				// Anchors at the view's centre in screen coordinates; a view at (100, 400) sized
				// 80x80 gives (140, 440).
				mGuideCommPopwindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]+width/2, location[1]+height/2);
		}
	}
	
	/**
	 * Can be called repeatedly; it dismisses only a showing popup and always resets the reference
	 * to null.
	 */
	public void closeGuide(){
		if (mGuideCommPopwindow != null) {
			if (mGuideCommPopwindow.isShowing()) {
				mGuideCommPopwindow.dismiss();
			}
			mGuideCommPopwindow = null;
		}
	}
}
