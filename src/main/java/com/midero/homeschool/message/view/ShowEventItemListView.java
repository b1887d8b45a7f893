/*
 * Draws a list of name and value pairs as numbered rows, each with its wrapped value text,
 * separated by thin horizontal lines. refreshData swaps in a new list and requests a redraw.
 * onDraw lays out every row and then sets the view's own layout height to the total it drew, so
 * the parent must supply RelativeLayout parameters.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ShowEventItemListView extends View {

	private TextPaint mTextPaint;
	private Paint mLinePaint;
	private int lineHeight = 0;
	/**
	 * Starts empty, so a draw before refreshData shows only the top line.
	 */
	private List<NameValuePair> strs;
	private int numberWidth;
	private int margin;
	private int smallTextSize;
	private int bigTextSize;
	private int numberMarginTop;

	public ShowEventItemListView(Context context) {
		super(context);
		init(context);
	}

	public ShowEventItemListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		mTextPaint = new TextPaint();
		mTextPaint.setColor(context.getResources().getColor(R.color.text_gray));
		mTextPaint.setTextSize(ScreenUtil.dip2px(context, 16));
		mTextPaint.setAntiAlias(true);// 设置抗锯齿
		strs = new ArrayList<NameValuePair>();

		mLinePaint = new Paint();
		mLinePaint.setColor(context.getResources().getColor(R.color.light_gray_line_color));

		// Width of the number column. Value text wraps within the canvas width minus this width
		// and one margin.
		numberWidth = ScreenUtil.dip2px(context, 54);
		margin = ScreenUtil.dip2px(context, 12.5f);
		smallTextSize = ScreenUtil.dip2px(context, 15.5f);
		bigTextSize = ScreenUtil.dip2px(context, 31.5f);
		lineHeight = ScreenUtil.dip2px(context, 0.5f);
		numberMarginTop = ScreenUtil.dip2px(context, 1);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int baseY = 0;
		int position = 0;
		int paramHeight = 0;
		canvas.drawRect(margin, baseY, canvas.getWidth() - margin, baseY + lineHeight, mLinePaint);

		baseY += margin + lineHeight;
		for (NameValuePair pair : strs) {
			position++;

			Rect mRect = new Rect();
			mTextPaint.setTextSize(bigTextSize);
			// Only the bounds of the name's first character are measured, at the big text size, to
			// place the number's baseline.
			mTextPaint.getTextBounds(pair.getName(), 0, 1, mRect);

			// 1,2,3 stage
			if (position > 1) {
				// After the first row the canvas stays shifted right by numberWidth, so later
				// numbers are drawn at minus numberWidth plus margin to land at the same margin as
				// the first.
				canvas.drawText(String.valueOf(position), -numberWidth + margin, baseY + mRect.height()
						- numberMarginTop, mTextPaint);
			} else {
				canvas.drawText(String.valueOf(position), margin, baseY + mRect.height() - numberMarginTop, mTextPaint);
			}

			mTextPaint.setTextSize(smallTextSize);
			StaticLayout layout = new StaticLayout(pair.getValue(), mTextPaint, canvas.getWidth() - numberWidth
					- margin, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			// Only the first row shifts the canvas right into the text column. Later rows move it
			// down only and keep that shift.
			if (position > 1) {
				canvas.translate(0, baseY);
			} else {
				canvas.translate(numberWidth, baseY);
			}
			layout.draw(canvas);

			// the canvas is already translated, so baseY restarts relative to it
			baseY = layout.getHeight() + margin;
			canvas.drawRect(-numberWidth + margin, baseY, canvas.getWidth() - numberWidth - margin, baseY + lineHeight,
					mLinePaint);
			baseY += margin + lineHeight;

			paramHeight += layout.getHeight();
		}
		// The height is the sum of the text heights, plus two margins per row, plus one line per
		// row and one for the top line. For example, two rows of 100 and 50 px with a 25 px margin
		// and 1 px lines give 150 + 100 + 3 = 253.
		paramHeight = paramHeight + (strs.size() * margin * 2) + ((strs.size() + 1) * lineHeight);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// Layout params are updated only when the height changes, because setLayoutParams requests
		// a new layout and redraw. When the height is unchanged, the next draw stops here.
		if (params.height != paramHeight) {
			params.height = paramHeight;
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			setLayoutParams(params);
		}
	}

	public void refreshData(List<NameValuePair> strs) {
		this.strs = strs;
		invalidate();
	}
}
