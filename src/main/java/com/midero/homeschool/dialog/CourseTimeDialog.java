/*
 * Time-picker dialog for a course slot. Three cyclic wheels pick the start hour (0–23), the start
 * minute in steps of 5, and a length of 30–50 minutes, and the title shows the resulting start–end
 * range. OK computes the end time and passes all five values and the dialog to the listener, and
 * only dismisses by itself when no listener is set. lockView and unlockView let the caller make
 * both buttons ignore presses. On first show the wheels default to 08:00 with a length of 40
 * minutes.
 */
package com.midero.homeschool.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.view.wheel.OnWheelChangedListener;
import com.midero.homeschool.view.wheel.WheelView;
import com.midero.homeschool.view.wheel.adapters.AbstractWheelTextAdapter;

public class CourseTimeDialog extends AlertDialog implements OnWheelChangedListener, View.OnClickListener {

	private WheelView mHourView;
	private WheelView mMinsView;
	private WheelView mIntervalView;
	private CurriculunWheelAdapter mHourAdapter; 
	private CurriculunWheelAdapter mMinsAdapter;
	private CurriculunWheelAdapter mIntervalAdapter;
	/**
	 * Wheel positions index straight into these arrays, so getCurrentItem() is used as an array
	 * index everywhere below.
	 */
	private static final int[] hourArray = new int[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23};
	private static final int[] minsArray = new int[] {0,5,10,15,20,25,30,35,40,45,50,55};
	private static final int[] intervalArray = new int[] {30, 35, 40, 45, 50};
	private Context mContext;
	private TextView mTitleTv;
	private OnCourseTimeListener mListener;
	private View mContentView = null;
	private Handler mHandler = new Handler();
	/**
	 * Defaults are applied only on the first show, so later shows keep the user's last choice.
	 */
	private boolean mIsFirstShow = true;
	/**
	 * While this is true, onClick ignores both buttons.
	 */
	private boolean mIsLockView = false;
	
	public interface OnCourseTimeListener{
		public void onCourseTime(CourseTimeDialog dialog, int hourS, int minsS, int hourE, int minsE, int interval);
	}
	
	public CourseTimeDialog(Context context, OnCourseTimeListener l) {
		super(context, R.style.DialogStyle);
		mContext = context;
		mListener = l;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mContentView = inflater.inflate(R.layout.dialog_curriculum_time, null);
		// The content starts disabled even though mIsLockView is false; only unlockView enables
		// it.
		mContentView.setEnabled(false);
		
		mTitleTv = (TextView) mContentView.findViewById(R.id.title_tv);
		mHourView = (WheelView) mContentView.findViewById(R.id.hour_view); 
		mHourAdapter = new CurriculunWheelAdapter(mContext, hourArray, "");
		mHourView.setCyclic(true);
		mHourView.setViewAdapter(mHourAdapter);
		mHourView.addChangingListener(this);
		
		mMinsView = (WheelView) mContentView.findViewById(R.id.mins_view); 
		mMinsAdapter = new CurriculunWheelAdapter(mContext, minsArray, "");
		mMinsView.setCyclic(true);
		mMinsView.setViewAdapter(mMinsAdapter);
		mMinsView.addChangingListener(this);
		
		mIntervalView = (WheelView) mContentView.findViewById(R.id.interval_view); 
		mIntervalAdapter = new CurriculunWheelAdapter(mContext, intervalArray, "分钟");
		mIntervalView.setCyclic(true);
		mIntervalView.setViewAdapter(mIntervalAdapter);
		mIntervalView.addChangingListener(this);
		
		mContentView.findViewById(R.id.ok_btn).setOnClickListener(this);
		mContentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		setView(inflater.inflate(R.layout.dialog_curriculum_time, null));
		
		// Fills the title from the wheels' current items before the first show.
		resetTitleTvText();
	}
	
	@Override
	public void show() {
		super.show();
		DisplayMetrics dm = new DisplayMetrics();    
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);   
		wm.getDefaultDisplay().getMetrics(dm); 
		
		 ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels*4/5, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
		mContentView.setMinimumWidth(dm.widthPixels*4/5);
		setContentView(mContentView, params);
		
		
		if (mIsFirstShow) {
			mIsFirstShow = false;
			// Posted to run on a later pass of the message loop, after setContentView above.
			// Indexes 8, 0 and 2 select hour 08, minute 00 and a length of 40.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mHourView.setCurrentItem(8);
					mMinsView.setCurrentItem(0);
					mIntervalView.setCurrentItem(2);
				}
			});
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (!mIsLockView) {
			switch (v.getId()) {
			case R.id.ok_btn:{
				if (mListener != null) {
					int hourS = hourArray[mHourView.getCurrentItem()];
					int minsS = minsArray[mMinsView.getCurrentItem()];
					int interval = intervalArray[mIntervalView.getCurrentItem()];
					
					// The end time adds the length to the start, and minutes of 60 or more roll
					// into the next hour; for example, 08:45 + 40 gives 09:25. The sum is at most
					// 55+50, so one rollover is enough.
					int hourE = hourS;
					int minsE = minsS + interval;
					if (minsE >= 60) {
						++hourE;
						minsE = minsE % 60;
					}
					// The dialog stays open here; the listener receives it so it can dismiss or
					// lock it.
					mListener.onCourseTime(this, hourS, minsS, hourE, minsE, interval);
				} else {
					dismiss();
				}
			}break;
			
			case R.id.cancel_btn:{
				dismiss();
			}break;
			}
		}
	}
	
	/**
	 * Sets the flag that onClick checks and disables the content view.
	 */
	public void lockView() {
		mIsLockView = true;
		mContentView.setEnabled(false);
	}
	
	public void unlockView() {
		mIsLockView = false;
		mContentView.setEnabled(true);
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		resetTitleTvText();
	}
	
	private void resetTitleTvText() {
		int hourS = hourArray[mHourView.getCurrentItem()];
		int minsS = minsArray[mMinsView.getCurrentItem()];
		int interval = intervalArray[mIntervalView.getCurrentItem()];
		
		int hourE = hourS;
		int minsE = minsS + interval;
		if (minsE >= 60) {
			++hourE;
			minsE = minsE % 60;
		}
		// Uses the same end-time arithmetic as OK; for example, 08:00 with 40 shows "08:00 -
		// 08:40".
		mTitleTv.setText(String.format("%02d:%02d - %02d:%02d", hourS, minsS, hourE, minsE));
	}
	
	/**
	 * Text adapter over an int array that formats each value to two digits plus the unit suffix,
	 * for example 5 becomes "05". Out-of-range indexes return null.
	 */
	public class CurriculunWheelAdapter extends AbstractWheelTextAdapter {

		private int []array;
		private String unit = "";
		
		public CurriculunWheelAdapter(Context context, int[] array, String unit) {
	        super(context);
	        this.array = array;
	        this.unit = unit;
	        setItemResource(R.layout.wheel_text_item);
	        setItemTextResource(R.id.text);
	    }
	    
	    @Override
	    public CharSequence getItemText(int index) {
	    	if (index >= 0 && index < getItemsCount()) {
	    	   return String.format("%02d", array[index]) + unit;
	    	}
	    	return null;
	    }

	    @Override
	    public int getItemsCount() {
	    	return array.length;
	    }
	}
}
