// Part of the stand-in for the com.qfleng cvkit: lets CvHelper reach the pixels of a Mat.
package com.qfleng.cvkit.cv;

public final class MatAccess {
    private MatAccess() {
    }

    public static int[] pixels(Mat mat) {
        return mat.pixels;
    }

    public static void set(Mat mat, int width, int height, int[] pixels) {
        mat.width = width;
        mat.height = height;
        mat.pixels = pixels;
    }
}
