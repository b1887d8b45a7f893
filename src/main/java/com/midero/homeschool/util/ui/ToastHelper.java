/*
 * Shows a short-duration toast with the given text, creating a new Toast on each call.
 */
package com.midero.homeschool.util.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	
	public static void showToast(Context context, String text)
	{
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
