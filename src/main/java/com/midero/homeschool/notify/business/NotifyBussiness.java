package com.midero.homeschool.notify.business;

import android.content.Context;

/**
 * Keeps only the context it is given and has no other state.
 */
public class NotifyBussiness
{
	private Context mContext;
	
	public NotifyBussiness(Context context)
	{
		mContext = context;
	}
}
