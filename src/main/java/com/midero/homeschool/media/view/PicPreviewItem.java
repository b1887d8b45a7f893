/*
 * Shows one picture attachment in a zoomable view with a loading spinner, passing taps and long
 * presses to an optional listener. After construction, initUI inflates the layout and picks the
 * source: a local file path if present, otherwise the remote URL plus a resize suffix chosen from
 * the stored width and height.
 */
package com.midero.homeschool.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.media.photoview.PhotoView;
import com.midero.homeschool.media.photoview.PhotoViewAttacher;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class PicPreviewItem extends RelativeLayout{
	 
	private PhotoView mPhotoView;
	private ProgressBar mPbLoading;
	private OnPictureClickListener mListener;
	private String realUrl;
	/**
	 * Shared settings: cache in memory and on disk, show the placeholder drawable on failure, and
	 * apply EXIF orientation.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.showImageOnFail(R.drawable.img_load_bg)
	.considerExifParams(true)
	.build();

     public PicPreviewItem(Context context) {  
         super(context);   
     }  
  
     public PicPreviewItem(Context context, AttributeSet attrs) {  
         super(context, attrs);  
     }  
  
     public PicPreviewItem(Context context, AttributeSet attrs, int defStyle) {  
         super(context, attrs, defStyle);  
     }
 	
 	public void setOnPictureClickListener(OnPictureClickListener listener){
 		mListener = listener;
 	}
	
	/**
	 * Each call inflates another copy of the layout into this view; picture.url is read, and
	 * trimmed, only when path is empty.
	 */
	public void initUI(Context context,PictureAttachment picture){
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_picture_preview_item, this, true);
		mPhotoView = (PhotoView) findViewById(R.id.photo_view);
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){ 
			@Override
			public void onViewTap(View view, float x, float y) {
				if(mListener != null){
					mListener.onClick();
				}
			}
		});
		mPhotoView.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				if(mListener != null){
					mListener.onLongClick();
				}
				// Consumes the long press even when no listener is set.
				return true;
			}
		});
		mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		if(!TextUtils.isEmpty(picture.path)){
			// A local file loads from disk with no spinner, and the view fills its parent at once.
			ImageLoader.getInstance().displayImage("file://"+picture.path, mPhotoView, options);
			mPbLoading.setVisibility(GONE);
			LayoutParams params = (LayoutParams) mPhotoView.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			mPhotoView.setLayoutParams(params);
		}else{
			realUrl = picture.url.trim();
			if (TextUtils.isEmpty(realUrl)) {
				// A blank URL loads nothing and leaves realUrl empty.
				return;
			}
			// whScale ends as long side over short side, so at least 1: 1920x1080 gives 1.78,
			// 800x800 gives 1.
			float whScale = (float) (picture.width * 1.0 / picture.height);
			if (whScale < 1.0f) {
				whScale = (float) (picture.height * 1.0 / picture.width);
			}
			
			// Request a downscaled version of large pictures from the image server
			if (whScale > 1.0f) {
				// Either orientation gets the width-960 suffix once its longer side reaches 960,
				// so 1920x1080 becomes url?imageView2/0/w/960; smaller pictures keep the plain
				// URL.
				if (picture.width > picture.height && picture.width >= 960) {
					realUrl += "?imageView2/0/w/960";
				} else if (picture.height >= 960) {
					realUrl += "?imageView2/0/w/960";
				}
			} else {
				// Only equal sides reach here, so 800x800 gets the height-640 suffix and 500x500
				// stays unchanged.
				if (picture.width > picture.height && picture.height >= 640) {
					realUrl += "?imageView2/0/h/640";
				} else if (picture.width >= 640) {
					realUrl += "?imageView2/0/h/640";
				}
			}
			ImageLoader.getInstance().displayImage(realUrl, mPhotoView, options, new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					mPbLoading.setVisibility(VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					mPbLoading.setVisibility(GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// Only a successful load stretches the view before setting the bitmap; a
					// failure just hides the spinner.
					mPbLoading.setVisibility(GONE);
					LayoutParams params = (LayoutParams) mPhotoView.getLayoutParams();
					params.width = LayoutParams.MATCH_PARENT;
					params.height = LayoutParams.MATCH_PARENT;
					mPhotoView.setLayoutParams(params);
					mPhotoView.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
				
			});
		}
	}

	public interface OnPictureClickListener{
		public void onClick();
		public void onLongClick();
	}

	/**
	 * Null for local-file pictures or before initUI, otherwise the trimmed URL plus any resize
	 * suffix.
	 */
	public String getRealUrl() {
		return realUrl;
	}
	
}
