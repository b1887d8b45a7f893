/*
 * A guide bubble popup whose layout, arrow above or below, is picked by direction. init inflates
 * that layout, sizes the popup and its tip text, and centres the bubble arrow. It also sets the
 * window to ignore touches and, through reflection, to be non-touch-modal so taps reach the views
 * underneath. Callers then set the tip text with setTips and show it with the usual PopupWindow
 * calls.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daasuu.bl.BubbleLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.lang.reflect.Method;

public class GuideCommPopwindow extends PopupWindow implements PopupWindow.OnDismissListener {

    public View mainView;
    public TextView tipsView;
    public BubbleLayout bubbleLayout;
    public View touchArea;
    private boolean mAbove = false;
    private DisplayMetrics dm;
    private int halfTouchAreaWidth;
    private int padding = 0;
    private int mDirection = DIRECTION_ABOVE;

    public final static int DIRECTION_ABOVE = 1;
    public final static int DIRECTION_BELOW = 2;

    public GuideCommPopwindow(Context context, int width, int height) {
        // Without a direction, the arrow-above layout is used.
        init(context, width, height, DIRECTION_ABOVE);
    }

    public GuideCommPopwindow(Context context, int width, int height, int direction) {
        super(context);
        init(context, width, height, direction);
    }

    private void init(Context context, int width, int height, int direction) {
        this.mDirection = direction;
        // Any value other than DIRECTION_BELOW falls back to the above layout.
        if (DIRECTION_BELOW == direction) {
            mainView = LayoutInflater.from(context).inflate(R.layout.layout_guide_comm_below, null);
        } else {
            mainView = LayoutInflater.from(context).inflate(R.layout.layout_guide_comm_above, null);
        }
        setContentView(mainView);
        // Measuring with UNSPECIFIED specs lets the content compute its natural size before the
        // explicit width and height are applied.
        mainView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        setWidth(width);
        setHeight(height);
        bubbleLayout = (BubbleLayout) mainView.findViewById(R.id.bubbleLayout);
        // The arrow sits 20 px left of the horizontal centre; for example, width 300 gives
        // position 130.
        int pos = (width / 2) - 20;
        bubbleLayout.setArrowPosition(pos);
        tipsView = (TextView) mainView.findViewById(R.id.tv_guide_tips);
        tipsView.setWidth(width);
        tipsView.setHeight(height);
        //触摸区域
        touchArea = (View) mainView.findViewById(R.id.touch_area);
        //不可触摸
        setTouchable(false);
        setOutsideTouchable(false);
        // A transparent background drawable is set on the popup window.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOnDismissListener(this);
        //点击事件传递到底下的View中
        setPopupWindowTouchModal(this, false);
        dm = context.getResources().getDisplayMetrics();
        // Half of a 49.5dp touch-area width converted to pixels; it is stored alongside the screen
        // metrics and a padding dimension.
        this.halfTouchAreaWidth = ScreenUtil.dpToPx(context, 49.5f) / 2;
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.space_32px);
    }

    private void init(Context context, int direction) {
        init(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, direction);
    }

    public void setTips(String tips) {
        this.tipsView.setText(tips);
    }

    @Override
    public void update(int x, int y, int width, int height, boolean force) {

        super.update(x, y, width, height, force);
    }

    /**
     * 设置PopupWindow的touchModal，为false时点击事件传递到底下的View中
     *
     * @param popWindow
     * @param touchModal
     */
    public static void setPopupWindowTouchModal(PopupWindow popWindow, boolean touchModal) {
        // A null popup is ignored.
        if (null == popWindow) {
            return;
        }
        Method method;
        try {
            // setTouchModal is not public on PopupWindow, so it is looked up by name and made
            // accessible. Any failure, such as the method being absent, is printed and ignored,
            // leaving the default touch behaviour.
            method = PopupWindow.class.getDeclaredMethod("setTouchModal",
                    boolean.class);
            method.setAccessible(true);
            method.invoke(popWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registered as the popup's own dismiss listener; dismissing triggers no extra work.
     */
    @Override
    public void onDismiss() {
    }

}
