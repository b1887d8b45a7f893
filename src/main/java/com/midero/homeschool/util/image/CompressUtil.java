/*
 * Makes a rotated, downscaled JPEG copy of an image file at quality 70. It returns the copy's
 * absolute path, or "" if any step throws.
 */
package com.midero.homeschool.util.image;

import android.graphics.Bitmap;

import com.midero.homeschool.util.code.PictureUtil;

import java.io.File;
import java.io.FileOutputStream;

public class CompressUtil {
    public static String compress(String filePath) {
        String ret = "";
        try {
            Bitmap bitmap = PictureUtil.getSmallBitmap(filePath);
            int degree = PictureUtil.readPictureDegree(filePath);
            Bitmap newBitmap = null;
            // Only a positive degree triggers rotation; 0 or a negative value keeps the small
            // bitmap as it is.
            if (degree > 0) {
                newBitmap = PictureUtil.rotaingImageView(degree, bitmap);
            }
            else {
                newBitmap = bitmap;
            }
            // The timestamp in the name gives each call a new file, so the write below normally
            // runs.
            File file = new File(PictureUtil.getImageStoreDirectory(), "_compress"
                    + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                FileOutputStream outStream = new FileOutputStream(file);
                try {
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
                }
                finally {
                    outStream.close();
                }
            }
            // Recycled only after the JPEG has been written, since compress still reads the
            // pixels.
            if (null != newBitmap) {
                newBitmap.recycle();
            }
            ret = file.getAbsolutePath();
        }
        catch (Exception e) {
        }
        return ret;
    }
}
