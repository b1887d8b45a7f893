package com.midero.homeschool.cls.biz;

import android.text.TextUtils;

import com.midero.homeschool.cls.bean.PostAttachment;

import java.util.List;

/**
 * Base of the editors' attachment holders.
 */
public abstract class AttTransfer {

    /**
     * True when every attachment holding a local file (data.uri) already has the key its upload gave (data.key), so
     * the post or feedback can be sent without uploading.
     */
    public static boolean isAttUploaded(List<PostAttachment> attachments) {
        if (attachments == null) {
            return true;
        }
        for (PostAttachment att : attachments) {
            if (att != null && att.data != null && !TextUtils.isEmpty(att.data.uri) && TextUtils.isEmpty(att.data.key)) {
                return false;
            }
        }
        return true;
    }
}
