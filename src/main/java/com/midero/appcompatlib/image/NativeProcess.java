/*
 * Loads the image_admire native library once, when the class is first used, and exposes its stack
 * blur function.
 */
package com.midero.appcompatlib.image;

import android.graphics.Bitmap;

public class NativeProcess {

	static {
		System.loadLibrary("image_admire");
	}

	public static native void stack_blur(Bitmap bitmap, int radius,
			int core, int mode);

}
