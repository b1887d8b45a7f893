/*
 * Header view for AdmireSwipeRefreshLayout's CsView contract: an arrow icon followed by a hint
 * text, both updated from integer status codes in onStatusChanged. Status 1 shows the arrow
 * pointing as drawn, 2 flips it, 3 hides it while loading, 4 reports completion and 0 stops.
 */
package com.midero.homeschool.common.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireSwipeRefreshLayout;

/**
 * 功能：简单的下拉刷新view实现
 */
public class SimpleHeadRefreshView extends LinearLayout implements
		AdmireSwipeRefreshLayout.CsView {
	/**
	 * Duration in ms of rotateArrow's animation.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	private ImageView arrowView;
	private TextView txtView;

	public SimpleHeadRefreshView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		arrowView = new ImageView(context);
		// The arrow stays hidden until the first pull status (1) makes it visible.
		arrowView.setVisibility(View.INVISIBLE);
		arrowView.setImageResource(R.mipmap.pull_down);
		addView(arrowView, new LayoutParams(ScreenUtil.dpToPx(context, 14f),
				ScreenUtil.dpToPx(context, 15.5f)));

		txtView = new TextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		txtView.setTextColor(context.getResources().getColor(R.color.bg_font_sys_hint));
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources()
				.getDimensionPixelSize(R.dimen.font_size_28pt));
		addView(txtView, lp);

	}

	@Override
	public void onStatusChanged(int newStatus) {
		switch (newStatus) {
		case 1: // 下拉刷新
			if (View.INVISIBLE == arrowView.getVisibility()) {
				arrowView.setVisibility(View.VISIBLE);
			}
			// Rotation 0 shows the arrow as drawn and status 2 sets 180 to flip it; both are
			// applied instantly, not animated.
			arrowView.setRotation(0);
			txtView.setText("下拉刷新");
			break;
		case 2: // 松开刷新
			arrowView.setRotation(180);
			txtView.setText("松开刷新");
			break;
		case 3: // 刷新中
			// Because the arrow is hidden here, a later status 1 shows it again.
			arrowView.setVisibility(View.INVISIBLE);
			txtView.setText("Loading.....");
			break;
		case 4: // 刷新完成
			txtView.setText("Done");
			break;
		case 0: // 停止
			txtView.setText("停止");
			arrowView.clearAnimation();
			break;
		default:
			break;
		}

	}

	/**
	 * Animates the arrowViewDegrees property, which ObjectAnimator resolves by name to
	 * setArrowViewDegrees on this view; e.g. 0 to 180 turns the arrow over in ROTATE_ANIM_DURATION
	 * ms.
	 */
	private void rotateArrow(float startDegrees, float endDegrees) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this,
				"arrowViewDegrees", startDegrees, endDegrees);
		objectAnimator.setDuration(ROTATE_ANIM_DURATION);
		objectAnimator.start();
	}

	/**
	 * This is the setter rotateArrow's animator finds by name, so its name must stay in step with
	 * the property string there.
	 */
	public void setArrowViewDegrees(float degrees) {
		if (null != arrowView) {
			arrowView.setRotation(degrees);
		}
	}
}
