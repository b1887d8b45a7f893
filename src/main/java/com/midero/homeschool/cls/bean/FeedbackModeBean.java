/*
 * Describes one selectable feedback mode for display, with its mode code, short and detailed text,
 * an image resource id and a checked flag, and it can be passed as a Parcelable. Equality and
 * hashCode use only the mode, so a bean compares equal to another bean or an Integer with the same
 * code whatever its text or checked state. writeToParcel and the Parcel constructor read and write
 * the five fields in the same order.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class FeedbackModeBean implements Parcelable {

    /**
     * The value -1 marks a bean with no mode.
     */
    public final boolean isValid() {
        return (-1 != mode);
    }

    /**
     * Only mode is compared, so beans that differ in text, image or checked state still match. An
     * Integer argument is unboxed and compared with mode.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof Integer) {
            return mode == ((Integer) obj).intValue();
        } else if (obj instanceof FeedbackModeBean) {
            return mode == ((FeedbackModeBean) obj).mode;
        }
        return false;
    }

    /**
     * Returning mode keeps hashCode consistent with the bean-to-bean equality above.
     */
    @Override
    public int hashCode() {
        return mode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode);
        dest.writeString(this.des);
        dest.writeString(this.detailDes);
        dest.writeInt(this.flagImgRid);
        // The boolean is stored as a byte, 1 or 0, and read back as "not zero".
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected FeedbackModeBean(Parcel in) {
        this.mode = in.readInt();
        this.des = in.readString();
        this.detailDes = in.readString();
        this.flagImgRid = in.readInt();
        this.isChecked = in.readByte() != 0;
    }

    public static final Creator<FeedbackModeBean> CREATOR = new Creator<FeedbackModeBean>() {
        @Override
        public FeedbackModeBean createFromParcel(Parcel source) {
            return new FeedbackModeBean(source);
        }

        @Override
        public FeedbackModeBean[] newArray(int size) {
            return new FeedbackModeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int mode;// PostFeedbackMode.ModeDef
    public String des;
    public String detailDes;
    public int flagImgRid;
    public boolean isChecked;

    /**
     * The mode argument is restricted by the PostFeedbackMode.ModeDef annotation, which lint
     * checks at call sites.
     */
    public FeedbackModeBean(@PostFeedbackMode.ModeDef int mode, String des, int flagImgRid, boolean isChecked, String detailDes) {
        this.mode = mode;
        this.des = des;
        this.flagImgRid = flagImgRid;
        this.isChecked = isChecked;
        this.detailDes = detailDes;
    }
}
