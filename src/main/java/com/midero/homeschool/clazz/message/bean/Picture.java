/*
 * Describes one picture of a class message: a local path, a remote url, a thumbnail url, a height
 * and width, a file size, a file type, a hash, a key, and the owning message and member ids. Each
 * field has a getter and setter that store the value without checks.
 */
package com.midero.homeschool.clazz.message.bean;

import java.io.Serializable;

/**
 * Picture: the fields its callers read and write.
 */
public class Picture implements Serializable {
    /**
     * path and url are separate fields, and either may be null.
     */
    private String path;
    private String url;
    /**
     * Height and width read 0 until set.
     */
    private int height;
    private int width;
    /**
     * An int, so sizes above Integer.MAX_VALUE bytes cannot be held.
     */
    private int fileSize;
    private String fileType;
    private String hash;
    private String key;
    private String messageId;
    private String thumbnailUrl;
    private String memberId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
