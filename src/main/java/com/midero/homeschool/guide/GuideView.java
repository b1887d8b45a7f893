/*
 * Shows a tips popup whose circle mark is centred on a target view. The constructor inflates one
 * of four layouts chosen by the layout type and makes a tap on the mark dismiss the popup. show
 * fills the tip text, starts the mark animation, measures the content, then places the popup so
 * the mark sits over the target's centre. The layout type decides which corner of the popup holds
 * the mark, and show uses it to pick the offset.
 */
package com.midero.homeschool.guide;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class GuideView extends PopupWindow{
    
	private Context mContext;
    
	private View mContentView;
	
	private ExpandedCircleProgressView mViewMark;
	
	private TextView mTvTips;
	
	/**
	 * Screen bounds of the current target, rebuilt on each show call; mLocation is the reused
	 * buffer for getLocationOnScreen.
	 */
	private Rect mRect = new Rect();
	
    private final int[] mLocation = new int[2];
    
    private int mLayoutType;
    
    public static final int LAYOUT_TYPE_TOP_RIGHT = 1;
    
    public static final int LAYOUT_TYPE_TOP_LEFT = 2;
    
    public static final int LAYOUT_TYPE_BOTTOM_RIGHT = 3;
    
    public static final int LAYOUT_TYPE_BOTTOM_LEFT = 4;
    
	/**
	 * layoutType must be one of the four LAYOUT_TYPE constants, since only those inflate a content
	 * view and every later lookup depends on it.
	 */
	public GuideView(Context context,int layoutType) {
		super(context);
		this.mContext = context;
	    this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mLayoutType = layoutType;
		switch(mLayoutType){
		case LAYOUT_TYPE_TOP_RIGHT:
		   mContentView = LayoutInflater.from(context).inflate(R.layout.layout_guide_view_topright, null);
		   break;
		case LAYOUT_TYPE_TOP_LEFT:
		   mContentView = LayoutInflater.from(context).inflate(R.layout.layout_guide_view_topleft, null);
		   break;
		case LAYOUT_TYPE_BOTTOM_RIGHT:
		   mContentView = LayoutInflater.from(context).inflate(R.layout.layout_guide_view_bottomright, null);
		   break;
		case LAYOUT_TYPE_BOTTOM_LEFT:
		   mContentView = LayoutInflater.from(context).inflate(R.layout.layout_guide_view_bottomleft, null);
		   break;
		}
		mViewMark = (ExpandedCircleProgressView)mContentView.findViewById(R.id.expanded_circle_progress);
		mViewMark.setOnClickListener(new View.OnClickListener() {
              
			@Override
			public void onClick(View v) {
				GuideView.this.dismiss();
			}
		});
		mTvTips = (TextView)mContentView.findViewById(R.id.tv_guide_tips);
		setContentView(mContentView);
		
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
	}
	
	public void setTips(String text){
		mTvTips.setText(text);
	}
	
	/**
	 * Unlike setTips, this also starts the mark animation; show calls it before measuring so the
	 * size reflects the new text.
	 */
	public void setView(String tips){
		mTvTips.setText(tips);
		mViewMark.startAnim();
	}
	
    public void show(View view,String tips){
    	this.setView(tips);
    	int realWidth = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int realHeight = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED specs before showing gives the content's natural size, which
        // the right and bottom offsets below need.
        this.getContentView().measure(realWidth, realHeight);
    	view.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());
		// 让 55dp 的标记圆心落在目标 view 的中心
		int markHalf = ScreenUtil.dip2px(55) / 2;
		int x = mRect.left + view.getWidth() / 2 - markHalf;
		int y = mRect.top + view.getHeight() / 2 - markHalf;
		// Right layouts keep the mark at the popup's right edge, so the popup shifts left by its
		// own width. E.g. target centre x 400, measured width 400, markHalf 55: x = 400 - 400 + 55
		// = 55.
		if (mLayoutType == LAYOUT_TYPE_TOP_RIGHT || mLayoutType == LAYOUT_TYPE_BOTTOM_RIGHT) {
			x = mRect.left + view.getWidth() / 2 - this.getContentView().getMeasuredWidth() + markHalf;
		}
		if (mLayoutType == LAYOUT_TYPE_BOTTOM_RIGHT || mLayoutType == LAYOUT_TYPE_BOTTOM_LEFT) {
			y = mRect.top + view.getHeight() / 2 - this.getContentView().getMeasuredHeight() + markHalf;
		}
    	this.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    	this.update();
    	
    }
    

}
