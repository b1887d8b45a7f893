/*
 * Holds the pieces of one share as plain fields, each with a getter and setter. Nothing is checked
 * or derived, so any field that is never set stays null.
 */
package com.midero.homeschool.share;

import android.graphics.Bitmap;

/**
 * What one share sends: title, text, link, image address and, when there is one, the image
 * itself.
 */
public class ShareContent {

    private String tilte;
    private String text;
    private String url;
    private String img_url;
    /**
     * The image as a decoded Bitmap, carried next to img_url so a caller can hand over the picture
     * itself and not only its address.
     */
    private Bitmap bitmap;

    public String getTilte() {
        return tilte;
    }

    public void setTilte(String tilte) {
        this.tilte = tilte;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
