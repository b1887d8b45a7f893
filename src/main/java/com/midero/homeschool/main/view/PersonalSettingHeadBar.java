/*
 * Builds a toolbar-style header entirely in code: a text button and a menu icon on the right, a
 * back icon on the left, a red dot, and a thin bottom divider. The ids set in init route clicks
 * through one onClick to the OptListener, with the text button and the menu icon sharing
 * onSettingBtnClick. setTheme switches between a transparent background with white text and a
 * white background with black text, swapping icons and the divider. At first the text button and
 * red dot are visible, and the menu, back icon and divider are hidden.
 */
package com.midero.homeschool.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class PersonalSettingHeadBar extends RelativeLayout implements View.OnClickListener {
    private TextView mSettingBtn;
    private ImageView mRightMenu;
    private ImageView mBackView;
    private View mBottomLineView;
    private OptListener mOptListener;
    private ImageView mRedDotView;
    /**
     * Height of the text button, read from R.dimen.toolBarHeight in the constructor.
     */
    private int mToolbarHeight;
    /**
     * Left and right margin shared by the text button, the menu icon and the back icon.
     */
    private int mPadding;
    /**
     * Values for setTheme; any value other than THEME_DARK gets the light look.
     */
    public static final int THEME_LIGHT = 0;
    public static final int THEME_DARK = 1;

    public PersonalSettingHeadBar(Context context) {
        this(context, null);
    }

    public PersonalSettingHeadBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalSettingHeadBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both dimensions must be read before init(), which uses them for layout params.
        mToolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.toolBarHeight);
        mPadding = context.getResources().getDimensionPixelSize(R.dimen.space_16px);
        init();
    }


    private void init(){
        mSettingBtn = new TextView(getContext());
        // The id is needed both by the onClick switch and as the anchor of the red dot's LEFT_OF
        // rule, so it must be set before the dot's params are added.
        mSettingBtn.setId(R.id.define_btn_setting);
        mSettingBtn.setOnClickListener(this);
        // Width wraps the text, and the height matches the toolbar so the whole bar height is
        // tappable.
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,mToolbarHeight);
        btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnParams.leftMargin = btnParams.rightMargin = mPadding;
        mSettingBtn.setGravity(Gravity.CENTER_VERTICAL);
        mSettingBtn.setText(getResources().getString(R.string.setting_label_str));
        // The size is given in pixels because getDimensionPixelSize has already converted it; the
        // default SP unit would scale it a second time.
        mSettingBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_size_32pt));
        mSettingBtn.setTextColor(Color.WHITE);
        addView(mSettingBtn,btnParams);

        mRightMenu = new ImageView(getContext());
        mRightMenu.setId(R.id.define_btn_menu);
        mRightMenu.setOnClickListener(this);
        // 28dp is converted for the screen density, for example 56 px at density 2.0.
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(),28),ScreenUtil.dpToPx(getContext(),28));
        menuParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Anchored to the same right edge and margins as the text button.
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuParams.leftMargin = menuParams.rightMargin = mPadding;
        mRightMenu.setImageResource(R.mipmap.more_light);
        addView(mRightMenu,menuParams);
        mRightMenu.setVisibility(GONE);

        mBackView = new ImageView(getContext());
        mBackView.setId(R.id.define_btn_back);
        mBackView.setOnClickListener(this);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(),28),ScreenUtil.dpToPx(getContext(),28));
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.leftMargin = backParams.rightMargin = mPadding;
        mBackView.setImageResource(R.mipmap.back_light);
        addView(mBackView,backParams);
        mBackView.setVisibility(GONE);

        mRedDotView = new ImageView(getContext());
        // A 10dp dot placed just left of the text button through the define_btn_setting id. It has
        // no id and no click listener, so taps on it are not routed to OptListener.
        RelativeLayout.LayoutParams redDotParams = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(getContext(),10),ScreenUtil.dpToPx(getContext(),10));
        redDotParams.addRule(RelativeLayout.CENTER_VERTICAL);
        redDotParams.addRule(RelativeLayout.LEFT_OF,R.id.define_btn_setting);
        mRedDotView.setBackgroundResource(R.drawable.dot_shape_red);
        addView(mRedDotView,redDotParams);

        mBottomLineView = new View(getContext());
        // A 0.5dp line pinned to the bottom, shown only in the dark theme.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,ScreenUtil.dpToPx(getContext(),0.5F));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomLineView.setBackgroundResource(R.color.bg_color_line);
        addView(mBottomLineView,lineParams);
        mBottomLineView.setVisibility(GONE);

    }

    /**
     * Only THEME_DARK is tested. Both branches set the same five properties, so switching back and
     * forth fully restores each look. Visibility of the text button, red dot, back icon and menu
     * is left unchanged.
     */
    public void setTheme(int theme){
        if(THEME_DARK == theme){
            setBackgroundColor(Color.WHITE);
            mSettingBtn.setTextColor(Color.BLACK);
            mBottomLineView.setVisibility(VISIBLE);
            mBackView.setImageResource(R.mipmap.back);
            mRightMenu.setImageResource(R.mipmap.more);
        }else{
            setBackgroundColor(Color.TRANSPARENT);
            mSettingBtn.setTextColor(Color.WHITE);
            mBottomLineView.setVisibility(GONE);
            mBackView.setImageResource(R.mipmap.back_light);
            mRightMenu.setImageResource(R.mipmap.more_light);
        }
    }

    /**
     * Replaces the setting_label_str text set in init.
     */
    public void setRightBtnText(String text){
        mSettingBtn.setText(text);
    }

    /**
     * null is allowed; onClick then ignores every click.
     */
    public void setOptListener(OptListener optListener) {
        this.mOptListener = optListener;
    }

    public void setRightBtnVisibility(boolean isVisible){
        if(isVisible){
            mSettingBtn.setVisibility(VISIBLE);
        }else{
            mSettingBtn.setVisibility(GONE);
        }
    }

    public void setRedDotVisibility(boolean isVisible){
        if(isVisible){
            mRedDotView.setVisibility(VISIBLE);
        }else{
            mRedDotView.setVisibility(GONE);
        }
    }

    public void setBackViewVisibility(boolean isVisible){
        if(isVisible){
            mBackView.setVisibility(VISIBLE);
        }else{
            mBackView.setVisibility(GONE);
        }
    }

    public void setRightMenuVisibility(boolean isVisible){
        if(isVisible){
            mRightMenu.setVisibility(VISIBLE);
        }else{
            mRightMenu.setVisibility(GONE);
        }
    }

    /**
     * Each of the three clickable children has this view as its listener, so the clicked view's id
     * picks the callback.
     */
    @Override
    public void onClick(View view) {
        if(null == mOptListener){
            return;
        }

        // The menu icon and the text button both call onSettingBtnClick, and the clicked view is
        // passed so a listener can tell them apart by id.
        switch (view.getId()){
            case R.id.define_btn_setting:
            case R.id.define_btn_menu:
                mOptListener.onSettingBtnClick(view);
                break;
            case R.id.define_btn_back:
                mOptListener.onBackBtnClick(view);
                break;
        }

    }

    /**
     * Both callbacks receive the view that was clicked.
     */
    public interface OptListener{
        void onSettingBtnClick(View view);
        void onBackBtnClick(View view);
    }

}
