// Stand-in for com.qfleng.cvkit.CvHelper (the com.qfleng cvkit, an OpenCV JNI kit not served by any registry).
// Does the work in plain Java on the pixels of a Mat: decode/encode through android.graphics,
// rotation by multiples of 90 degrees, adaptive mean threshold for the black-white image.
package com.qfleng.cvkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.qfleng.cvkit.cv.Mat;
import com.qfleng.cvkit.cv.MatAccess;
import java.io.FileOutputStream;
import java.io.IOException;

public class CvHelper {

    public static String version() {
        return "cvkit-stand-in 1.0";
    }

    public static String getOpenCvVerName() {
        return version();
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        bitmapToMat(bitmap, mat, false);
    }

    public static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        MatAccess.set(mat, w, h, px);
    }

    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int w = Math.min(mat.width(), bitmap.getWidth());
        int h = Math.min(mat.height(), bitmap.getHeight());
        if (w > 0 && h > 0) {
            bitmap.setPixels(MatAccess.pixels(mat), 0, mat.width(), 0, 0, w, h);
        }
    }

    /** Decodes an image file; an unreadable file gives an empty Mat. */
    public static Mat imread(String path) {
        Mat mat = new Mat();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            bitmapToMat(bitmap, mat);
            bitmap.recycle();
        }
        return mat;
    }

    public static boolean imwrite(Mat mat, String path, int quality) {
        if (mat == null || mat.width() == 0 || mat.height() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(mat.width(), mat.height(), Bitmap.Config.ARGB_8888);
        matToBitmap(mat, bitmap);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    public static boolean saveMat(Mat mat, String path) {
        return imwrite(mat, path, 100);
    }

    /** A new Mat turned clockwise by degrees (0, 90, 180 or 270). */
    public static Mat rotate(Mat src, int degrees) {
        int w = src.width();
        int h = src.height();
        int[] in = MatAccess.pixels(src);
        int turn = ((degrees % 360) + 360) % 360;
        int nw = (turn == 90 || turn == 270) ? h : w;
        int nh = (turn == 90 || turn == 270) ? w : h;
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx;
                int ny;
                switch (turn) {
                    case 90: nx = h - 1 - y; ny = x; break;
                    case 180: nx = w - 1 - x; ny = h - 1 - y; break;
                    case 270: nx = y; ny = w - 1 - x; break;
                    default: nx = x; ny = y;
                }
                out[ny * nw + nx] = in[y * w + x];
            }
        }
        Mat mat = new Mat();
        MatAccess.set(mat, nw, nh, out);
        return mat;
    }

    /**
     * Black-white image by adaptive mean threshold: a pixel is white when its grey value is above
     * the mean of its blockSize x blockSize neighbourhood minus c.
     */
    public static Mat toBlackWhite(Mat src, int blockSize, double c) {
        int w = src.width();
        int h = src.height();
        int[] in = MatAccess.pixels(src);
        long[] sum = new long[(w + 1) * (h + 1)];
        int[] grey = new int[w * h];
        for (int y = 0; y < h; y++) {
            long row = 0;
            for (int x = 0; x < w; x++) {
                int p = in[y * w + x];
                int g = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
                grey[y * w + x] = g;
                row += g;
                sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
            }
        }
        int r = Math.max(1, blockSize / 2);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - r);
            int y1 = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - r);
                int x1 = Math.min(w, x + r + 1);
                long s = sum[y1 * (w + 1) + x1] - sum[y0 * (w + 1) + x1] - sum[y1 * (w + 1) + x0] + sum[y0 * (w + 1) + x0];
                double mean = (double) s / ((y1 - y0) * (x1 - x0));
                out[y * w + x] = grey[y * w + x] > mean - c ? 0xffffffff : 0xff000000;
            }
        }
        Mat mat = new Mat();
        MatAccess.set(mat, w, h, out);
        return mat;
    }
}
