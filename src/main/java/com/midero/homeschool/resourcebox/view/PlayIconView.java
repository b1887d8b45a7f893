/*
 * Shows an audio icon whose image switches between play, pause and disabled, with a progress
 * spinner that can be swapped in over it. setStatus reads a bit mask and routes it to these
 * private actions. loading and loadingComplete add and remove a single inflated progress view,
 * hiding the icon while the spinner is shown.
 */
package com.midero.homeschool.resourcebox.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

public class PlayIconView extends RelativeLayout {
	/**
	 * Field initializers run after the RelativeLayout constructor, so getContext() is already set
	 * when this image view is created, before the constructor body uses it.
	 */
	private AdmireImageView admireImageView = new AdmireImageView(getContext());
	public PlayIconView(Context context) {
		this(context, null);
	}

	public PlayIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public PlayIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		admireImageView.setBackgroundColor(Color.parseColor("#00000000"));
		addView(admireImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		play();
	}

	private void setImage(int resId) {
		admireImageView.setImage(resId);
	}

	private final void play() {
		setImage(R.mipmap.list_item_audio_play);
	}

	private final void stop() {
		setImage(R.mipmap.list_item_audio_stop);
	}
	
	private final void pause(){
		setImage(R.mipmap.list_item_audio_pause);
	}

	private View loadView;


	private final synchronized void loading() {
		// The null check keeps at most one progress view attached, however often loading is
		// called.
		if(loadView == null){
			admireImageView.setVisibility(INVISIBLE);
			loadView = LayoutInflater.from(getContext())
					.inflate(R.layout.vector_material_progress_bar,
							this, false);
			addView(loadView);
		}
	}

	private final synchronized void loadingComplete() {
		if(loadView != null){
			removeView(loadView);
			loadView = null;
		}
		admireImageView.setVisibility(VISIBLE);
	}

	/**
	 * Bit 0x10 wins over bit 8, and bit 4 wins over 2, which wins over 1. Bits 4 and 1 both show
	 * the play image, and with none of the three low bits set the image stays as it is. For
	 * example, 0x12 removes the spinner and shows the pause image.
	 */
	public final void setStatus(int status) {
		// 正在下载
		if((status & 0x10) > 0){
			loadingComplete();
		}else if((status & 8) > 0){
			loading();
		}

		// 正在播放
		if((status & 4) > 0){
			play();
		}else  if((status & 2) > 0){
			pause();
		}else if((status & 1) > 0){
			play();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling shows the disabled image. Re-enabling keeps that image until setStatus or
		// reset sets another one.
		if (!enabled) {
			setImage(R.mipmap.list_item_audio_disable);
		}
	}

	public final void reset(){
		play();
		loadingComplete();
	}
}
