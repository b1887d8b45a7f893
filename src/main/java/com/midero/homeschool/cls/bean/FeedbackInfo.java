/*
 * Models one feedback reply as Gson maps it from JSON, as a Parcelable, and as a JSON payload for
 * two local storage records. toString serializes the whole object with GsonHelper.
 * toMiddLocalPostFeedback and toCacheMidd both store that string, and from() rebuilds an object
 * only from the stored string, so any field Gson writes survives a cache round trip. The list
 * converters apply these per-item conversions across lists. equals treats two objects as the same
 * feedback when they share a non-empty oid or a non-empty attachKey.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.db.storer.bean.MiddLocalPostFeedback;
import com.midero.db.storer.bean.cache.MiddFeedbackInfoCache;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class FeedbackInfo implements Parcelable {


    /**
     * Rebuilds instances through the protected Parcel constructor, which mirrors writeToParcel.
     */
    public static final Creator<FeedbackInfo> CREATOR = new Creator<FeedbackInfo>() {
        @Override
        public FeedbackInfo createFromParcel(Parcel source) {
            return new FeedbackInfo(source);
        }

        @Override
        public FeedbackInfo[] newArray(int size) {
            return new FeedbackInfo[size];
        }
    };
    /**
     * imgAttachmentTmp, belongPostCreatorUid and isLoading are not written to the Parcel, so a
     * copy rebuilt from a Parcel has them null or false.
     */
    @Expose
    public List<PostAttachment> imgAttachmentTmp;//临时存储



    @Expose
    public String belongPostCreatorUid;//所属反馈的作者

    /**
     * Starts at 0 and stays 0 when the JSON has no "is_native" key, because Gson uses the
     * no-argument constructor and leaves absent fields as initialized.
     */
    @SerializedName("is_native")
    public int isNative = 0;
    @SerializedName("message_id")
    public String messageId;
    @SerializedName("student_id")
    public String studentId;
    @SerializedName("confirm_message")
    public String confirmMessage;
    @SerializedName("oid")
    public String oid;
    @SerializedName("student_name")
    public String studentName;
    @SerializedName("confirm_time")
    public long confirmTime;
    @SerializedName("student_nick_name")
    public String studentNickName;
    @SerializedName("message_confirm_status")
    public int messageConfirmStatus;
    @SerializedName("look_status")
    public int lookStatus;
    @SerializedName("confirm_user_identity_name")
    public String confirmUserIdentityName;
    @SerializedName("user_identity_name")
    public String userIdentityName;
    @SerializedName("at_top")
    public int atTop;                            //非置顶0、置顶1
    @SerializedName("like_count")
    public int likeCount;
    @SerializedName("is_like")
    public int isLike;
    @SerializedName("comment_count")
    public int commentCount;
    @SerializedName("top_comment_list")
    public List<Praise> topCommentList;
    @SerializedName("confirm_user_id")
    public String confirmUserId;
    @SerializedName("clazz_id")
    public String clazzId;
    /**
     * Starts as an empty list, so an object built here or from JSON without "attachment_data" has
     * a list, not null. A Parcel copy takes whatever createTypedArrayList returns instead.
     */
    @SerializedName("attachment_data")
    public List<PostAttachment> attachmentData = new ArrayList<>();

    @SerializedName("attach_key")
    public String attachKey;
    @SerializedName("data_json_string")
    public String dataJsonString;
    public boolean isLoading;

    public ArrayList<PostAttachment> tmpRecordList;//临时存储
    public ArrayList<PostAttachment> tmpImgList;//临时存储

    public FeedbackInfo() {

    }

    /**
     * Returns a zero-capacity empty list when json is empty, when the value under key is empty or
     * absent, or when the outer JSON cannot be parsed. Otherwise it returns GsonHelper's result
     * for the array string.
     */
    public static List<FeedbackInfo> arrayFeedbackInfoFromData(String key, String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                String jsonData = new JSONObject(json).optString(key);
                if (!TextUtils.isEmpty(jsonData)) {
                    List<FeedbackInfo> feds = GsonHelper.objectArrayFromData(jsonData, new TypeToken<ArrayList<FeedbackInfo>>() {
                    });
                    return feds;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>(0);
    }

    public boolean hasInitTmpList() {
        return ((tmpImgList != null) || (tmpRecordList != null));
    }

    public boolean isAtTop() {
        return 1 == atTop;
    }


    /**
     * 当前登录的老师是否是所属反馈的创建者
     */
    public final boolean isBelongPostCreator(BaseActivity activity) {
        if (TextUtils.isEmpty(belongPostCreatorUid))
            return false;
        final User current = UserBiz.getInstance().getLoginUser(activity);
        if (!current.isSamePerson(belongPostCreatorUid))
            return false;
        if (!current.isTeacher())
            return false;
        return true;
    }

    /**
     * Stores the whole object as JSON in data and uses attachKey as the record's messageKey.
     */
    public MiddLocalPostFeedback toMiddLocalPostFeedback() {
        MiddLocalPostFeedback post = new MiddLocalPostFeedback();
        post.messageKey = this.attachKey;
        post.data = toString();
        return post;
    }

    /**
     * The JSON produced here is the payload kept by both storage conversions and read back by
     * from(). Changing it changes what gets persisted.
     */
    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }

    /**
     * Two objects match when this oid is non-empty and equal to the other's. Failing that, they
     * match when this attachKey is non-empty and equal. For example, oids "a" and "b" with the
     * same attachKey "k" still compare equal. A String argument is compared with oid.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof FeedbackInfo) {
            final FeedbackInfo other = (FeedbackInfo) obj;
            if ((!TextUtils.isEmpty(oid)) && oid.equals(other.oid))
                return true;
            if ((!TextUtils.isEmpty(attachKey)) && attachKey.equals(other.attachKey))
                return true;
        } else if (obj instanceof String) {
            return oid != null && oid.equals((String) obj);
        }
        return false;
    }

    /**
     * The copied columns mirror a few fields: createdAt takes confirmTime and postId takes
     * messageId. data holds the full JSON that from() uses to rebuild the object.
     */
    public final MiddFeedbackInfoCache toCacheMidd() {
        MiddFeedbackInfoCache cache = new MiddFeedbackInfoCache();
        cache.feedbackId = this.oid;
        cache.atTop = this.atTop;
        cache.likeCount = this.likeCount;
        cache.createdAt = this.confirmTime;
        cache.postId = this.messageId;
        cache.data = this.toString();
        return cache;
    }

    /**
     * Returns null for a null cache or empty data. The object is rebuilt from data alone, so the
     * cache's other columns play no part.
     */
    public static final FeedbackInfo from(MiddFeedbackInfoCache cache) {
        if ((cache == null) || TextUtils.isEmpty(cache.data))
            return null;
        FeedbackInfo fb = GsonHelper.objectFromData(FeedbackInfo.class, cache.data);
        return fb;
    }


    /**
     * A null list gives an empty result and null elements are skipped, so the result can be
     * shorter than the input.
     */
    public static final ArrayList<MiddFeedbackInfoCache> convertToCacheMiddList(List<FeedbackInfo> list) {
        int size = list == null ? 0 : list.size();
        ArrayList<MiddFeedbackInfoCache> result = new ArrayList<MiddFeedbackInfoCache>(size);
        for (int i = 0; i < size; i++) {
            FeedbackInfo is = list.get(i);
            if (is == null)
                continue;
            result.add(is.toCacheMidd());
        }
        return result;
    }

    /**
     * Skips null cache entries, but adds from()'s result unchecked. An entry with empty data
     * therefore becomes a null element in the result.
     */
    public static final ArrayList<FeedbackInfo> convertCacheMiddListToAList(List<MiddFeedbackInfoCache> list) {
        int size = list == null ? 0 : list.size();
        ArrayList<FeedbackInfo> result = new ArrayList<FeedbackInfo>(size);
        for (int i = 0; i < size; i++) {
            MiddFeedbackInfoCache is = list.get(i);
            if (is == null)
                continue;
            result.add(from(is));
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor exactly; each typed list is written with its null
     * marker.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.studentId);
        dest.writeString(this.confirmMessage);
        dest.writeString(this.oid);
        dest.writeString(this.studentName);
        dest.writeLong(this.confirmTime);
        dest.writeString(this.studentNickName);
        dest.writeInt(this.messageConfirmStatus);
        dest.writeInt(this.lookStatus);
        dest.writeString(this.confirmUserIdentityName);
        dest.writeString(this.userIdentityName);
        dest.writeInt(this.atTop);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.isLike);
        dest.writeInt(this.commentCount);
        dest.writeTypedList(this.topCommentList);
        dest.writeString(this.confirmUserId);
        dest.writeTypedList(this.attachmentData);
        dest.writeString(this.clazzId);
        dest.writeString(this.attachKey);
        dest.writeString(this.dataJsonString);
        dest.writeInt(this.isNative);
        dest.writeTypedList(this.tmpRecordList);
        dest.writeTypedList(this.tmpImgList);
    }

    protected FeedbackInfo(Parcel in) {
        this.messageId = in.readString();
        this.studentId = in.readString();
        this.confirmMessage = in.readString();
        this.oid = in.readString();
        this.studentName = in.readString();
        this.confirmTime = in.readLong();
        this.studentNickName = in.readString();
        this.messageConfirmStatus = in.readInt();
        this.lookStatus = in.readInt();
        this.confirmUserIdentityName = in.readString();
        this.userIdentityName = in.readString();
        this.atTop = in.readInt();
        this.likeCount = in.readInt();
        this.isLike = in.readInt();
        this.commentCount = in.readInt();
        this.topCommentList = in.createTypedArrayList(Praise.CREATOR);
        this.confirmUserId = in.readString();
        this.attachmentData = in.createTypedArrayList(PostAttachment.CREATOR);
        this.clazzId = in.readString();
        this.attachKey = in.readString();
        this.dataJsonString = in.readString();
        this.isNative = in.readInt();
        this.tmpRecordList = in.createTypedArrayList(PostAttachment.CREATOR);
        this.tmpImgList = in.createTypedArrayList(PostAttachment.CREATOR);
    }
}
