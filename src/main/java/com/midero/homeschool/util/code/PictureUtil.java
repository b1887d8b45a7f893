package com.midero.homeschool.util.code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.midero.homeschool.system.SystemConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures: where they are stored, taking one with the camera, reading their size and rotation,
 * shrinking and turning them, and saving downloaded ones.
 */
public final class PictureUtil {
    /** The request code of a camera capture; the screens' onActivityResult wait for 1006. */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1006;

    /** Longest side of a bitmap read by getSmallBitmap. */
    private static final int SMALL_BITMAP_MAX_SIDE = 1280;

    private PictureUtil() {
    }

    /** SystemConst.BASIC_IMAGE_PATH, created when missing. */
    public static File getImageStoreDirectory() {
        File dir = new File(SystemConst.BASIC_IMAGE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Opens the camera writing its photo to output; the result comes back as REQUEST_CODE_TAKE_PHOTO. */
    public static void takePicFromCamera(Activity activity, File output) {
        activity.startActivityForResult(cameraIntent(activity, output), REQUEST_CODE_TAKE_PHOTO);
    }

    /** As above, with the result going to the fragment. */
    public static void takePicFromCamera(Fragment fragment, File output) {
        fragment.startActivityForResult(cameraIntent(fragment.getActivity(), output), REQUEST_CODE_TAKE_PHOTO);
    }

    private static Intent cameraIntent(Context context, File output) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", output);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** The picture's size as "WIDTHxHEIGHT", e.g. "640x480" ("0x0" when it can't be read). */
    public static String getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return Math.max(options.outWidth, 0) + "x" + Math.max(options.outHeight, 0);
    }

    /** The picture read at a reduced sample size, its longest side about SMALL_BITMAP_MAX_SIDE. */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        while (longest / (sample * 2) >= SMALL_BITMAP_MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The rotation the EXIF data asks for: 0, 90, 180 or 270 degrees. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** A copy of bitmap turned clockwise by angle degrees. */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Saves the bytes as a new .jpg in the image store directory and returns its path, or null when writing fails. */
    public static String writeImageToDisk(byte[] bytes) {
        File file = new File(getImageStoreDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file.getAbsolutePath();
    }
}
