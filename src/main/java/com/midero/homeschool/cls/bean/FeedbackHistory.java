/*
 * Models one entry of feedback history as Gson maps it from JSON and as a Parcelable for passing
 * between components. Besides the JSON fields it has two attachment lists kept only on the client,
 * and hasInitTmpList tells whether either list has been set up yet. writeToParcel and the Parcel
 * constructor must list fields in the same order. confirmData is not part of that sequence, so a
 * copy rebuilt from a Parcel always has confirmData null.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FeedbackHistory implements Parcelable {


    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<FeedbackHistory> CREATOR = new Creator<FeedbackHistory>() {
        @Override
        public FeedbackHistory createFromParcel(Parcel source) {
            return new FeedbackHistory(source);
        }

        @Override
        public FeedbackHistory[] newArray(int size) {
            return new FeedbackHistory[size];
        }
    };

    @SerializedName("student_name")
    public String studentName;
    @SerializedName("student_nick_name")
    public String studentNickName;
    @SerializedName("user_identity_name")
    public String userIdentityName;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("student_id")
    public String studentId;
    @SerializedName("confirm_data")
    public ConfirmDataBean confirmData;
    @SerializedName("message_id")
    public String messageId;
    @SerializedName("confirm_message_id")
    public String confirmMessageId;
    @SerializedName("created_at")
    public long createdAt;
    @SerializedName("at_top")
    public int atTop;                            //非置顶0、置顶1
    @SerializedName("top_comment_list")
    public List<Praise> topCommentList;

    /**
     * Neither temporary list has a JSON name. Both are still written to the Parcel, so they
     * survive being passed to another component.
     */
    public ArrayList<PostAttachment> tmpRecordList;//临时存储
    public ArrayList<PostAttachment> tmpImgList;//临时存储

    /**
     * Only the exact value 1 counts as pinned, so 0 and any unexpected value such as 2 both return
     * false.
     */
    public boolean isAtTop() {
        return 1 == atTop;
    }

    /**
     * True as soon as either list is non-null, even when that list is empty. Callers can use it to
     * tell "not built yet" apart from "built but with no items".
     */
    public boolean hasInitTmpList() {
        return ((tmpImgList != null) || (tmpRecordList != null));
    }

    public FeedbackHistory() {

    }

    /**
     * Holds the nested confirmation text and its attachments. It is not Parcelable, which is why
     * the Parcel methods skip confirmData.
     */
    public static class ConfirmDataBean {

        @SerializedName("confirm_message")
        public String confirmMessage;
        @SerializedName("attachment_data")
        public List<PostAttachment> attachmentData;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor, field for field. writeTypedList records a
     * null list as a marker and createTypedArrayList returns null for it, so a null temporary list
     * stays null and hasInitTmpList gives the same answer after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.studentName);
        dest.writeString(this.studentNickName);
        dest.writeString(this.userIdentityName);
        dest.writeString(this.userId);
        dest.writeString(this.studentId);
        dest.writeString(this.messageId);
        dest.writeString(this.confirmMessageId);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.atTop);
        dest.writeTypedList(this.topCommentList);
        dest.writeTypedList(this.tmpRecordList);
        dest.writeTypedList(this.tmpImgList);
    }

    protected FeedbackHistory(Parcel in) {
        this.studentName = in.readString();
        this.studentNickName = in.readString();
        this.userIdentityName = in.readString();
        this.userId = in.readString();
        this.studentId = in.readString();
        this.messageId = in.readString();
        this.confirmMessageId = in.readString();
        this.createdAt = in.readLong();
        this.atTop = in.readInt();
        this.topCommentList = in.createTypedArrayList(Praise.CREATOR);
        this.tmpRecordList = in.createTypedArrayList(PostAttachment.CREATOR);
        this.tmpImgList = in.createTypedArrayList(PostAttachment.CREATOR);
    }
}
