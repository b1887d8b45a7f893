/*
 * Blurs a bitmap off the calling thread. blur first scales the source to 200 pixels wide, keeping
 * its aspect ratio. It then queues a NativeTask on a single-thread executor, which runs the native
 * stack blur twice in place on that scaled copy and passes it to the listener on the worker
 * thread. init builds the executor lazily, and blur calls init itself. free shuts the executor
 * down and drops it, so a later blur builds a new one.
 */
package com.midero.appcompatlib.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StackBlur {
	private static ExecutorService mExecutor;
	static final int RADIUS = 20;
	static final int TARGET_SCALE_WIDTH = 200;

	public static final void init() {
		if (mExecutor == null || mExecutor.isShutdown()) {
			mExecutor = Executors.newFixedThreadPool(1);
		}
	}

	public static final void blur(Bitmap oriBitmap, BlurListener listener) {
		init();
		// A null or recycled source returns with no task queued, so the listener is never called.
		if (oriBitmap == null || oriBitmap.isRecycled()) {
			return;
		}
		float oriWidth = oriBitmap.getWidth();
		float oriHeight = oriBitmap.getHeight();
		int targetWidth = TARGET_SCALE_WIDTH;
		// Height keeps the source aspect ratio: a 1000x600 source gives 600 * 200 / 1000 = 120, so
		// the copy is 200x120.
		int targetHeight = (int) (oriHeight * TARGET_SCALE_WIDTH / oriWidth);
		Bitmap bitmap = createScaledBitmap(oriBitmap, targetWidth, targetHeight);
		NativeTask nativeTask = new NativeTask(bitmap, listener);
		mExecutor.execute(nativeTask);
	}

	public static final void free() {
		if (mExecutor != null) {
			if (!mExecutor.isShutdown()) {
				mExecutor.shutdown();
			}
			mExecutor = null;
		}
	}

	private static class NativeTask implements Runnable {
		private BlurListener listener;
		private final Bitmap oriBitmap;

		public NativeTask(Bitmap oriBitmap, BlurListener listener) {
			this.oriBitmap = oriBitmap;
			this.listener = listener;
		}

		@Override
		public void run() {
			// The same blur with the same arguments is applied twice to the scaled copy; the
			// source bitmap passed to blur is left untouched.
			NativeProcess.stack_blur(oriBitmap, RADIUS, 1, 0);
			NativeProcess.stack_blur(oriBitmap, RADIUS, 1, 0);
			if (listener != null) {
				listener.onSuccessed(oriBitmap);
			}
		}

	}

	public interface BlurListener {
		public void onSuccessed(Bitmap fastblurbmp);
	}

	/**
	 * Draws src through a scale matrix onto a new ARGB_8888 bitmap of the requested size and
	 * returns that new bitmap, leaving src as it was.
	 */
	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth,
			int dstHeight) {

		Matrix matrix = new Matrix();

		float scaleWidth = ((float) dstWidth) / src.getWidth();
		float scaleHeight = ((float) dstHeight) / src.getHeight();

		matrix.setScale(scaleWidth, scaleHeight);

		Bitmap output = Bitmap.createBitmap(dstWidth, dstHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(src, matrix, null);

		return output;
	}
}
