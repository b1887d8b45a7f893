/*
 * Holds an image path and whether that image is currently selected.
 */
package com.midero.homeschool.cls.bean;

import android.support.annotation.Keep;

@Keep
public class ImageGridItem {
    public boolean isSelected;
    public String path;
}
