/*
 * Holds one row of the video play record table as two strings, a product id and a data value, set
 * through either the two-argument constructor or the setters with no checks on either.
 */
package com.midero.db.green.user.bean;

/**
 * Entity of table "_VIDEO_PLAY_RECORD" (greenDAO).
 */
public class VideoPlayRecord {

    private String productId;
    private String data;

    public VideoPlayRecord() {
    }

    public VideoPlayRecord(String productId, String data) {
        this.productId = productId;
        this.data = data;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
