// Stand-in for com.qfleng.cvkit.cv.Rect (the com.qfleng cvkit): x, y, width, height in pixels.
package com.qfleng.cvkit.cv;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    public Rect() {
    }

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
