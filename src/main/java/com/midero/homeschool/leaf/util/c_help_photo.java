/*
 * Starts the camera or the gallery from a fragment and turns the result into a new JPEG in the
 * app's image folder. The fragment must pass its onActivityResult calls to this helper; the reduce
 * flag and the camera file are stored between the start call and the result. With reduce set, the
 * image is scaled so its longer side is at most 800 px and saved at quality 85; otherwise its
 * bytes are copied unchanged. A cancelled pick calls neither callback, and any error calls
 * change_photo_faled.
 */
package com.midero.homeschool.leaf.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.midero.homeschool.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery for a fragment, and hands back the
 * path of a copy in the app's image folder (scaled down to at most 800 px when reduce is set).
 */
public class c_help_photo {
	/**
	 * Request codes used to recognise this helper's results among the fragment's other activity
	 * results.
	 */
	public static final int REQUEST_TAKE_PHOTO = 3001;
	public static final int REQUEST_SELECT_PHOTO = 3002;
	private static final int MAX_SIDE = 800;

	public interface i_phpto_callback {
		public void change_photo_success(String photo_path);

		public void change_photo_faled();
	}

	private final Fragment mFragment;
	private final i_phpto_callback mCallBack;
	private boolean mReduce;
	private File mCameraFile;

	public c_help_photo(Fragment fragment, i_phpto_callback callBack) {
		mFragment = fragment;
		mCallBack = callBack;
	}

	private File newImageFile() {
		File dir = new File(FileUtil.getImageDir());
		dir.mkdirs();
		// Files are named by the current time in milliseconds.
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	public void start_take_photo(boolean reduce) {
		mReduce = reduce;
		mCameraFile = newImageFile();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera gets a content uri from the FileProvider registered as package name +
		// ".fileprovider", plus write permission, so it can write the photo to mCameraFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mFragment.getActivity(), mFragment.getActivity().getPackageName() + ".fileprovider", mCameraFile));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		mFragment.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	public void start_select_photo(boolean reduce) {
		mReduce = reduce;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mFragment.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other requests are left to the fragment.
		if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_SELECT_PHOTO) {
			return;
		}
		// A cancelled or failed pick returns without calling either callback.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			// The output is always a new file; for a camera photo it is a second copy next to
			// mCameraFile.
			File out = newImageFile();
			InputStream in = requestCode == REQUEST_TAKE_PHOTO ? new java.io.FileInputStream(mCameraFile)
					: mFragment.getActivity().getContentResolver().openInputStream(data.getData());
			try {
			if (mReduce) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// The scale is capped at 1 so images are never enlarged: 3200x2400 gives 800/3200
				// = 0.25, so 800x600, while 600x400 gives min(1, 1.33) = 1 and keeps its size.
				float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
				// If the stream cannot be decoded, bitmap is null and getWidth() throws; the catch
				// below then reports failure.
				Bitmap small = c_bitmap.zoom(bitmap, scale);
				OutputStream os = new FileOutputStream(out);
				try {
					small.compress(Bitmap.CompressFormat.JPEG, 85, os);
				} finally {
					os.close();
				}
			} else {
				OutputStream os = new FileOutputStream(out);
				byte[] buf = new byte[8192];
				try {
					// Copies in 8 KB blocks until read() returns -1 at the end of the stream.
					for (int n; (n = in.read(buf)) > 0; ) {
						os.write(buf, 0, n);
					}
				} finally {
					os.close();
				}
			}
			} finally {
				in.close();
			}
			mCallBack.change_photo_success(out.getAbsolutePath());
		} catch (Exception e) {
			mCallBack.change_photo_faled();
		}
	}
}
