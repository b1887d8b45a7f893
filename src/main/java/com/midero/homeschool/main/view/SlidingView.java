/*
 * A vertical drag panel: the first child is laid out at offset mTop and can be dragged between the
 * top padding and mDragRange, which leaves minHeight pixels of this view below it when fully down.
 * onInterceptTouchEvent and onTouchEvent pass touches to a ViewDragHelper. Its callback clamps the
 * child, stores each new top in mTop and reports it to the ScrollListener. On release the child
 * settles, and computeScroll drives each settling frame. Separately, view-tree scroll changes are
 * forwarded as the scrollY of mDescView.
 */
package com.midero.homeschool.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.midero.homeschool.R;

@SuppressLint("ClickableViewAccessibility")
public class SlidingView extends ViewGroup {
	/**
	 * Pixels of this view kept below the child's top when fully down; defaults to 200dp, so 400px
	 * at density 2.0.
	 */
	private int minHeight;
	/**
	 * 1 starts the child at top 0; any other value starts it at mDragRange.
	 */
	private int openMode;
	private View contentView;
	private ViewDragHelper mDragHelper;
	/**
	 * Recomputed on every layout while scrolling is enabled; it is both the lower clamp and the
	 * closed position.
	 */
	private int mDragRange;
	/**
	 * -1 means not yet positioned, and onLayout replaces it. After that it follows every drag, and
	 * touches that go down above it bypass the drag helper.
	 */
	private int mTop = -1;
	@SuppressWarnings("unused")
	private float mDragOffset;

    private int mainContentViewId;
    private View mDescView;
    /**
     * 是否能够滑动
     */
    private boolean enableScroll;
    
    /**
     * Optional; every call site checks for null.
     */
    private ScrollListener scrollListener;
   
    /**
     * onScroll gets every new top; onClosed and onOpened fire only when the top equals mDragRange
     * or 0 exactly.
     */
    public static interface ScrollListener {
    	void onScroll(int top);
    	void onOpened();
    	void onClosed();
    	void onContentScroll(int scrollY);
    }

    public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

    public SlidingView(Context context) {
        this(context, null);
    }

    public SlidingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("deprecation")
	public SlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Attributes are read by position in the SlidingView styleable, so the indices must match
        // its declaration order.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SlidingView);
        try {
        	enableScroll = a.getBoolean(0, true);
        	minHeight = a.getDimensionPixelSize(2,
            		(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics()));
        	mainContentViewId = a.getResourceId(1, R.id.define_sliding_desc_layout);
        	openMode = a.getInt(3, 0);
		}finally {
			a.recycle();
		}

        // Sensitivity 1f keeps the helper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
    }
    
    /**
     * Set on ACTION_DOWN so that ACTION_MOVE measures the same finger.
     */
    private int mActivePointerId = ViewDragHelper.INVALID_POINTER;
    
    /**
     * Returns -1 when the pointer is not in this event; callers cast the result to int.
     */
    public static float getMotionEventY(MotionEvent ev, int whichPointer) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, whichPointer);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDescView = findViewById(mainContentViewId);
        contentView = getChildAt(0);
        // Kept in a field so onAttachedToWindow adds and onDetachedFromWindow removes the same
        // instance; mDescView must exist in the layout.
        onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener () {
			@Override
			public void onScrollChanged() {
				if (null != scrollListener) {
					scrollListener.onContentScroll(mDescView.getScrollY());
				}
			}
		};
    }
   
    /**
     * Only stores the value; a layout that runs while it is not -1 places the child there, and it
     * changes the touch threshold at once.
     */
    public void setContentTop(int top) {
    	mTop = top;
    }
    
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;
    
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Added here and removed on detach, so callbacks arrive only while attached.
		getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
	}

    @SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
		super.onDetachedFromWindow();
	}

	@Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


	private int initY = 0;
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        
        switch(action) {
        case MotionEvent.ACTION_DOWN:
        	mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
        	initY = (int)getMotionEventY(ev, mActivePointerId);
        	// A touch above the child's top is left to the base ViewGroup instead of the drag
        	// helper.
        	if (ev.getY() < mTop) {
        		return super.onInterceptTouchEvent(ev);
        	}
        	
            break;
        case MotionEvent.ACTION_UP:
        	mActivePointerId = ViewDragHelper.INVALID_POINTER;
        	break;
        case MotionEvent.ACTION_MOVE:
        	if (mActivePointerId != ViewDragHelper.INVALID_POINTER) {
        		int y = (int)(getMotionEventY(ev, mActivePointerId) - initY);
        		// Delta from the down position, e.g. down at 300 and move to 340 gives 40, so
        		// direction 1; with mDescView already scrolled, the gesture goes to the inner
        		// content.
        		int direction = getDirection(y);
        		// 向上滑动
        		if (1 == direction && mDescView.getScrollY() > 0) {
        			return super.onInterceptTouchEvent(ev);
        		}
        	} else {
        		// Moves with no tracked pointer are never intercepted.
        		return false;
        	}
        	break;
        case MotionEvent.ACTION_CANCEL:
        	mActivePointerId = ViewDragHelper.INVALID_POINTER;
        	return false;
        }
        
        // Otherwise the drag helper decides, after it has seen the event.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }
    
    public static int getDirection(int dy) {
		if (dy > 0) {
			return 1;
		} if (dy < 0) {
			return -1;
		} else {
			return 0;
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_DOWN) {
        	if (ev.getY() < mTop) {
        		return super.onTouchEvent(ev);
        	}
        }
    	
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    @SuppressWarnings("unused")
	private boolean isViewHit(View view, int x, int y) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int[] parentLocation = new int[2];
        this.getLocationOnScreen(parentLocation);
        int screenX = parentLocation[0] + x;
        int screenY = parentLocation[1] + y;
        return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth() &&
                screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the parent's specs, and this view takes the spec sizes whatever the mode.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (enableScroll) {
	        // E.g. height 1200 and minHeight 400 give a range of 800.
	        mDragRange = getHeight() - minHeight;
	        if (-1 == mTop) {
	        	if (1 == openMode) {
	        		mTop = 0; // 全部打开
	        	} else {
	        		mTop = mDragRange;
	        	}
	        }
	        // The child is as wide as this view and keeps its measured height.
	        contentView.layout(0, mTop, r - l, mTop + contentView.getMeasuredHeight());
        } else {
        	// With scrolling off, mTop and mDragRange are left unchanged.
        	contentView.layout(0, 0, r - l, contentView.getMeasuredHeight());
        }
    }
    
    /**
     * 拖动的最大范围
     * @return
     */
    public final int getDragRange() {
    	return mDragRange;
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the first child can be dragged.
            return child == contentView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        	mTop = top;
            // E.g. top 600 with range 800 gives 0.75, which onViewReleased reads.
            mDragOffset = (float) top / mDragRange;
            
            if (null != scrollListener) {
	            scrollListener.onScroll(mTop);
	            if (mTop == mDragRange) {
	            	scrollListener.onClosed();
	            } else if (mTop == 0) {
	            	scrollListener.onOpened();
	            }
            }
            
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = getPaddingTop();
            // A downward fling, or a release at rest past halfway, closes the panel; otherwise it
            // opens to the top padding. E.g. an offset of 0.75 with yvel 0 closes it.
            if (yvel > 0 || (yvel == 0 && mDragOffset > 0.5f)) {
                top = mDragRange;
            }
            mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            invalidate();
        }


        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets the helper capture vertical drags past the touch slop.
            return mDragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = getPaddingTop();
            final int bottomBound = mDragRange;

            // E.g. with range 800, -30 clamps to the top padding and 900 clamps to 800.
            final int newTop = Math.min(Math.max(top, topBound), bottomBound);

            return newTop;
        }
    }

}
