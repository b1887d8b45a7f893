/*
 * Carries the reply to adding a student: status codes, error and message text, the new student's
 * id and name, and that student's parents. Gson fills the public fields from JSON, and the
 * Parcelable methods let an instance travel between Android components.
 */
package com.midero.homeschool.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AddStudentResult implements Parcelable {

    /**
     * Gson reads any of the listed key spellings into the field and writes the first one. The same
     * holds for every field below.
     */
    @SerializedName(value = "code",alternate = {"Code"})
    public int code;
    @SerializedName(value = "result",alternate = {"Result"})
    public int result;
    @SerializedName(value = "error",alternate = {"Error","err"})
    public String error;

    @SerializedName(value = "message",alternate = {"Message","msg"})
    public String message;
    @SerializedName(value = "student_id",alternate = {"studentId","Student_id"})
    public String student_id;
    @SerializedName(value = "student_name",alternate = {"studentName","Student_name"})
    public String student_name;

    @SerializedName(value = "student_parents",alternate = {"parents","student_parent"})
    public List<Parent> student_parents;

    public AddStudentResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor must read them back in
        // exactly that order, or values land in the wrong fields.
        dest.writeInt(this.code);
        dest.writeInt(this.result);
        dest.writeString(this.error);
        dest.writeString(this.message);
        dest.writeString(this.student_id);
        dest.writeString(this.student_name);
        dest.writeList(this.student_parents);
    }

    protected AddStudentResult(Parcel in) {
        this.code = in.readInt();
        this.result = in.readInt();
        this.error = in.readString();
        this.message = in.readString();
        this.student_id = in.readString();
        this.student_name = in.readString();
        // The list is created before reading because readList adds into an existing list. Parent
        // entries are rebuilt through the Parent class loader.
        this.student_parents = new ArrayList<Parent>();
        in.readList(this.student_parents, Parent.class.getClassLoader());
    }

    public static final Creator<AddStudentResult> CREATOR = new Creator<AddStudentResult>() {
        @Override
        public AddStudentResult createFromParcel(Parcel source) {
            return new AddStudentResult(source);
        }

        @Override
        public AddStudentResult[] newArray(int size) {
            return new AddStudentResult[size];
        }
    };
}
