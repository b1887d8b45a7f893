/*
 * Status screen for the father role: it reuses the parent screen and, once the views exist, hides
 * the publish button.
 */
package com.midero.homeschool.leaf.activity.dynamic.status;

import android.os.Bundle;
import android.view.View;

public class FragmentStatusFather extends FragmentStatusHasRelo
{
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		init_view();
	}
	
	/**
	 * This method is private, so it does not override the parent's init_view. It runs after the
	 * parent has already looked up the buttons.
	 */
	private void init_view()
	{
		mImgbtn_public_notify.setVisibility(View.GONE);
	}

}
