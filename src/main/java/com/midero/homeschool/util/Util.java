/*
 * Converts dip to pixels, reading the display density on first use and caching it; 10 dip at
 * density 1.5 gives 15.
 */
package com.midero.homeschool.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class Util {
	
	private static float scale = -1;
	
	public static int dip2px(Context ctx,float dipValue)
	{
		if(scale<=0)
		{
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			scale = dm.density;
		}
		
        return (int)(dipValue*scale + 0.5f);
	}

}
