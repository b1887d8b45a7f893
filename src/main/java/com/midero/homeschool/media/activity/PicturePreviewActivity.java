/*
 * A full-screen pager that shows a list of image paths handed over in the intent, with a dot
 * indicator, a close button and a long-press "save" dialog. launch() packs the list and start
 * index, and onCreate reads them back. The Save action loads the long-pressed URL through Glide as
 * bytes, writes them to disk and asks the media scanner to index the file. A tap either toggles
 * the title bar or closes the screen, depending on mPreviewMode.
 */
package com.midero.homeschool.media.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.media.adapter.PicPreviewAdapter;
import com.midero.homeschool.media.view.HackyViewPager;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.IndicatorView;
import com.midero.homeschool.widget.OperationDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：查看照片
 */
public class PicturePreviewActivity extends FoundationActivity {
	/**
	 * Package-visible rather than private, so the binding class in this package can assign it when
	 * ButterKnife.bind(this) runs.
	 */
	@BindView(R.id.indicator_view)
	IndicatorView mIndicatorView;

	private List<String> mPicPaths;// 预览的图片路径
	private int mIndex;// 查看图片在mPicPaths中的索引
	private HackyViewPager mVPager;
	private PicPreviewAdapter mAdapter;// 图片预览适配器

	private ImageView mIvIsSelectPic;
	private ImageView mIvDownload;
	/**
	 * Never assigned in this class, so it keeps its default 0, which equals PREVIEW_MODE_VIEW:
	 * taps close the screen and the title bar is hidden.
	 */
	private int mPreviewMode;
	public static final int PREVIEW_MODE_VIEW = 0;
	public static final int PREVIEW_MODE_EDIT = 1;

	private int mMaxChoosePictureCount;

	private View mViewTitle;
	private boolean mIsShowFullScreen = false;
	private OperationDialog mOperationDialog;
	/**
	 * Written by onLongClick and read by the dialog's Save action, so Save always acts on the last
	 * image that was long-pressed.
	 */
	private String mCurLongClickPictureUrl = "";

	/**
	 * The "path_list" and "cur_index" keys must match the ones initData reads.
	 */
	public static void launch(
			BaseActivity activity,
			ArrayList<String> pathList,
			int curIndex){
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("path_list", pathList);
		bundle.putInt("cur_index", curIndex);
		ActivityUtil.next(activity, PicturePreviewActivity.class,
				bundle, 0, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		full(true); // 设置全屏
		setContentView(R.layout.activity_j5_picture_preview);
		ButterKnife.bind(this);

		// The order matters: initView finds the views, initData builds mAdapter and the dialog,
		// and setView then wires them into the pager.
		initView();
		initData();
		setView();
	}

	public void initView(){
		mViewTitle = findViewById(R.id.layout_pic_preview_title);
		mVPager=(HackyViewPager) findViewById(R.id.vPagerPics);
		mIvIsSelectPic=(ImageView) findViewById(R.id.iv_is_select_pic);
		mIvDownload=(ImageView) findViewById(R.id.iv_download);
	}

	public void initData() {
		mPicPaths = getIntent().getStringArrayListExtra("path_list");
		// Falls back to index 0 when no start index was passed.
		mIndex = getIntent().getIntExtra("cur_index", 0);
		mIndicatorView.setPointNumber(mPicPaths.size());
		mIndicatorView.setSelPointIndex(mIndex);
		// 只有一张图隐藏指示器
		if (1 == mIndicatorView.getPointNumber()) {
			mIndicatorView.setVisibility(View.INVISIBLE);
		}
		mAdapter= new PicPreviewAdapter(this, mPicPaths);
		mOperationDialog = new OperationDialog(this);
		mOperationDialog.addOperation(getString(R.string.save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下载图片
				Glide.with(v.getContext())
						.load(mCurLongClickPictureUrl)
						.asBitmap()
						.toBytes()
						.centerCrop()
						.into(new SimpleTarget<byte[]>() {

							@Override
							public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> animation) {
								if(null != bytes){
									String path = PictureUtil.writeImageToDisk(bytes);
									// 更新图库
									if (null != path) {
										// The scan broadcast makes the saved file appear in the
										// device gallery.
										Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(path)));
										sendBroadcast(intent);
									}
								}
							}
						});
				mOperationDialog.dismiss();
			}
		});
	}

	public void setView() {
		if (mPicPaths.size() == 0) {
			return;
		}
		// Keeps one page on each side of the current one alive.
		mVPager.setOffscreenPageLimit(1);
		mVPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.space_24px));
		mVPager.setAdapter(mAdapter);
		mVPager.setCurrentItem(mIndex);
		mAdapter.setOnItemClickListener(new PicPreviewAdapter.OnItemClickListener() {
			@Override
			public void onClick() {
				if(mPreviewMode == PREVIEW_MODE_EDIT) {
					mIsShowFullScreen = !mIsShowFullScreen;
					if (mIsShowFullScreen) {
						// Each tap flips mIsShowFullScreen; true slides the title up by 49.5 dp
						// over 300 ms, and false slides it back to 0.
						ObjectAnimator.ofFloat(mViewTitle, "translationY", 0, -ScreenUtil.dpToPx(PicturePreviewActivity.this, 49.5f)).setDuration(300).start();
					} else {
						ObjectAnimator.ofFloat(mViewTitle, "translationY", -ScreenUtil.dpToPx(PicturePreviewActivity.this, 49.5f), 0).setDuration(300).start();
					}
				}else if(mPreviewMode == PREVIEW_MODE_VIEW){
					ActivityUtil.goBack(PicturePreviewActivity.this);
				}
			}

			@Override
			public void onLongClick(String imgUrl) {
				mCurLongClickPictureUrl = imgUrl;
				mOperationDialog.show();
			}
		});

		// Edit mode shows the select icon and the title bar; view mode shows the download icon and
		// hides the title.
		if(mPreviewMode == PREVIEW_MODE_EDIT) {
			mIvIsSelectPic.setVisibility(View.VISIBLE);
			mIvDownload.setVisibility(View.GONE);
			mViewTitle.setVisibility(View.VISIBLE);
		}else if(mPreviewMode == PREVIEW_MODE_VIEW){
			mIvDownload.setVisibility(View.VISIBLE);
			mIvIsSelectPic.setVisibility(View.GONE);
			mViewTitle.setVisibility(View.GONE);
		}
		mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the selected dot in step with the swiped page.
				mIndicatorView.setSelPointIndex(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		findViewById(R.id.layout_pic_preview_title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(R.id.layout_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.goBack(PicturePreviewActivity.this);
			}
		});
	}

	/**
	 * true sets both FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; false clears the same two flags.
	 */
	private void full(boolean enable) {
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
}
