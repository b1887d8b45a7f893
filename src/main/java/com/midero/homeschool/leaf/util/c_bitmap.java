/*
 * Scales a bitmap by one factor with filtering and recycles bitmaps that are not already recycled;
 * both methods accept null.
 */
package com.midero.homeschool.leaf.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers: scale by a factor, free.
 */
public class c_bitmap {
	public static Bitmap zoom(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// Width and height are both multiplied by scale, so with scale 0.5 a 1600x1200 bitmap
		// becomes 800x600.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void free(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
