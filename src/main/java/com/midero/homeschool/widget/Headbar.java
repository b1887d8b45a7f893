/*
 * Contract for a header bar. Callers set the title, the right button's text, enabled state and
 * visibility, the back icon and the bar's visibility, and reach its child views by id to find them
 * or attach click listeners.
 */
package com.midero.homeschool.widget;

import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * 头部工具栏
 */ 
public interface Headbar {

    /**
     * 背景颜色
     */
    void setHeadBackgroundColor(int bgColor);

	/**
	 * 设置title
	 */
    void setTitle(CharSequence text);
	

    /**
     * 设置右边按钮text
     */
    void setRightBtnText(CharSequence text);


    /**
     * 设置左边button的 icon
     */
    void setBackBtnDrawable(Drawable drawable);

    /**
     * Returns the child used for on-page prompts; an implementation may return null.
     */
    View getToastLayout();
	

    /**
     * 给headbar内部的子view设置点击事件
     */
    void setClickListener(@IdRes int[] viewIds, View.OnClickListener clickListener);

    /**
     * Looks up a child of the header by id, returning null when there is none.
     */
    View findView(@IdRes int id);


    /**
     * 设置右边button 是否可用
     */
    void setRightBtnEnable(boolean enable);


    /**
     * 右边button的显示和隐藏
     */
    void setRightBtnVisibility(int visibility);


    /**
     * 左边返回键的显示和隐藏
     */
    void setBackBtnVisibility(int visibility);

    /**
     * header显示和隐藏
     */
    void setHeaderVisibility(int visibility);
}
