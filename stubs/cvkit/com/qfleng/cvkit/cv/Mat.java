// Stand-in for com.qfleng.cvkit.cv.Mat (the com.qfleng cvkit, an OpenCV JNI kit not served by any registry).
// Holds the image as ARGB pixels in memory; only the members the app calls.
package com.qfleng.cvkit.cv;

public class Mat {
    int width;
    int height;
    int[] pixels;
    int channels = 4;

    public Mat() {
        this(0, 0);
    }

    Mat(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** A copy of the region roi of src. */
    public Mat(Mat src, Rect roi) {
        this(Math.max(0, Math.min(roi.width, src.width - roi.x)), Math.max(0, Math.min(roi.height, src.height - roi.y)));
        if (roi.x < 0 || roi.y < 0 || roi.width <= 0 || roi.height <= 0 || roi.x + roi.width > src.width || roi.y + roi.height > src.height) {
            throw new IllegalArgumentException("roi outside the mat");
        }
        for (int row = 0; row < height; row++) {
            System.arraycopy(src.pixels, (roi.y + row) * src.width + roi.x, pixels, row * width, width);
        }
        channels = src.channels;
    }

    public void release() {
        pixels = new int[0];
        width = 0;
        height = 0;
    }

    public int rows() {
        return height;
    }

    public int cols() {
        return width;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int channels() {
        return channels;
    }
}
