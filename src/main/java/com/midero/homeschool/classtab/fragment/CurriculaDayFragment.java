/*
 * Shows a weekday schedule as a horizontally scrolling strip of five radio tabs, Monday to Friday,
 * above a ViewPager whose five pages are CurriculaDayItemFragment instances held by the child
 * fragment manager. Checking a tab moves the pager, and selecting a page checks its tab and
 * scrolls the strip to it, so both share one index from 0 to 4. The host must call setActivity and
 * then setScreenWidth before the view is created. On the first resume the pager jumps to today's
 * weekday.
 */
package com.midero.homeschool.classtab.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.classtab.CurriculaActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class CurriculaDayFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	private RadioButton[] mTabs = new RadioButton[5];
	private ViewPager mViewPager;
	/**
	 * Filled by getItem and cleared by destroyItem, so a slot is null while its page is not
	 * instantiated.
	 */
	private CurriculaDayItemFragment[] mFragments = new CurriculaDayItemFragment[5];
	/**
	 * Limits the jump to today to the first resume, so coming back to this screen keeps the day
	 * the user picked.
	 */
	private boolean mIsFirstStart = true;
	private HorizontalScrollView mScrollView;
	private CurriculaActivity mActivity;
	private RadioGroup mTabLayout;
	private int mScreenWidth;
	
	public void setActivity(CurriculaActivity activity){
		mActivity = activity;
	}
	
	/**
	 * Reads the display width through mActivity, so setActivity must come first; the width sizes
	 * the tabs and bounds the strip scrolling in onPageSelected.
	 */
	public void setScreenWidth(){
    	DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;    
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.class_curricula_day, container, false);
		mScrollView = (HorizontalScrollView)v.findViewById(R.id.scroll_view);
		mTabLayout = (RadioGroup) mScrollView.findViewById(R.id.tab_layout);
		mTabs[0] = (RadioButton)mTabLayout.findViewById(R.id.tab_monday);
		mTabs[1] = (RadioButton)mTabLayout.findViewById(R.id.tab_tuesday);
		mTabs[2] = (RadioButton)mTabLayout.findViewById(R.id.tab_wednesday);
		mTabs[3] = (RadioButton)mTabLayout.findViewById(R.id.tab_thursday);
		mTabs[4] = (RadioButton)mTabLayout.findViewById(R.id.tab_friday);
		mTabs[0].setChecked(true);
		
		// Three tabs fit across the screen and the rest are reached by scrolling; on a 1080 pixel
		// screen each tab is (1080-4)/3 = 358 pixels.
		int tabWidth = (mScreenWidth-4)/3;
		for(int i=0; i<5; i++){
		    mTabs[i].getLayoutParams().width = tabWidth;
			mTabs[i].setOnCheckedChangeListener(this);
		}
		mViewPager = (ViewPager)v.findViewById(R.id.view_pager);
		mViewPager.setAdapter(new ViewPagerAdapter());
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(this);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mIsFirstStart){
			mIsFirstStart = false;
			// Posted rather than run at once, so the page change happens after the current
			// main-thread work, once the pager is set up.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Calendar c = Calendar.getInstance();
					// The weekday is read in a fixed GMT+8 offset, not the device zone.
					c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
					int way = c.get(Calendar.DAY_OF_WEEK);
					int currDay = 0;
					// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7; Sunday, Monday and Saturday
					// give page 0, and Tuesday to Friday give pages 1 to 4, e.g. Thursday is 5-2 =
					// 3.
					if(way <= Calendar.MONDAY || way >= Calendar.SATURDAY){
						currDay = 0;
					}else{
						currDay = way - Calendar.MONDAY;
					}
					mViewPager.setCurrentItem(currDay);
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int state){
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
	}
	
	@Override
	public void onPageSelected(int position) {
		if(position<0 || position>4) return;
		// Checking the tab fires onCheckedChanged, which sets the pager to the page it already
		// shows.
		mTabs[position].setChecked(true);
		// Scrolls only when the tab sticks out of view: past the left edge it aligns the tab's
		// left with the strip's, and past the right edge its right with the screen's, e.g. right
		// edge 1790 on a 1080 screen scrolls to 710.
		if(mTabs[position].getLeft()-mScrollView.getScrollX()<0){
			mScrollView.scrollTo(mTabs[position].getLeft(), 0);
		}else if(mTabs[position].getRight()-mScrollView.getScrollX()>mScreenWidth){
			mScrollView.scrollTo(mTabs[position].getRight()-mScreenWidth, 0);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()){
		case R.id.tab_monday:
			// Only the newly checked button acts; the RadioGroup also reports the button it
			// unchecks, with isChecked false.
			if(isChecked){
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.tab_tuesday:
			if(isChecked){
				mViewPager.setCurrentItem(1);	
			}
			break;
		case R.id.tab_wednesday:
			if(isChecked){
				mViewPager.setCurrentItem(2);	
			}
			break;
		case R.id.tab_thursday:
			if(isChecked){
				mViewPager.setCurrentItem(3);	
			}
			break;
		case R.id.tab_friday:
			if(isChecked){
				mViewPager.setCurrentItem(4);	
			}
			break;
		}
	}
	
	/**
	 * Five fixed pages, one per weekday, each built with mActivity and its page index as the day.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter{

		public ViewPagerAdapter() {
			// Pages are added to this fragment's child manager.
			super(getChildFragmentManager());
		}
		@Override
		public Fragment getItem(int position) {
			android.support.v4.app.Fragment fragment = null;
			switch(position){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				fragment = new CurriculaDayItemFragment(mActivity, position);
				break;
			}
			mFragments[position] = (CurriculaDayItemFragment) fragment;
			return fragment;
		}
		
		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			return (Fragment)super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, final int position, Object object) {
			try {
				// Removes the page fragment from the child manager rather than only detaching it,
				// and clears its slot; a failure is printed and the base class still runs.
				FragmentTransaction trans=getChildFragmentManager().beginTransaction();
				trans.remove((Fragment)object);
				trans.commitAllowingStateLoss();
				mFragments[position] = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			return 5;
		}
		
	}
}
