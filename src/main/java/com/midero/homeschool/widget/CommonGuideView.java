/*
 * Guide overlay that reads a corner style and a tip text from XML and then inflates one of four
 * layouts, each placing a breathing-light view in a corner next to a tip label. The constructor
 * only reads attributes. init must run before setProgressCircleColor, because the child views are
 * looked up there and stay null until then.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

/**
 * 描述：引导界面通用view
 */
public class CommonGuideView extends LinearLayout {
    private static final int TOP_LEFT = 0;//呼吸灯在左上角
    private static final int TOP_RIGHT = 1;//呼吸灯在右上角
    private static final int BOTTOM_LEFT = 2;//呼吸灯在左下角
    private static final int BOTTOM_RIGHT = 3;//呼吸灯在右下角

    private BreathLightView mGuideView; //呼吸灯
    private TextView mTvGuideTips;//提示

    private String mText;
    private int mStyleType;

    public CommonGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GuideView);
        // Indices 0 and 1 follow the attribute order declared in R.styleable.GuideView; a missing
        // style defaults to 0, the top-left layout.
        mStyleType = array.getInt(0, 0);
        mText = array.getString(1);
        array.recycle();
    }

    public void init(Context context) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        // A style outside 0–3 inflates nothing, so the lookup below returns null and setText
        // throws.
        switch (mStyleType) {
            case TOP_LEFT:
                mInflater.inflate(R.layout.layout_guide_view_topleft, this, true);
                break;
            case TOP_RIGHT:
                mInflater.inflate(R.layout.layout_guide_view_topright, this, true);
                break;
            case BOTTOM_LEFT:
                mInflater.inflate(R.layout.layout_guide_view_bottomleft, this, true);
                break;
            case BOTTOM_RIGHT:
                mInflater.inflate(R.layout.layout_guide_view_bottomright, this, true);
                break;
            default:
                break;

        }
        // findViewById works on this view because the chosen layout was inflated with attachToRoot
        // set to true.
        mTvGuideTips = (TextView) findViewById(R.id.tv_guide_tips);
        mTvGuideTips.setText(mText);

        mGuideView = (BreathLightView) findViewById(R.id.blight_view);

    }

    /**
     * Passes the color string to the breathing light; calling it before init throws, since
     * mGuideView is still null.
     */
    public void setProgressCircleColor(String color) {
        mGuideView.setBlColor(color);

    }
}
