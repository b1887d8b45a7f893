/*
 * Shows the first-run guide as swipeable full-screen images and records that the guide was seen.
 * checkGuideVersion compares the guide version stored in the GUIDE_SETTING preferences with
 * KEY_GUIDE_G1_VERSION_CODE. The pager shows one page per GUIDE_IMAGES row, and the enter button
 * appears only on the last page. Pressing it saves the current version, hands routing to GuideBiz
 * and closes the activity. The Message and class id passed to launch are read back from the
 * intent.
 */
package com.midero.homeschool.launch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.biz.GuideBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity 
	implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Each row is {drawable id, colour}; the row count sets the number of pages and which page
	 * shows the enter button.
	 */
	public static final int[][] GUIDE_IMAGES = {
			{ R.mipmap.guide_image_0, 0xfcc166 }, { R.mipmap.guide_image_1, 0xfcc166 },
			{ R.mipmap.guide_image_2, 0x29cdb6 }, { R.mipmap.guide_image_3, 0x29cdb6 },
	};

	/**
	 * True when the stored version differs from the current one, including first run: with nothing
	 * stored, getInt gives -1, and -1 != 10 returns true; after onClick stores 10 it returns
	 * false.
	 */
	public static final  boolean checkGuideVersion(Context context) {
		SharedPreferences preferences = PreferenceUtil
				.getSharedPreferences(context, "GUIDE_SETTING");
		return KEY_GUIDE_G1_VERSION_CODE != preferences.getInt(KEY_GUIDE_G1_VERSION, -1);
	}
	
	/** 引导页面显示标识 */
	public static final String KEY = "GuideActivity";
	public static final String TAG = "GuideActivity";
	public static final String KEY_GUIDE_G1_VERSION = "KEY_GUIDE_G1_VERSION";
	/**
	 * Raising this value shows the guide again to users who saw it and also changes the Glide
	 * cache signature for the images.
	 */
	private static final int KEY_GUIDE_G1_VERSION_CODE = 10;

	/**ViewPager*/
	private ViewPager mImagesSelector;
	/** 各个页面*/
	private ArrayList<View> mViewList = null;
	/** 登陆按钮*/
	private Button mEnterView = null;
	
	private SharedPreferences preferences;	//储存引导页面显示标识。
	private SharedPreferences.Editor editor;
	private Message msg;
	private String classId;
	
	/** 启动引导应用流程界面 */
	public static final void launch(Activity activity,Message msg,String classId) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("msg", msg);
		bundle.putString("classId", classId);
		ActivityUtil.next(activity, GuideActivity.class, bundle, -1,R.anim.fade_in,R.anim.fade_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide);

		// initData must come first, and setView must follow initView, because the adapter reads
		// mViewList and setCurEnterButtonStyle uses mEnterView.
		initData();
		initView();
		setView();
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Detaches the activity from the pager so it no longer receives page callbacks.
		mImagesSelector.removeOnPageChangeListener(this);
	}
	
	public void initView() {
		/** enter */
		mEnterView = (Button) findViewById(R.id.enter);
		mEnterView.setOnClickListener(this);
		
		/** images */
		mImagesSelector = (ViewPager) findViewById(R.id.image_selector);
		mImagesSelector.addOnPageChangeListener(this);
		
		mViewList = new ArrayList<View>();
		int len = GUIDE_IMAGES.length;
		for(int index = 0; index < len; index++) {
			int[] images = GUIDE_IMAGES[index];
			
			RelativeLayout view = new RelativeLayout(this);
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Below API 10 no image is loaded, so the pages stay empty.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				// 签名随引导版本变化，版本更新后不复用旧缓存
				Glide.with(this).load(Integer.valueOf(images[0])).centerCrop()
						.signature(new StringSignature(TAG + KEY_GUIDE_G1_VERSION_CODE)).into(image);
			}
			// Each image fills its page container.
			view.addView(image, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT));
			
			mViewList.add(view);
		}
	}
	
	public void initData() {
		preferences = PreferenceUtil.getSharedPreferences(this,"GUIDE_SETTING");
		editor = preferences.edit();
		Intent intent = getIntent();
		if(intent != null){
			// The extras class loader must know Message before getParcelableExtra can unparcel it.
			intent.setExtrasClassLoader(Message.class.getClassLoader());
			msg = intent.getParcelableExtra("msg");
			classId = intent.getStringExtra("classId");
		}
	}
	
	public void setView() {
		mImagesSelector.setAdapter(mPagerAdapter);
		
		// Starts on page 0, so with four images the button stays hidden until the last page.
		setCurEnterButtonStyle(0);
	}

	@Override
	public void onClick(View v) {
		// Saving the current version makes checkGuideVersion return false next time; apply writes
		// asynchronously.
		editor.putInt(KEY_GUIDE_G1_VERSION, KEY_GUIDE_G1_VERSION_CODE);
		editor.apply();

		GuideBiz.getInstance().toWhere(this);

		// The guide closes after GuideBiz has routed onward.
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurEnterButtonStyle(position);
	}
	
	public void setCurEnterButtonStyle(int position) {
		// With 4 rows, position 3 gives 3 + 1 == 4 and shows the button; positions 0 to 2 hide it.
		if(position + 1 == GUIDE_IMAGES.length) {
			mEnterView.setVisibility(View.VISIBLE);
		} else {
			mEnterView.setVisibility(View.GONE);
		}
	}
	
	/** Adapter */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		
		@Override
		public int getCount() {
			// The adapter is created with the activity's fields, before initView fills the list,
			// so a null list counts as no pages.
			return mViewList == null ? 0 : mViewList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once in initView and only attached and detached here, never
			// recreated.
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity identifies the page.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page; the view stays in mViewList and is attached again when the user
			// scrolls back.
			container.removeView(mViewList.get(position));
		}
	};
	
}
