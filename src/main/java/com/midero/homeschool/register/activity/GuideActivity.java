/*
 * Shows the first-launch guide as a pager of full-screen images. When the enter button is tapped,
 * it records the guide version and hands the pending Message and class id to
 * SplashActivity.choseEntry. launch packs those two values into the bundle, and initData unpacks
 * them. initView then builds one ImageView per GUIDE_IMAGES row, and setView attaches the adapter.
 * checkGuideVersion and onClick share one preference key: the guide counts as unseen until the
 * stored value is 4.
 */
package com.midero.homeschool.register.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.midero.homeschool.R;
import com.midero.homeschool.main.activity.SplashActivity;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @description 引导安页面 ，启动app首次出现的画面
 */
public class GuideActivity extends AHeadRegisterBaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	public static final String TAG = GuideActivity.class.getSimpleName();

	/**
	 * Preference key for the guide version last completed. checkGuideVersion compares it with 4,
	 * and onClick writes 4.
	 */
	public static final String KEY_GUIDE_G1_VERSION = "KEY_GUIDE_G1_VERSION";

	static public final String KEY = GuideActivity.class.getSimpleName();

	/**
	 * Used only on the path for devices below GINGERBREAD_MR1. It turns off memory and disk
	 * caching, uses RGB_565 bitmaps and shows a placeholder for empty or failed loads.
	 */
	public static DisplayImageOptions mDisOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_load_bg)
			.showImageOnFail(R.drawable.img_load_bg).cacheInMemory(false)
			.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true).displayer(new SimpleBitmapDisplayer())
			.build();
	/**
	 * The first entry of each row is the drawable loaded into one page, and the number of rows
	 * sets the number of pages.
	 */
	public static final int[][] GUIDE_IMAGES = {
			{ R.drawable.guide_image_g1_1, 0x00FCC166 },
			{ R.drawable.guide_image_g1_2, 0x0029CDB6 },
	};

	private ViewPager mImagesSelector;
	private ArrayList<View> mViewList = null;

	private Button mEnterView = null;
	private Message msg;
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initData();
		initView();
		setView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}



	/**
	 * The pages are the prebuilt views in mViewList. Each view is its own key, so isViewFromObject
	 * compares identity and destroyItem only detaches the view. getCount returns 0 while the list
	 * is null.
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return mViewList == null ? 0 : mViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewList.get(position));
		}
	};
	/**
	 * Builds the bundle that initData reads back under the keys msg and classId.
	 */
	public static final void launch(Activity sa, final Message msg,
			String classId) {
		Bundle bd = new Bundle();
		bd.putParcelable("msg", msg);
		bd.putString("classId", classId);
		ActivityUtil.next(sa, GuideActivity.class, bd, -1, R.anim.fade_in,
				R.anim.fade_out);
	}

	/**
	 * A missing key yields -1, so a fresh install returns true. It returns false only after
	 * onClick has stored 4.
	 */
	public static final boolean checkGuideVersion(Context contxt) {
		int version = PreferenceUtil.getInteger(contxt, KEY_GUIDE_G1_VERSION,
				-1);
		return 4 != version;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the page listener that initView added.
		mImagesSelector.removeOnPageChangeListener(this);
	}

	@Override
	public void initView() {
		mEnterView = (Button) findViewById(R.id.enter);
		mEnterView.setOnClickListener(this);

		mImagesSelector = (ViewPager) findViewById(R.id.image_selector);
		mImagesSelector.addOnPageChangeListener(this);
		mViewList = new ArrayList<View>();
		for (int[] guide : GUIDE_IMAGES) {
			ImageView iv = new ImageView(this);
			// Glide path. The signature string becomes part of Glide's cache key, so images are
			// cached per guide version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
				Glide.with(this)
						.load(guide[0])
						.centerCrop()
						.signature(
								new StringSignature(TAG + "4"))
						.into(iv);
			} else {
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(
						"drawable://" + guide[0], iv,
						mDisOptions);
			}
			mViewList.add(iv);
		}
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Message is a framework Parcelable. Setting its class loader lets the extras bundle
			// unmarshal it before getParcelableExtra reads it.
			intent.setExtrasClassLoader(Message.class.getClassLoader());
			msg = intent.getParcelableExtra("msg");
			classId = intent.getStringExtra("classId");
		}
	}

	@Override
	public void setView() {
		mImagesSelector.setAdapter(mPagerAdapter);
		// Styles the enter button for the first page, and onPageSelected repeats this on every
		// page change.
		setCurEnterButtonStyle(0);

	}

	@Override
	public void release() {	}

	@Override
	public void onClick(View view) {
		// Marks the guide as seen before leaving, so checkGuideVersion returns false on later
		// launches.
		PreferenceUtil.putInteger(this, KEY_GUIDE_G1_VERSION, 4); 
		SplashActivity.choseEntry(this, msg, classId);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurEnterButtonStyle(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public void setCurEnterButtonStyle(int index) {
	}

}
