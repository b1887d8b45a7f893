/*
 * Holds the images and recordings picked while editing feedback in one process-wide instance.
 * Images are stored as pairs of media info and a selection flag, and recordings as PostAttachment
 * objects. getAttImgList turns the image pairs into new img attachments from each original path.
 * free drops the instance, so the next getInstance starts with empty lists.
 */
package com.midero.homeschool.cls.biz;

import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.util.data.MediaHelper;

import java.util.ArrayList;

import xyz.talsadex.netlib.KeyValuePair;

public class FeedbackEditTransfer extends AttTransfer {

    public static final int MAX_SEL_PIC_NUMBER = 9;

    private static FeedbackEditTransfer feedbackEditTransfer;
    private Object _lock = new Object();

    //图片
    private ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>> mPostAttImgList = new ArrayList<>();
    //录音文件
    private ArrayList<PostAttachment> mPostAttRecordList = new ArrayList<>();

    private FeedbackEditTransfer() {
    }

    public static final FeedbackEditTransfer getInstance() {
        if (feedbackEditTransfer == null) {
            feedbackEditTransfer = new FeedbackEditTransfer();
        }
        return feedbackEditTransfer;
    }

    public static final void free() {
        feedbackEditTransfer = null;
    }

    /**
     * Returns the index of the image just added, one less than the new size; adding the same pair
     * twice stores it twice.
     */
    public int putImg(KeyValuePair<MediaHelper.MediaInfo, Boolean> mediaInfo) {
        synchronized (_lock) {
            mPostAttImgList.add(mediaInfo);
            return mPostAttImgList.size() - 1;
        }
    }

    public void delImg(KeyValuePair<MediaHelper.MediaInfo, Boolean> mediaInfo) {
        synchronized (_lock) {
            // The pair's flag is set to false before removal, so any holder of that same pair sees
            // it deselected; remove drops the first matching entry.
            mediaInfo.value = false;
            mPostAttImgList.remove(mediaInfo);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it bypass _lock.
     */
    public ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>> getAttachmentImgList() {
        synchronized (_lock) {
            return mPostAttImgList;
        }
    }

    public ArrayList<PostAttachment> getAttImgList() {
        synchronized (_lock) {
            int size = mPostAttImgList == null ? 0 : mPostAttImgList.size();
            if (size == 0) return new ArrayList<>();
            ArrayList<PostAttachment> imgList = new ArrayList<>(size);
            for (int idx = 0; idx < size; idx++) {
                // Each call builds fresh img attachments whose uri is the original path; for two
                // picked images it returns two new attachments in pick order.
                PostAttachment att = new PostAttachment("img");
                att.data.uri = mPostAttImgList.get(idx).key.oriPath;
                imgList.add(att);
            }
            return imgList;
        }
    }

    public int putRecord(PostAttachment att) {
        mPostAttRecordList.add(att);
        return mPostAttRecordList.size() - 1;
    }

    public void delRecord(PostAttachment att) {
        // Walks backward so removals do not shift entries not yet visited, and removes each entry
        // that is the same object or has an equal uri. For uris [x, y, x], deleting x removes
        // positions 2 and then 0.
        for (int i = mPostAttRecordList.size() - 1; i >= 0; i--) {
            PostAttachment mAtt = mPostAttRecordList.get(i);
            if (mAtt == att || mAtt.data.uri.equals(att.data.uri)) {
                mPostAttRecordList.remove(i);
            }
        }
    }

    public int indexOfRecord(PostAttachment att) {
        for (int i = 0; i < mPostAttRecordList.size(); i++) {
            PostAttachment mAtt = mPostAttRecordList.get(i);
            if (mAtt == att || mAtt.data.uri.equals(att.data.uri)) {
                return i;
            }
        }
        return -1;

    }

    public ArrayList<PostAttachment> getAttachmentRecordList() {
        return mPostAttRecordList;
    }
}
