/*
 * A popup that shows a short text tip just below an anchor view, shifted left so that its right
 * edge sits slightly to the right of the anchor's horizontal center.
 */
package com.midero.homeschool.widget;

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

public class TipWindow extends PopupWindow {

	private TextView mTvTips;
	private View mMenuView;
	private static final int VERTICAL_SPACING = 3;
	private static final float ARROW_RIGHT_WIDTH = 18.45f;
	private Context mContext;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];

	public TipWindow(Context context, int width, int height) {
		super(context);
		mContext = context;
		this.setWidth(width);
		this.setHeight(height);
		this.setBackgroundDrawable(new BitmapDrawable());
		// 导入布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_tip_window, null);
		mTvTips = (TextView) mMenuView.findViewById(R.id.tv_tip);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this
				.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	public void show(View anchor, String tip) {
		mTvTips.setText(tip);
		// Measures with no constraints to get the content width before showing, because the popup
		// has not been laid out yet.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		this.getContentView().measure(widthSpec, heightSpec);
		anchor.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(),
				mLocation[1] + anchor.getHeight());
		int dimension = this.getContentView().getMeasuredWidth();
		// x offset = -content width + half the anchor width + the arrow width. For example, with
		// content 200 px, anchor 100 px and an arrow of 37 px: -200 + 50 + 37 = -113, so the right
		// edge lands 37 px right of the anchor's center. The gap below the anchor is 3 dp.
		showAsDropDown(anchor, -1 * dimension + anchor.getWidth() /2 + ScreenUtil.dip2px(ARROW_RIGHT_WIDTH), ScreenUtil.dip2px(mContext, VERTICAL_SPACING));
		update();
	}
}
