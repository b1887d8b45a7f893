/*
 * An EditText that shows a right-hand icon matching its state: a clear button while it holds text
 * and has no error, or a warning icon plus a popup bubble while an error is set. It watches its
 * own text and forwards every TextWatcher callback to an optional SimpleTextWatcher after updating
 * that state. When setError is called before the view has a window token, the popup is deferred
 * until onAttachedToWindow. Typing text, gaining focus or calling setText(String) clears the
 * error, and tapping the clear icon empties the field.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class ErrorEditText extends EditText implements TextWatcher{
	private CharSequence mError;
	/**
	 * Set only by afterTextChanged; decides which icon focus shows and whether a tap on the icon
	 * clears the text.
	 */
	private boolean mHasTxtContent;

	/**
	 * No-op base, so callers override only the callbacks they need; each one is invoked from this
	 * view's own watcher methods.
	 */
	public static class SimpleTextWatcher implements TextWatcher{

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	private SimpleTextWatcher mSimpleTextWatcher;
	public void setSimpleTextWatcher(SimpleTextWatcher watcher){
		mSimpleTextWatcher = watcher;
	}

	ErrorPopup mErrorPopup;
	/**
	 * Set when showErrorDialog runs without a window token, consumed by onAttachedToWindow, and
	 * reset by hideErrorDialog so a cancelled error never pops up later.
	 */
	private boolean mShowErrorAfterAttach;
	private Drawable mRightErrorDrawable;
	private Drawable mRightClearDrawable;
	private int mCompoundPadding;

	public ErrorEditText(Context context) {
		super(context);
		init(context);
	}

	public ErrorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ErrorEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Both icons get the same 20dp square bounds; the clear icon takes a copy of the Rect so that
	 * resizing one leaves the other unchanged.
	 */
	private void init(Context context) {
		addTextChangedListener(this);
		mCompoundPadding = 0;
		ScreenUtil.dip2px(context, 10);
		mRightErrorDrawable = context.getResources().getDrawable(R.drawable.icon_error_warning);
		mRightErrorDrawable.setBounds(0, 0, ScreenUtil.dip2px(context, 20), ScreenUtil.dip2px(context, 20));
		mRightClearDrawable = context.getResources().getDrawable(R.drawable.icon_del_input);
		mRightClearDrawable.setBounds(new Rect(mRightErrorDrawable.getBounds()));
	}

	/**
	 * Losing focus changes nothing; gaining focus drops any error and its popup, then picks the
	 * icon from the current text state.
	 */
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(focused == true){
			setError(null);
			if(mHasTxtContent == true){
				showClearBtn();
			}else{
				clearAllRightDrawable();
			}
		}
	}
	
	/**
	 * Passing null still reaches super.setText, which fires afterTextChanged with empty text and
	 * so resets mHasTxtContent.
	 */
	public void setText(String text) {
		if(text == null){
			clearAllRightDrawable();
		}
		setError(null);
		super.setText(text);
	}

	/**
	 * Replaces every existing input filter with this single length filter.
	 */
	public final void setMaxLength(int l) {
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(l) });
	}

	/**
	 * Lays the tip out at most 200dp wide, takes its widest line and adds the popup's padding; for
	 * example, lines of 150.3px and 90px with 40px of horizontal padding give a width of 151 + 40
	 * = 191.
	 */
	private void chooseSize(ErrorPopup pop, CharSequence tip) {
		if (tip == null || pop == null) {
			return;
		}
		TextView mainView = pop.mainView;
		int wpadding = pop.mainViewPadding.left + pop.mainViewPadding.right;
		int hpadding = pop.mainViewPadding.top + pop.mainViewPadding.bottom;
		int width = ScreenUtil.dip2px(getContext(), 200);
		float maxWidth = 0f;
		Layout l = new StaticLayout(tip, mainView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

		for (int i = 0; i < l.getLineCount(); i++) {
			maxWidth = Math.max(maxWidth, l.getLineWidth(i));
		}
		pop.setWidth((int) Math.ceil(maxWidth) + wpadding);
		pop.setHeight(l.getHeight() + hpadding);
	}

	/**
	 * Runs whenever the view's bounds change, so the popup's size and horizontal offset follow the
	 * field.
	 */
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean result = super.setFrame(l, t, r, b);
		if (mErrorPopup != null) {
			chooseSize(mErrorPopup, mError);
			mErrorPopup.update(this, getErrorX(), 0, mErrorPopup.getWidth(), mErrorPopup.getHeight());
		}
		return result;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mShowErrorAfterAttach) {
			showErrorDialog();
			mShowErrorAfterAttach = false;
		}
	}

	/**
	 * mError is kept, so the warning icon stays, but hideErrorDialog also clears any pending
	 * deferred show.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (mError != null) {
			hideErrorDialog();
		}
	}

	/**
	 * A non-null error replaces the clear icon with the warning icon; null removes every right
	 * drawable, so callers wanting the clear button must add it afterwards.
	 */
	public void setError(CharSequence error) {
		if (error != null) {
			mError = error;
			setCompoundDrawables(null, null, mRightErrorDrawable, null);
			setCompoundDrawablePadding(mCompoundPadding);
			setFocusable(true);
			showErrorDialog();
		} else {
			hideErrorDialog();
			mError = null;
			clearAllRightDrawable();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP is checked, and the event always continues to super so cursor placement
		// still works; with width 400, right padding 20 and a 40px icon, taps with x from 340 to
		// 380 count.
		if (event.getAction() == MotionEvent.ACTION_UP && mRightClearDrawable != null) {
			Rect drBounds = mRightClearDrawable.getBounds();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			// hit area of the right-hand icon, in view-local coordinates
			Rect bounds = new Rect();
			// The hit strip is as wide as the clear icon's bounds, measured from the inner edge of
			// the right padding.
			bounds.left = getWidth() - getPaddingRight() - drBounds.width();
			bounds.right = getWidth() - getPaddingRight();
			bounds.top = getPaddingTop();
			bounds.bottom = getHeight() - getPaddingBottom();
			if (bounds.contains(x, y)) {
				rightDrawableClick();
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * While an error is shown the warning icon sits in that spot, so the tap does nothing.
	 */
	private void rightDrawableClick() {
		if (mError == null && mHasTxtContent == true) {
			setText(null);
		}
	}

	public boolean hasError() {
		return mError != null;
	}

	/**
	 * Returns 0 when there is no right drawable; otherwise it right-aligns the popup near the
	 * icon. With width 400, popup 191, right padding 20, icon right 40 and density 2: -20 + 36 =
	 * 16, then 400 - 191 - 20 + 16 = 205. It reads mErrorPopup, so that must already exist.
	 */
	private int getErrorX() {
		int offset = 0;

		float density = getResources().getDisplayMetrics().density;

		Drawable[] dr = getCompoundDrawables();
		if (dr != null) {
			final Drawable icon = dr[2];
			if (icon != null) {
				int avline = 0;
				if (dr != null) {
					avline = icon.getBounds().right;
				}

				offset = -avline / 2 + (int) (18 * density + 0.5f);
				offset = getWidth() - mErrorPopup.getWidth() - getPaddingRight() + offset;
			}
		}
		return offset;
	}

	private int getErrorY() {
		int paddingTop = getCompoundPaddingTop();
		int paddingBottom = getCompoundPaddingBottom();

		int height = getBottom() - getTop() - paddingBottom - paddingTop;
		Drawable[] dr = getCompoundDrawables();
		int icontop = paddingTop;
		int icentable = 0;
		if (dr != null) {
			icentable = dr[2].getBounds().top;
		}
		icontop += (height - icentable) / 2;

		float density = getResources().getDisplayMetrics().density;
		int offset = icontop + icentable - getHeight() - (int) (2 * density + 0.5f);
		return offset;
	}

	private void hideErrorDialog() {
		if (mErrorPopup != null && mErrorPopup.isShowing()) {
			mErrorPopup.dismiss();
		}
		mShowErrorAfterAttach = false;
	}

	private void showClearBtn() {
		setCompoundDrawables(null, null, mRightClearDrawable, null);
		setCompoundDrawablePadding(mCompoundPadding);
		setFocusable(true);
	}
	
	private void clearAllRightDrawable(){
		setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Each call discards the old popup and builds a new one; mError must be non-null here, which
	 * setError guarantees by storing it first.
	 */
	private void showErrorDialog() {
		if (getWindowToken() == null) {
			mShowErrorAfterAttach = true;
			return;
		}

		if (mErrorPopup != null) {
			if (mErrorPopup.isShowing()) {
				mErrorPopup.dismiss();
			}
			mErrorPopup = null;
		}
		if (mErrorPopup == null) {
			// The 300x300 size is provisional; chooseSize replaces it just below.
			mErrorPopup = new ErrorPopup(getContext(), 300, 300);
		}

		mErrorPopup.setError(mError.toString());
		chooseSize(mErrorPopup, mError.toString());

		final int left = getErrorX();
		mErrorPopup.showAsDropDown(this, left, 0);
		// The PopupWindow may flip above the field when there is no room below, so the bubble
		// background is chosen after showing.
		mErrorPopup.fixDirection(mErrorPopup.isAboveAnchor());
	}

	public class ErrorPopup extends PopupWindow implements PopupWindow.OnDismissListener {
		private boolean mAbove = false;
		public TextView mainView;
		public Rect mainViewPadding;

		public ErrorPopup(Context context, int width, int height) {
			super(context);
			mainView = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_error_popup, null);
			setContentView(mainView);
			setWidth(width);
			setHeight(height);
			int padding = ScreenUtil.dip2px(context, 10);
			int vPadding = ScreenUtil.dip2px(context, 2);
			int uPadding = ScreenUtil.dip2px(context, 10);
			// Left and right 10dp, top 10dp, bottom 2dp; chooseSize adds these to the measured
			// text size.
			mainViewPadding = new Rect(padding, uPadding, padding, vPadding);
			setFocusable(false);
			// Transparent window background, so only the bubble drawable on mainView is visible.
			setBackgroundDrawable(new ColorDrawable(0));
			mainView.setBackgroundResource(com.midero.homeschool.R.drawable.error_pop_below);
			this.setOnDismissListener(this);
		}

		public void setError(String mError) {
			mainView.setText(mError);
		}

		void fixDirection(boolean above) {
			mAbove = above;

			if (above) {
				mainView.setBackgroundResource(R.drawable.error_pop_above);
			} else {
				mainView.setBackgroundResource(R.drawable.error_pop_below);
			}
		}

		/**
		 * mAbove caches the last direction, so the background is swapped only when an update
		 * actually flips the popup.
		 */
		public void update(int x, int y, int w, int h, boolean force) {
			super.update(x, y, w, h, force);

			boolean above = isAboveAnchor();
			if (above != mAbove) {
				fixDirection(above);
			}
		}

		public void onDismiss() {
		}

	}

	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
		if(mSimpleTextWatcher != null){	
			mSimpleTextWatcher.beforeTextChanged(cs, start, count, after);
		}
	}

	/**
	 * setError(null) strips all right drawables first, which is why showClearBtn must follow it
	 * rather than precede it.
	 */
	public void afterTextChanged(Editable s) {
		if(s != null && s.length() > 0 ){	
			mHasTxtContent = true;
			setError(null);
			showClearBtn();
		}else{
			mHasTxtContent = false;
			clearAllRightDrawable();
		}
		if(mSimpleTextWatcher != null){	
			mSimpleTextWatcher.afterTextChanged(s);
		}
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		if(mSimpleTextWatcher != null){	
			mSimpleTextWatcher.onTextChanged(cs, start, before, count);
		}
	}

}
